/*
 * Fills one purchase-record row per bought product in an AdapterView list. Each row shows the
 * name, the quantity as "x" plus the amount, the order time, a price converted from cents, and the
 * product image from a fixed base address.
 */
package com.example.nzkjcdz.ui.shopping.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.shopping.bean.ShoppingBillInfo;
import com.example.nzkjcdz.utils.ImageLoadUtils;
import com.example.nzkjcdz.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

/**
 * 我的购买记录 账单
 */
public class ShoppingBillAdapter extends BGAAdapterViewAdapter<ShoppingBillInfo.ProductList> {
  	/**
  	 * Shows at least one and at most two decimals with no grouping, so 1250 cents gives "12.5",
  	 * 1999 gives "19.99" and 100 gives "1.0".
  	 */
  	private DecimalFormat df = new DecimalFormat("######0.0#");
    public ShoppingBillAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, ShoppingBillInfo.ProductList model) {
        helper.setText(R.id.tv_name, model.productName);
        helper.setText(R.id.tv_number, "x" + model.amount);
        helper.setText(R.id.tv_time, model.orderTime);
        String price = model.price;
        if (price == null) {
            price = "0";
        }
        // A null price shows as ￥0.0, and text that is not a number makes parseDouble throw
        // NumberFormatException.
        double unitPrice = Double.parseDouble(price) / 100; // 单价
        helper.setText(R.id.tv_price, "￥" + df.format(unitPrice));
        
        ImageView iv_shopping = helper.getView(R.id.iv_shopping);
		String productImg = model.productImg;
		// The image path is appended to the base address as it is, with no check on its content.
		productImg = "http://images.example/" + productImg;
		Utils.out("商品图片productImg", productImg);
		ImageLoader.getInstance().displayImage(productImg, iv_shopping, ImageLoadUtils.getNormalOptions(R.mipmap.tacit));
    

    }
}

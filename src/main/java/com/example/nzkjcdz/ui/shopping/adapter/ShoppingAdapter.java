/*
 * Binds each shopping-list product to a row showing its name, its price in yuan converted from a
 * cents string, and a shelf-letter plus aisle location. The row also shows the selection checkbox,
 * the quantity and an image loaded from a fixed base address. Taps on the minus, plus, row and
 * checkbox views are reported through the adapter's item-child click listener, so their handling
 * lives with whoever sets that listener.
 */
package com.example.nzkjcdz.ui.shopping.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.shopping.bean.ShoppingInfo;
import com.example.nzkjcdz.utils.ImageLoadUtils;
import com.example.nzkjcdz.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 清单 Adapter
 */
public class ShoppingAdapter extends BGARecyclerViewAdapter<ShoppingInfo.ProductList> {

	public ShoppingAdapter(RecyclerView recyclerView, int defaultItemLayoutId) {
		super(recyclerView, defaultItemLayoutId);
	}

	@Override
	protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
		helper.setItemChildClickListener(R.id.tv_reduce);
		helper.setItemChildClickListener(R.id.tv_plus);
		helper.setItemChildClickListener(R.id.ll_main);
		helper.setItemChildClickListener(R.id.cb_checkBox);
	}

	@Override
	protected void fillData(BGAViewHolderHelper helper, int position, ShoppingInfo.ProductList model) {
		helper.setText(R.id.tv_name, model.productName);
		String price = "0";
		if (model.price != null) {
			price = model.price;
		}
		// The price holds cents as text, so "1250" gives 12.5 and shows as "￥12.5". A null price
		// shows 0.0, and text that is not a number makes parseDouble throw.
		double unitPrice = Double.parseDouble(price) / 100; // 单价

		String shelf = model.shelf;
		if (shelf == null)
			shelf = "Z";
		// Shelf digits 0–9 become letters A–J, and any other value (or none) shows as Z.
		if (shelf.equals("0")) { // 0 A ， 1是B， 2是C， 3是D
			shelf = "A";
		} else if (shelf.equals("1")) {
			shelf = "B";
		} else if (shelf.equals("2")) {
			shelf = "C";
		} else if (shelf.equals("3")) {
			shelf = "D";
		}else if (shelf.equals("4")) {
			shelf = "E";
		}else if (shelf.equals("5")) {
			shelf = "F";
		}else if (shelf.equals("6")) {
			shelf = "G";
		}else if (shelf.equals("7")) {
			shelf = "H";
		}else if (shelf.equals("8")) {
			shelf = "I";
		}else if (shelf.equals("9")) {
			shelf = "J";
		} else {
			shelf = "Z";
		}
		String aisle = model.aisle;
		if (aisle == null)
			aisle = "0";
		int i = Integer.parseInt(aisle);
		i = i + 1;
		helper.setText(R.id.tv_price, "￥" + unitPrice);
		// Shows the raw aisle text after the letter behind a full-width space, so shelf "2" with
		// aisle "5" gives "(C5)".
		helper.setText(R.id.tv_aisle, "　(" + shelf + aisle + ")");

		CheckBox checkBox = helper.getView(R.id.cb_checkBox);

		// Both states are set because rows are recycled, and a reused checkbox would otherwise
		// keep its previous row's state.
		if (model.isSelect) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}

		helper.setText(R.id.tv_number, model.number + "");
		ImageView iv_shopping = helper.getView(R.id.iv_shopping);
		String productImg = model.productImg;
		// The stored value is a path relative to a fixed image host, and R.mipmap.tacit is passed
		// to getNormalOptions for the load.
		productImg = "http://images.example/" + productImg;
		Utils.out("商品图片productImg", productImg);
		ImageLoader.getInstance().displayImage(productImg, iv_shopping, ImageLoadUtils.getNormalOptions(R.mipmap.tacit));
	}
}

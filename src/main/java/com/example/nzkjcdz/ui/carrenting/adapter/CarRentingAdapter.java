/*
 * RecyclerView adapter built on the BGA library. It fills each buy-or-rent row from a
 * CarRentingInfo: image, name, brand and four price strings. The url field is not shown in the
 * row.
 */
package com.example.nzkjcdz.ui.carrenting.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.carrenting.bean.CarRentingInfo;

/**
 * 买/租车的车型:图片、名称、品牌与价格
 */
public class CarRentingAdapter extends BGARecyclerViewAdapter<CarRentingInfo> {

    public CarRentingAdapter(RecyclerView recyclerView, int itemLayoutId) {
        super(recyclerView, itemLayoutId);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, CarRentingInfo model) {
        helper.setImageResource(R.id.iv_car, model.imageResId);
        helper.setText(R.id.tv_name, model.name);
        helper.setText(R.id.tv_brand, model.brand);
        // The prices are already strings and are shown as given; nothing is parsed or formatted
        // here.
        helper.setText(R.id.tv_guidePrice, model.guidePrice);
        helper.setText(R.id.tv_subsidy, model.subsidy);
        helper.setText(R.id.tv_purchasePrice, model.purchasePrice);
        helper.setText(R.id.tv_rentPrice, model.rentPrice);
    }
}

/*
 * RecyclerView adapter built on the BGA library. It fills each test-drive row with the image, name
 * and brand from an AppointmentCarInfo.
 */
package com.example.nzkjcdz.ui.carrenting.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.carrenting.bean.AppointmentCarInfo;

/**
 * 预约试驾的车型:图片、名称、品牌
 */
public class AppointmentCarAdapter extends BGARecyclerViewAdapter<AppointmentCarInfo> {

    public AppointmentCarAdapter(RecyclerView recyclerView, int itemLayoutId) {
        super(recyclerView, itemLayoutId);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, AppointmentCarInfo model) {
        // imageResId must be a drawable resource id, and the row layout must contain iv_car,
        // tv_name and tv_brand.
        helper.setImageResource(R.id.iv_car, model.imageResId);
        helper.setText(R.id.tv_name, model.name);
        helper.setText(R.id.tv_brand, model.brand);
    }
}

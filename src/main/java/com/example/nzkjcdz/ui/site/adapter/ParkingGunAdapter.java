/*
 * List adapter for a pile's parking rate entries, where each row holds a time text and its parking
 * information text.
 */
package com.example.nzkjcdz.ui.site.adapter;

import android.content.Context;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.site.bean.PriceDetailsInfo;

public class ParkingGunAdapter extends BGAAdapterViewAdapter<PriceDetailsInfo.Pilelist.ParkingRateInfo> {


    public ParkingGunAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, PriceDetailsInfo.Pilelist.ParkingRateInfo model) {
        // Both values are shown as given, with no formatting or null fallback.
        String time = model.time;
        helper.setText(R.id.tv_time,time);
        helper.setText(R.id.tv_comment,model.parkinfo);
    }
}

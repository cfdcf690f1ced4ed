/*
 * Draws one row of the tariff list that PriceDetailsAdapter builds for each pile: the
 * already-ranged time and the price on one line, plus a stage icon.
 */
package com.example.nzkjcdz.ui.site.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.site.bean.PriceDetailsInfo;

public class PriceDetailsSubAdapter extends BGAAdapterViewAdapter<PriceDetailsInfo.Pilelist.ChargingStage> {

    public PriceDetailsSubAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, PriceDetailsInfo.Pilelist.ChargingStage model) {

        // time already holds a full range such as "22:00-24:00", because PriceDetailsAdapter joins
        // each start time with the next one before calling setData.
        String time = model.time;
        String powerprice = model.powerprice;
        helper.setText(R.id.tv_peak,time+"　"+powerprice);
        ImageView imageView = helper.getView(R.id.iv_imageView);
        // The match is case-sensitive and covers only Gu, Ping, Feng and Jian; any other name sets
        // no image, and a null stageEnum throws.
        if(model.stageEnum.equals("Gu")){
            imageView.setImageResource(R.mipmap.price_gu);
        }else if(model.stageEnum.equals("Ping")){
            imageView.setImageResource(R.mipmap.price_ping);
        }else if(model.stageEnum.equals("Feng")){
            imageView.setImageResource(R.mipmap.price_feng);
        }else if(model.stageEnum.equals("Jian")){
            imageView.setImageResource(R.mipmap.pricejian);
        }
    }

}

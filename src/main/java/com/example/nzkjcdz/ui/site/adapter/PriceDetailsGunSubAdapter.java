/*
 * Binds one tariff stage of a gun's price details into a list row: the time range and price on one
 * line, plus an icon picked from the stage name.
 */
package com.example.nzkjcdz.ui.site.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.site.bean.PriceDetailsGunInfo;

public class PriceDetailsGunSubAdapter extends BGAAdapterViewAdapter<PriceDetailsGunInfo.ChargingStage> {

    public PriceDetailsGunSubAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }


    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, PriceDetailsGunInfo.ChargingStage model) {

        String time = model.time;
        String powerprice = model.powerprice;
        helper.setText(R.id.tv_peak,time+"　"+powerprice);
        ImageView imageView = helper.getView(R.id.iv_imageView);
        // Only the four listed stageEnum values set an image, and any other value leaves the image
        // as it was. stageEnum must be non-null.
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

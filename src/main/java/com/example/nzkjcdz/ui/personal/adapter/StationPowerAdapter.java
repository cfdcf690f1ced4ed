/*
 * Binds one row per station's charging total. Station name and time are set as plain text.
 * sumPower is parsed, with null read as 0, and written to tv_amount as an HTML snippet; it
 * switches to the ten-thousand unit at 10000 using the same one-to-two-decimal pattern.
 */
package com.example.nzkjcdz.ui.personal.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.personal.bean.StationPowerInfo;

import java.text.DecimalFormat;

public class StationPowerAdapter extends BGARecyclerViewAdapter<StationPowerInfo.StationPowerList> {
    private DecimalFormat df = new DecimalFormat("######0.0#");
    public StationPowerAdapter(RecyclerView recyclerView, int itemLayoutId) {
        super(recyclerView, itemLayoutId);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, StationPowerInfo.StationPowerList model) {
        TextView tv_amount = helper.getView(R.id.tv_amount);
        helper.setText(R.id.tv_name,model.stationName);
        helper.setText(R.id.tv_time,model.time);
        String sum = model.sumPower == null ? "0" : model.sumPower;
        // Non-numeric text in sumPower throws NumberFormatException here. A value of 15000 is
        // shown as 1.5 with the ten-thousand unit.
        double chargeDegree = Double.parseDouble(sum);
        if(chargeDegree >= 10000){
            chargeDegree = chargeDegree/10000;
            String electricity = "充电量:<span><font color=\"#1E82EE\">"+df.format(chargeDegree)+"</span> 万度";
            tv_amount.setText(Html.fromHtml(electricity));
        }else{
            String electricity = "充电量:<span><font color=\"#1E82EE\">"+df.format(chargeDegree)+"</span> 度";
            tv_amount.setText(Html.fromHtml(electricity));
        }
    }
}

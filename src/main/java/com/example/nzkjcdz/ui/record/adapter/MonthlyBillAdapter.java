/*
 * Binds each station consumption record of a monthly bill into an item_monthly_bill row, showing
 * the station name, the amount and the count.
 */
package com.example.nzkjcdz.ui.record.adapter;

import android.content.Context;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.record.bean.MonthlyBillInfo;

/**
 * 月账单中各站点消费的列表适配器
 */
public class MonthlyBillAdapter extends BGAAdapterViewAdapter<MonthlyBillInfo.StationConsumeReports> {

    public MonthlyBillAdapter(Context context) {
        super(context,R.layout.item_monthly_bill);
    }
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, MonthlyBillInfo.StationConsumeReports model) {


        helper.setText(R.id.name,model.name);
        // The amount is parsed and divided by 100, e.g. "1250" shows as 12.5; null counts as 0,
        // while a non-numeric string throws NumberFormatException.
        double money = Double.parseDouble(model.sumBalance==null?"0":model.sumBalance)/100;
        helper.setText(R.id.tv_money,money+"");
        helper.setText(R.id.tv_frequency,model.count);
    }

}

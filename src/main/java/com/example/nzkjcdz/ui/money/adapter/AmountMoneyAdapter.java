/*
 * Fills each cell of an AdapterView with a recharge amount from AmountMoneyInfo, inflated from
 * item_amount_oney, and styles it by the model's isChecked flag. Taps on the amount go to the host
 * through the adapter's item-child click listener, so the host decides selection and rebinding.
 */
package com.example.nzkjcdz.ui.money.adapter;

import android.content.Context;
import android.graphics.Color;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.money.bean.AmountMoneyInfo;
import com.example.nzkjcdz.view.SquareTextView;

/**
 *
 * 描述:充值金额适配器
 */
public class AmountMoneyAdapter extends BGAAdapterViewAdapter<AmountMoneyInfo> {

    private Context mContext;

    public AmountMoneyAdapter(Context context) {
        super(context, R.layout.item_amount_oney);
        mContext = context;
    }


    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper) {
        // Registers tv_money so its taps reach any item-child click listener the host sets on this
        // adapter.
        helper.setItemChildClickListener(R.id.tv_money);

    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, AmountMoneyInfo model) {
        SquareTextView tv_money =helper.getView(R.id.tv_money);
        tv_money.setText("充￥"+model.money);
        // Both branches set both background and text colour, so a recycled view never keeps the
        // previous row's selected or unselected look.
        if (model.isChecked) {
            tv_money.setBackground(mContext.getResources().getDrawable(R.drawable.money_red_shape));
            helper.setTextColor(R.id.tv_money, Color.parseColor("#FFFFFF"));
        }else {
            tv_money.setBackground(mContext.getResources().getDrawable(R.drawable.money_white_shape));
            helper.setTextColor(R.id.tv_money, Color.parseColor("#666666"));
        }

    }

}

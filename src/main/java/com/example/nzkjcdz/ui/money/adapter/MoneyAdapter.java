/*
 * Binds one transaction-history row of a RecyclerView from a MoneyInfo.Money record. Amounts
 * arrive as strings in cents: the row amount is divided into a double, and the balance after the
 * transaction into a BigDecimal rounded to two places. The operate field picks sign and colour:
 * Bill and ShoppingBill show a leading minus in #ff3d3d, and every other value shows a plus for
 * non-negative amounts in #60B52F.
 */
package com.example.nzkjcdz.ui.money.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.money.bean.MoneyInfo;

import java.math.BigDecimal;

/**
 *
 * 描述: 交易流水适配器
 */
public class MoneyAdapter extends BGARecyclerViewAdapter<MoneyInfo.Money> {

    public MoneyAdapter(RecyclerView recyclerView, int itemLayoutId) {
        super(recyclerView, itemLayoutId);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, MoneyInfo.Money model) {
        TextView tv_item_type =  helper.getView(R.id.tv_item_type);
        TextView tv_item_money = helper.getView(R.id.tv_item_money);
        TextView tv_item_balance = helper.getView(R.id.tv_item_balance);
        TextView tv_item_time = helper.getView(R.id.tv_item_time);
        String blance;
        String evelentblance;
        // Empty strings become "0" so the parsing below does not fail on blank amount fields.
        if (model.blance.equals("")){
            blance="0";
        }else {
            blance=model.blance;
        }
        if (model.evelentblance.equals("")){
            evelentblance="0";
        }else {
            evelentblance=model.evelentblance;
        }
        // Cents to units as a double; for example "1250" gives 12.5, which a Bill row shows as
        // "-12.5".
        double  bl = Double.parseDouble(blance) / 100;
        BigDecimal cents= new BigDecimal(evelentblance);
        BigDecimal hundred=new BigDecimal(100);
        // Gives an exact two-place balance: "12345" becomes 123.45 and "5" becomes 0.05; HALF_UP
        // only matters when the input has digits below a cent.
        BigDecimal  balance = cents.divide(hundred,2,BigDecimal.ROUND_HALF_UP);
        String operate=model.operate;
        // Outgoing operations prefix "-" to bl as it is, and wrap the type in 【】 ahead of the
        // display text.
        if (operate.equals("Bill")){
            tv_item_type.setText("【"+model.type+"】"+model.display);
            tv_item_money.setText("-"+bl);
            tv_item_money.setTextColor(Color.parseColor("#ff3d3d"));

        }else  if (operate.equals("ShoppingBill")){
            tv_item_type.setText("【"+model.type+"】"+model.display);
            tv_item_money.setText("-"+bl);
            tv_item_money.setTextColor(Color.parseColor("#ff3d3d"));
        }else  if (operate.equals("Recharge")){
            tv_item_type.setText("【"+model.type+"】"+model.display);
            // Non-negative amounts get an explicit "+"; a negative bl already prints its own
            // minus, so it is shown bare.
            if (bl>=0){
                tv_item_money.setText("+"+bl);
            }else {
                tv_item_money.setText(""+bl);
            }
            tv_item_money.setTextColor(Color.parseColor("#60B52F"));
        }else  if (operate.equals("TransferAccounts")){
            tv_item_type.setText("【"+model.type+"】"+model.display);
            tv_item_money.setTextColor(Color.parseColor("#60B52F"));
            if (bl>=0){
                tv_item_money.setText("+"+bl);
            }else {
                tv_item_money.setText(""+bl);

            }
        }else  if (operate.equals("BoundTransferAccounts")){
            tv_item_type.setText("【"+model.type+"】"+model.display);
            tv_item_money.setTextColor(Color.parseColor("#60B52F"));
            if (bl>=0){
                tv_item_money.setText("+"+bl);
            }else {
                tv_item_money.setText(""+bl);
            }

        }else {
            tv_item_type.setText("【"+model.type+"】"+model.display);
            tv_item_money.setTextColor(Color.parseColor("#60B52F"));
            if (bl>=0){
                tv_item_money.setText("+"+bl);
            }else {
                tv_item_money.setText(""+bl);
            }
        }
        // The balance column always shows the BigDecimal text, so a blank or "0" balance reads
        // "0.00".
        tv_item_balance.setText(balance.toString());
        tv_item_time.setText(model.date);

    }


}

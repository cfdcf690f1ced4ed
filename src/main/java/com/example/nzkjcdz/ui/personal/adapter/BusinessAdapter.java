/*
 * Renders one row per seller in a statistics list. Each field is built into a small HTML snippet,
 * with a label, the value wrapped in a font color tag, and a unit, and the snippet goes through
 * Html.fromHtml into its TextView. Charge amount and business amount arrive as strings; they are
 * parsed and switch to the ten-thousand unit at 10000. Every other field is inserted exactly as it
 * arrives. A single DecimalFormat held by the adapter formats both scaled numbers for every row.
 */
package com.example.nzkjcdz.ui.personal.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.personal.bean.BusinessStatisticsInfo;

import java.text.DecimalFormat;

public class BusinessAdapter extends BGARecyclerViewAdapter<BusinessStatisticsInfo.SellerinfosList> {
    /**
     * The pattern keeps at least one integer digit and one or two fraction digits: 9999 prints as
     * 9999.0, 1.25 as 1.25, and 3.456 as 3.46.
     */
    private DecimalFormat df = new DecimalFormat("######0.0#");
    public BusinessAdapter(RecyclerView recyclerView, int itemLayoutId) {
        super(recyclerView, itemLayoutId);

    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, BusinessStatisticsInfo.SellerinfosList model) {
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_number = helper.getView(R.id.tv_number);
        TextView tv_order = helper.getView(R.id.tv_order);
        TextView tv_electricity = helper.getView(R.id.tv_electricity);
        TextView tv_turnover = helper.getView(R.id.tv_turnover);
        TextView tv_members = helper.getView(R.id.tv_members);
        TextView tv_site = helper.getView(R.id.tv_site);
        TextView tv_pile = helper.getView(R.id.tv_pile);
        TextView tv_ac = helper.getView(R.id.tv_ac);
        TextView tv_dc = helper.getView(R.id.tv_dc);
        // Seller name and account share the tv_name view, with the account shown in parentheses
        // after the name in a second color.
        String phone = "<span><font color=\"#E67F0D\">("+model.sellerAccount+")</span>";
        String from = "商　家:<span><font color=\"#1E82EE\">"+model.sellerName+"</span>"+phone+"";
        tv_name.setText(Html.fromHtml(from));
        String numbers = "订单量:<span><font color=\"#1E82EE\">"+model. orderSum+"</span> 单";
        tv_order.setText(Html.fromHtml(numbers));
        String electricity = null;
        // chargeDegree arrives as a string; a missing value is shown as 0, non-numeric text still
        // throws.
        double chargeDegree = Double.parseDouble(model.chargeDegree == null ? "0" : model.chargeDegree);
        // Values of 10000 and up are divided by 10000 and labelled with the ten-thousand unit. For
        // example, 12345 becomes 1.2345 and is formatted as 1.23, while 9999.5 stays below the
        // threshold and prints as 9999.5.
        if(chargeDegree >= 10000){
             chargeDegree = chargeDegree/10000;
            electricity = "充电　量:<span><font color=\"#1E82EE\">"+df.format(chargeDegree)+"</span> 万度";
            tv_electricity.setText(Html.fromHtml(electricity));
        }else{
            electricity = "充电　量:<span><font color=\"#1E82EE\">"+df.format(chargeDegree)+"</span> 度";
            tv_electricity.setText(Html.fromHtml(electricity));
        }
        String turnover = null;
        // Business amount gets the same null-to-zero parse and the same 10000 threshold. So 25000
        // shows as 2.5 with the ten-thousand currency unit, and 850 shows as 850.0.
        double businessAmount = Double.parseDouble(model.businessAmount == null ? "0" : model.businessAmount);
        if(businessAmount >= 10000){
            businessAmount = businessAmount/10000;
            turnover = "营业额:<span><font color=\"#1E82EE\">"+df.format(businessAmount)+"</span> 万元";
            tv_turnover.setText(Html.fromHtml(turnover));
        }else{
            turnover = "营业额:<span><font color=\"#1E82EE\">"+df.format(businessAmount)+"</span> 元";
            tv_turnover.setText(Html.fromHtml(turnover));
        }
        // The remaining counts are concatenated without parsing, so a null field shows up as the
        // text null.
        String members = "新增会员:<span><font color=\"#1E82EE\">"+model.registeredMember+"</span> 个";
        tv_members.setText(Html.fromHtml(members));
        String site = "站点数:<span><font color=\"#1E82EE\">"+model.chargingStation+"</span> 个";
        tv_site.setText(Html.fromHtml(site));
        String pile = "桩　　数:<span><font color=\"#1E82EE\">"+model.chargingPile+"</span> 个";
        tv_pile.setText(Html.fromHtml(pile));
        String ac = "交流桩:<span><font color=\"#1E82EE\">"+model.acPile+"</span> 个";
        tv_ac.setText(Html.fromHtml(ac));
        String dc = "直流　桩:<span><font color=\"#1E82EE\">"+model.dcPile+"</span> 个";
        tv_dc.setText(Html.fromHtml(dc));
    }
}

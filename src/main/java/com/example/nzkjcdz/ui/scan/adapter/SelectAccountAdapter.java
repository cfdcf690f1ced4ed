/*
 * Binds each SelectGunInfo.Spilelist entry to one row of item_select_accounts in a RecyclerView
 * through the BGA adapter base. For each row, fillData shows the pile name with a gun letter, the
 * current mode, and the power and electricity price as numbers. It also picks a status icon from
 * the gun status string. Nothing is kept between rows; every value is read from the item being
 * bound.
 */
package com.example.nzkjcdz.ui.scan.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.scan.bean.SelectGunInfo;

public class SelectAccountAdapter extends BGARecyclerViewAdapter<SelectGunInfo.Spilelist> {

    public SelectAccountAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_select_accounts);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        super.setItemChildListener(helper, viewType);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, SelectGunInfo.Spilelist data) {
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_type = helper.getView(R.id.tv_type);
        TextView tv_power = helper.getView(R.id.tv_power);
        TextView tv_price = helper.getView(R.id.tv_price);
        // Gun numbers "0" to "9" become the letters "A" to "J", e.g. "2" is shown as "C"; any
        // other value, such as "10", is shown unchanged.
        String gunno = data.gunno;
        if (gunno.equals("0")){
            gunno = "A";
        }else  if (gunno.equals("1")){
            gunno = "B";
        }else  if (gunno.equals("2")){
            gunno = "C";
        }else  if (gunno.equals("3")){
            gunno = "D";
        }else  if (gunno.equals("4")){
            gunno = "E";
        }else  if (gunno.equals("5")){
            gunno = "F";
        }else  if (gunno.equals("6")){
            gunno = "G";
        }else  if (gunno.equals("7")){
            gunno = "H";
        }else  if (gunno.equals("8")){
            gunno = "I";
        }else  if (gunno.equals("9")){
            gunno = "J";
        }
        tv_name.setText("电桩号："+data.pilename + " - " + gunno);
        tv_type.setText(data.currentMode);
        String power;
        // An empty power string counts as zero. The value is parsed and printed back as a double,
        // so "7" shows as "7.0" and "" as "0.0"; a non-numeric string makes parseDouble throw
        // NumberFormatException.
        if (data.power.equals("")){
            power = "0";
        }else{
            power = data.power;
        }
        double powerDouble = Double.parseDouble(power);
        tv_power.setText(powerDouble + "");
        String electPrice;
        // Same empty-to-zero rule as power, e.g. a price of "1.2" shows as "1.2".
        if (data.electPrice.equals("")){
            electPrice = "0";
        }else {
            electPrice = data.electPrice;
        }
        double electPriceDouble = Double.parseDouble(electPrice);
        tv_price.setText(electPriceDouble + "");

        ImageView iv_item_select_state = helper.getView(R.id.iv_imageView);
        // Status strings are compared exactly and case-sensitively (note the mixed-case
        // "Problem"). A status matching none of them sets no background, so the row keeps whatever
        // background its view already had.
        String gunState = data.gunStatus;
        if (gunState.equals("FREE")){
            iv_item_select_state.setBackgroundResource(R.mipmap.site_free);
        }else if (gunState.equals("CHARGEPREPARE")){
            iv_item_select_state.setBackgroundResource(R.mipmap.site_ready);
        }else if (gunState.equals("CHARGING")){
            iv_item_select_state.setBackgroundResource(R.mipmap.site_busy);
        }else if (gunState.equals("CHARGEFINISH")){
            iv_item_select_state.setBackgroundResource(R.mipmap.site_complete);
        }else if (gunState.equals("Problem")){
            iv_item_select_state.setBackgroundResource(R.mipmap.site_error);
        }
        else if (gunState.equals("OFFLINE")){
            iv_item_select_state.setBackgroundResource(R.mipmap.site_off);
        }
        else if (gunState.equals("CHARGELOCK")){
            iv_item_select_state.setBackgroundResource(R.mipmap.site_locking);
        }
    }


}

/*
 * Binds one row per charging pile in a price-details list. Each row gets a pile-and-gun label, the
 * per-booking fee, a tariff list with time ranges in a nested ScrollListView, a status icon from
 * the gun state and a nested list of parking rates. Each bind creates new nested adapters for its
 * row, so recycled rows never share nested list state. The tariff rows are copies built from the
 * model's stages, each given a start-end range, and are drawn by PriceDetailsSubAdapter.
 */
package com.example.nzkjcdz.ui.site.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.ui.site.bean.PriceDetailsInfo;
import com.example.nzkjcdz.view.ScrollListView;

import java.util.ArrayList;

public class PriceDetailsAdapter extends BGARecyclerViewAdapter<PriceDetailsInfo.Pilelist> {

    public PriceDetailsAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    public PriceDetailsAdapter(RecyclerView recyclerView, int itemLayoutId) {
        super(recyclerView, itemLayoutId);
    }


    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, PriceDetailsInfo.Pilelist model) {
        String pileno = model.pileno;
        String gunno = model.gunno;
        // Gun numbers "0" to "9" become letters A to J, so "2" shows as "C"; any other value is
        // shown as received. gunno must be non-null because equals is called on it.
        if (gunno.equals("0")) {
            gunno = "A";
        } else if (gunno.equals("1")) {
            gunno = "B";
        } else if (gunno.equals("2")) {
            gunno = "C";
        } else if (gunno.equals("3")) {
            gunno = "D";
        } else if (gunno.equals("4")) {
            gunno = "E";
        } else if (gunno.equals("5")) {
            gunno = "F";
        } else if (gunno.equals("6")) {
            gunno = "G";
        } else if (gunno.equals("7")) {
            gunno = "H";
        } else if (gunno.equals("8")) {
            gunno = "I";
        } else if (gunno.equals("9")) {
            gunno = "J";
        }
        helper.setText(R.id.tv_item_select_site_number, "电桩号：" + pileno + "-" + gunno);

        String reservationcost = model.reservationcost;
        // The cost string is divided by 100 and printed with Java's double formatting, so "500"
        // shows as "5.0元/次 " and "1250" as "12.5元/次 ". A null or non-numeric string makes
        // parseDouble throw.
        double reservationcostDouble = Double.parseDouble(reservationcost) / 100;
        helper.setText(R.id.tv_appointment, reservationcostDouble + "元/次 ");
        ScrollListView listView = helper.getView(R.id.listView);


        ArrayList<PriceDetailsInfo.Pilelist.ChargingStage> chargingStage = model.chargingStage;

        // Copies go into a separate list so the model's stage times are never rewritten; editing
        // them in place would add another range every time the row is rebound.
        ArrayList<PriceDetailsInfo.Pilelist.ChargingStage> list = new ArrayList<>();

        // Each stage runs until the next stage's start time; the last one runs until midnight
        for(int i = 0 ; i<chargingStage.size();i++){

            // Example: start times 00:00, 08:00 and 22:00 give 00:00-08:00, 08:00-22:00 and
            // 22:00-24:00. An empty stage list gives an empty tariff list.
            if(i == chargingStage.size()-1){
                PriceDetailsInfo.Pilelist.ChargingStage c1 = new PriceDetailsInfo.Pilelist.ChargingStage();
                PriceDetailsInfo.Pilelist.ChargingStage c2 = chargingStage.get(i);
                c1.stageEnum = c2.stageEnum;
                c1.powerprice= c2.powerprice;
                c1.time =c2.time+"-24:00";
                list.add(c1);
            }else{
                PriceDetailsInfo.Pilelist.ChargingStage c1 = new PriceDetailsInfo.Pilelist.ChargingStage();
                PriceDetailsInfo.Pilelist.ChargingStage c2 = chargingStage.get(i);
                PriceDetailsInfo.Pilelist.ChargingStage c3 = chargingStage.get(i+1);
                c1.stageEnum = c2.stageEnum;
                c1.powerprice= c2.powerprice;
                c1.time =c2.time+"-"+c3.time;
                list.add(c1);
            }
        }


        // A new sub-adapter on the application context is made for every bind, so a recycled row
        // never keeps the previous pile's stages.
        PriceDetailsSubAdapter priceDetailsSubAdapter = new PriceDetailsSubAdapter(App.getInstance(), R.layout.item_price_details_sub);
        listView.setAdapter(priceDetailsSubAdapter);

        priceDetailsSubAdapter.setData(list);


        String ascription;
        // Without an ascription the row falls back to the fixed label 场地收取, and either value is
        // wrapped in 【】.
        if (model.ascription == null) {
            ascription = "场地收取";
        } else {
            ascription = model.ascription;

        }
        helper.setText(R.id.tv_field, "【" + ascription + "】");
        ImageView iv_item_select_state = helper.getView(R.id.iv_item_select_state);
        String gunStatus = model.gunStatus;
        // Only the seven listed states set an icon, and any other value leaves the background
        // untouched. gunStatus must be non-null.
        if (gunStatus.equals("FREE")) {
            iv_item_select_state.setBackgroundResource(R.mipmap.site_free);
        } else if (gunStatus.equals("CHARGEPREPARE")) {
            iv_item_select_state.setBackgroundResource(R.mipmap.site_ready);
        } else if (gunStatus.equals("CHARGING")) {
            iv_item_select_state.setBackgroundResource(R.mipmap.site_busy);
        } else if (gunStatus.equals("CHARGEFINISH")) {
            iv_item_select_state.setBackgroundResource(R.mipmap.site_complete);
        } else if (gunStatus.equals("Problem")) {
            iv_item_select_state.setBackgroundResource(R.mipmap.site_error);
        } else if (gunStatus.equals("OFFLINE")) {
            iv_item_select_state.setBackgroundResource(R.mipmap.site_off);
        } else if (gunStatus.equals("CHARGELOCK")) {
            iv_item_select_state.setBackgroundResource(R.mipmap.site_locking);

        }

        ScrollListView lv_parking = helper.getView(R.id.lv_parking);
        ParkingGunAdapter parkingGunAdapter = new ParkingGunAdapter(App.getInstance(), R.layout.item_parking);
        lv_parking.setAdapter(parkingGunAdapter);
        parkingGunAdapter.setData(model.parkingRateInfo);

        TextView tv_parking = helper.getView(R.id.tv_parking);
        // The tv_parking text shows only when the parking-rate list is null or empty, and is
        // hidden whenever there is at least one rate.
        if (model.parkingRateInfo == null || model.parkingRateInfo.size() == 0) {
            tv_parking.setVisibility(View.VISIBLE);
        } else {
            tv_parking.setVisibility(View.GONE);
        }

    }


}

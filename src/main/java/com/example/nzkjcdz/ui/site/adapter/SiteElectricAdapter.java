/*
 * Binds one charging gun per row of a site's pile list, showing its number, current mode, price,
 * charging figures, a state icon and a parking-lock button. fillData first fills every text, then
 * hides the time, SOC and voltage sections and shows them again according to the gun state. Last,
 * it picks the lock button's text and style from the gun state, any pile problem and the lock's
 * own status. Taps on the lock button reach the host through the adapter's item-child click
 * listener, registered in setItemChildListener.
 */
package com.example.nzkjcdz.ui.site.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.site.bean.SiteElectricInfo;

public class SiteElectricAdapter extends BGARecyclerViewAdapter<SiteElectricInfo.Spilelist> {

    public SiteElectricAdapter(RecyclerView recyclerView, int itemLayoutId) {
        super(recyclerView, itemLayoutId);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        super.setItemChildListener(helper, viewType);
        // Registering tv_unlock on each row holder sends taps on the lock button to the item-child
        // click listener set on this adapter.
        helper.setItemChildClickListener(R.id.tv_unlock);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, SiteElectricInfo.Spilelist model) {

        ImageView iv_item_select_state = helper.getView(R.id.iv_item_select_state);
        TextView site_number = helper.getView(R.id.tv_item_select_site_number);  //枪
        TextView tv_type = helper.getView(R.id.tv_type);
        TextView tv_kw = helper.getView(R.id.tv_kw);
        TextView tv_price = helper.getView(R.id.tv_price);
        TextView tv_time = helper.getView(R.id.tv_time);
        TextView tv_remain_time = helper.getView(R.id.tv_remain_time);
        TextView tv_percentage = helper.getView(R.id.tv_percentage);
        ProgressBar progressBar = helper.getView(R.id.progressBar);
        LinearLayout ll_time = helper.getView(R.id.ll_time);
        LinearLayout ll_soc = helper.getView(R.id.ll_soc);
        LinearLayout ll_voltage = helper.getView(R.id.ll_voltage);
        TextView tv_unlock = helper.getView(R.id.tv_unlock);
        TextView tv_surplus_time = helper.getView(R.id.tv_surplus_time);
        TextView tv_voltage = helper.getView(R.id.tv_voltage);
        TextView tv_current = helper.getView(R.id.tv_current);

        String gunno = model.gunno;
        // Gun numbers "0" to "9" map to A to J, so pilename P01 with gunno "0" reads "电桩号:P01 -
        // A枪"; other values pass through unchanged. gunno must be non-null.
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
        site_number.setText("电桩号:" + model.pilename + " - " + gunno + "枪");
        tv_type.setText(model.currentMode);
        tv_price.setText(model.electPrice + "元/度");
        String chargeTime;
        // A null charge time, remaining time, voltage or current shows as 0 with its unit, for
        // example "0分钟" or "0V"; an empty string is shown as it is.
        if (model.chargeTime == null) {
            chargeTime = "0";
        } else {
            chargeTime = model.chargeTime;
        }
        tv_time.setText(chargeTime + "分钟");
        // A missing soc shows as 0; a decimal such as "45.5" shows its whole part.
        progressBar.setProgress(TextUtils.isEmpty(model.soc) ? 0 : (int) Double.parseDouble(model.soc));
        tv_percentage.setText(model.soc + "%");
        String remainTime;
        if (model.remainTime == null) {
            remainTime = "0";
        } else {
            remainTime = model.remainTime;
        }
        tv_surplus_time.setText(remainTime + "分钟");
        String voltage;
        if (model.voltage == null) {
            voltage = "0";
        } else {
            voltage = model.voltage;
        }
        tv_voltage.setText(voltage + "V");
        String current;
        if (model.current == null) {
            current = "0";
        } else {
            current = model.current;
        }
        tv_current.setText(current + "A");
        // 判断枪桩状态
        ll_time.setVisibility(View.GONE);
        ll_soc.setVisibility(View.GONE);
        ll_voltage.setVisibility(View.GONE);
        String gunState = model.gunStatus;
        // pileState stays null unless the gun is in Problem, OFFLINE or CHARGELOCK; the
        // lock-button logic below checks it.
        String pileState = null;
        // While charging the row shows live power. In every other state it shows rated power, with
        // a null rating shown as 0.
        if (gunState.equals("CHARGING")) {
            tv_kw.setText("充电功率:" + model.power + "kw");
        } else {
            String ratedPower = model.ratedPower == null ? "0" : model.ratedPower;
            tv_kw.setText("额定功率:" + ratedPower + "kw");
        }

        if (gunState.equals("FREE")) {
            iv_item_select_state.setBackgroundResource(R.mipmap.site_free);
        } else if (gunState.equals("CHARGEPREPARE")) {
            iv_item_select_state.setBackgroundResource(R.mipmap.site_ready);
        } else if (gunState.equals("CHARGING")) {
            iv_item_select_state.setBackgroundResource(R.mipmap.site_busy);
            ll_time.setVisibility(View.VISIBLE);
            ll_voltage.setVisibility(View.VISIBLE);
            // SOC shows only when currentMode equals 直流, both while charging and after finishing,
            // so currentMode must be non-null in these two states.
            if (model.currentMode.equals("直流")) {
                ll_soc.setVisibility(View.VISIBLE);
            } else {
                ll_soc.setVisibility(View.GONE);
            }
        } else if (gunState.equals("CHARGEFINISH")) {
            // A finished charge can show SOC but never the time or voltage sections, which stay
            // hidden from the reset above.
            iv_item_select_state.setBackgroundResource(R.mipmap.site_complete);
            if (model.currentMode.equals("直流")) {
                ll_soc.setVisibility(View.VISIBLE);
            } else {
                ll_soc.setVisibility(View.GONE);
            }
        } else if (gunState.equals("Problem")) {
            // For fault, offline and locked piles the lock button shows the pile's state instead
            // of the lock's; the model keeps its lockStatus.
            pileState = "桩故障";
            iv_item_select_state.setBackgroundResource(R.mipmap.site_error);
        } else if (gunState.equals("OFFLINE")) {
            pileState = "桩离线";
            iv_item_select_state.setBackgroundResource(R.mipmap.site_off);
        } else if (gunState.equals("CHARGELOCK")) {
            pileState = "桩锁定";
            iv_item_select_state.setBackgroundResource(R.mipmap.site_locking);
        }

        // 判断车位锁状态
        if (model.ifLock) {
            tv_unlock.setVisibility(View.VISIBLE);
            String lockStatus = model.lockStatus;
            if (gunState.equals("CHARGEPREPARE") || gunState.equals("CHARGING")) {
                tv_unlock.setText("车位使用中");
                tv_unlock.setBackgroundResource(R.drawable.shape_btn_bg_disabled);
            } else if (pileState != null) {
                tv_unlock.setText(pileState);
                tv_unlock.setBackgroundResource(R.drawable.shape_btn_bg_disabled);
            } else {
                // These four values show the lower-lock label and UNLOCK or DOWNFAIL show the
                // raise-lock label, both on the clickable selector background. A lockStatus
                // outside every listed value leaves the button's text and background unchanged,
                // and lockStatus must be non-null here.
                if (lockStatus.equals("LOCKED") || lockStatus.equals("UPFAIL") || lockStatus.equals("LOCKEDBERIGHT") || lockStatus.equals("LOCKEDBELEFT")) {
                    tv_unlock.setText("降下车位锁");
                    tv_unlock.setBackgroundResource(R.drawable.selector_btn_bg);
                } else if (lockStatus.equals("UNLOCK") || lockStatus.equals("DOWNFAIL")) {
                    tv_unlock.setText("升起车位锁");
                    tv_unlock.setBackgroundResource(R.drawable.selector_btn_bg);
                } else if (lockStatus.equals("OFFLINE")) {
                    tv_unlock.setText("车位锁离线");
                    tv_unlock.setBackgroundResource(R.drawable.shape_btn_bg_disabled);
                } else if (lockStatus.equals("UNKNOWSTATE") || lockStatus.equals("problem")) {
                    tv_unlock.setText("车位锁故障");
                    tv_unlock.setBackgroundResource(R.drawable.shape_btn_bg_yellow);
                } else if (lockStatus.equals("UNLOCKANDCAR")) {
                    tv_unlock.setText("车位使用中");
                    tv_unlock.setBackgroundResource(R.drawable.shape_btn_bg_disabled);
                }
            }
        } else {
            tv_unlock.setVisibility(View.GONE);
        }

    }


}

/*
 * Recycler adapter that renders one charging record per row. Each row shows the pile and gun
 * label, charge time, masked member number, car type, and the charge type with its energy.
 */
package com.example.nzkjcdz.ui.site.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.site.bean.ChargeTimesInfo;
import com.example.nzkjcdz.utils.Utils;

public class ChargeTimesAdpter extends BGARecyclerViewAdapter<ChargeTimesInfo.SuccchargList> {

    public ChargeTimesAdpter(RecyclerView recyclerView, int defaultItemLayoutId) {
        super(recyclerView, defaultItemLayoutId);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, ChargeTimesInfo.SuccchargList model) {
        String gunno = model.gunno;
        // Gun numbers "0" through "9" become letters A through J, so pile 12 with gun "1" ends its
        // label in 12-B. Any other value, such as "10", is shown unchanged.
        if (gunno.equals("0")){
            gunno = "A";
        }else if (gunno.equals("1")){
            gunno = "B";
        }else if (gunno.equals("2")){
            gunno = "C";
        }else if (gunno.equals("3")){
            gunno = "D";
        }else if (gunno.equals("4")){
            gunno = "E";
        }else if (gunno.equals("5")){
            gunno = "F";
        }else if (gunno.equals("6")){
            gunno = "G";
        }else if (gunno.equals("7")){
            gunno = "H";
        }else if (gunno.equals("8")){
            gunno = "I";
        }else if (gunno.equals("9")){
            gunno = "J";
        }
        String pileno = model.pileno;
        helper.setText(R.id.iv_item_select_state,"电桩号:"+pileno+"-"+gunno);
        helper.setText(R.id.tv_time,model.chargtime);
        // A null member number is replaced by a fallback text before it goes through
        // Utils.replaceNum2Star.
        helper.setText(R.id.tv_phone, Utils.replaceNum2Star(model.memberno==null?"未知":model.memberno));
        helper.setText(R.id.tv_car,model.chargcartype);
        String chargtype = model.chargtype;
        String chargpower = model.chargpower;
        // The raw power string is divided by 1000 for display, so "12500" shows as 12.5 followed
        // by the unit suffix.
        double chargpowerDouble = Double.parseDouble(chargpower)/1000;
        helper.setText(R.id.tv_charge,chargtype+"/"+chargpowerDouble+"度");
    }
}

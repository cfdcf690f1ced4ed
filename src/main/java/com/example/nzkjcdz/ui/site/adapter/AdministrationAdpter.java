/*
 * List adapter that shows each DistanceInfo as a name beside a check box, drawing selected entries
 * in an accent color and others in grey.
 */
package com.example.nzkjcdz.ui.site.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.site.bean.DistanceInfo;

public class AdministrationAdpter extends BGAAdapterViewAdapter<DistanceInfo> {


    public AdministrationAdpter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, DistanceInfo model) {
        TextView tv_name = helper.getView(R.id.tv_name);
        CheckBox cb_checkBox = helper.getView(R.id.cb_checkBox);
        tv_name.setText(model.name);
        // Both branches set the check state and the color, so a recycled row never keeps the
        // previous item's look. The check box only mirrors isSelect and does not write back to it.
        if (model.isSelect) {
            cb_checkBox.setChecked(true);
            tv_name.setTextColor(Color.parseColor("#57BFFA"));
        } else {
            cb_checkBox.setChecked(false);
            tv_name.setTextColor(Color.parseColor("#757575"));
        }
    }
}

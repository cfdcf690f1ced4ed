/*
 * List adapter that shows each role entry's teamName in tv_name and registers that view as a
 * clickable child.
 */
package com.example.nzkjcdz.ui.personal.adapter;

import android.content.Context;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.personal.bean.UpdateRoleInfo;

public class UpdateRoleAdapetr extends BGAAdapterViewAdapter<UpdateRoleInfo.RoleInfoList> {

    public UpdateRoleAdapetr(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }
    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper) {
        super.setItemChildListener(helper);
        // Registering tv_name sends taps on the name to the adapter's item-child click listener,
        // not only to the row click.
        helper.setItemChildClickListener(R.id.tv_name);
    }
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, UpdateRoleInfo.RoleInfoList model) {
        helper.setText(R.id.tv_name,model.teamName);
    }


}

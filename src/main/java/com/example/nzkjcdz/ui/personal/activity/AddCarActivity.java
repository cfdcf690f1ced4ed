/*
 * A host screen for editing a vehicle. The boolean Intent extra modify picks ModifyCarFragment
 * when true and AddCarFragment otherwise. That fragment goes into the container of the shared
 * activity_host layout.
 */
package com.example.nzkjcdz.ui.personal.activity;

import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.ui.personal.fragment.AddCarFragment;
import com.example.nzkjcdz.ui.personal.fragment.ModifyCarFragment;

/**
 * 添加车辆;modify为true时修改车辆vehicleDtos
 */
public class AddCarActivity extends BaseActivity {

    @Override
    protected View getTitleBar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_host;
    }

    @Override
    protected void initData() {
        // A missing extra defaults to false, so a plain start opens the add form.
        boolean modify = getIntent().getBooleanExtra("modify", false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.set, modify ? new ModifyCarFragment() : new AddCarFragment()).commit();
    }

    @Override
    public void onClick(View v) {

    }
}

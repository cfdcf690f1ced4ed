/*
 * Host activity that places AppointmentCarFragment in the R.id.set container of the shared host
 * layout. The fragment does the work, so clicks here are ignored.
 */
package com.example.nzkjcdz.ui.carrenting.activity;

import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.ui.carrenting.fragment.AppointmentCarFragment;

/**
 * 预约试驾
 */
public class AppointmentCarActivity extends BaseActivity {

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
        // Not added to the back stack, so finishFragment in the fragment finishes this activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.set, new AppointmentCarFragment()).commit();
    }

    @Override
    public void onClick(View v) {

    }
}

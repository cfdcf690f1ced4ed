/*
 * Host activity that places HomeFragment in the R.id.set container of the shared host layout. The
 * fragment handles all UI and clicks.
 */
package com.example.nzkjcdz.ui.home.activity;

import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.ui.home.fragment.HomeFragment;

/**
 * 主页
 */
public class HomeActivity extends BaseActivity {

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
        // Not added to the back stack, so finishFragment in HomeFragment finishes this activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.set, new HomeFragment()).commit();
    }

    @Override
    public void onClick(View v) {

    }
}

package com.example.nzkjcdz.ui.site.activity;

import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;

/**
 * 导航:从startLa/startLo到endLa/endLo(导航视图由地图一块补上)
 */
public class GPSNaviActivity extends BaseActivity {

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
    }

    @Override
    public void onClick(View v) {

    }
}

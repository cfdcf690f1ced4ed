/*
 * Opens a navigation view and starts GPS driving navigation between two points passed as the
 * double extras startLa/startLo and endLa/endLo, each defaulting to 0. The activity forwards its
 * lifecycle to the view: onCreate in initView, then onResume, onPause and onDestroy, and
 * navigation is stopped when the activity is destroyed. The route is requested in initData, and
 * guidance starts only if that request is accepted.
 */
package com.example.nzkjcdz.ui.site.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.NaviLatLng;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航:算出从startLa/startLo到endLa/endLo的驾车路线并开始导航
 */
public class GPSNaviActivity extends BaseActivity {
    @BindView(R.id.navi_view)
    AMapNaviView mAMapNaviView;
    private AMapNavi mAMapNavi;

    @Override
    protected View getTitleBar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gps_navi;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Hands savedInstanceState to the view; the later onResume, onPause and onDestroy forwards
        // pair with this call.
        mAMapNaviView.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        List<NaviLatLng> startList = new ArrayList<>();
        List<NaviLatLng> endList = new ArrayList<>();
        // Each list holds a single point; missing extras fall back to 0, giving a point at 0, 0.
        startList.add(new NaviLatLng(getIntent().getDoubleExtra("startLa", 0), getIntent().getDoubleExtra("startLo", 0)));
        endList.add(new NaviLatLng(getIntent().getDoubleExtra("endLa", 0), getIntent().getDoubleExtra("endLo", 0)));
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        // startNavi runs only when calculateDriveRoute returns true; otherwise the view stays open
        // with no guidance.
        if (mAMapNavi.calculateDriveRoute(startList, endList, null, 0)) {
            mAMapNavi.startNavi(NaviType.GPS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed and navigation stopped before super.onDestroy runs.
        mAMapNaviView.onDestroy();
        mAMapNavi.stopNavi();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }
}

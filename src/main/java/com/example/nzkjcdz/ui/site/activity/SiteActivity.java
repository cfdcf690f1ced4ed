/*
 * Hosts the site list in SiteListFragment and closes itself when a BackScanEvent asks to go back.
 * It listens on the default EventBus from initData until onDestroy, and only in that window can
 * such an event finish it.
 */
package com.example.nzkjcdz.ui.site.activity;

import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.ui.scan.event.BackScanEvent;
import com.example.nzkjcdz.ui.site.fragment.SiteListFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SiteActivity extends BaseActivity {
    @Override
    protected View getTitleBar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_site;
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.set, new SiteListFragment()).commit();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops further events from being delivered to this
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackScanEvent(BackScanEvent backScanEvent){
        // Only an event whose isBack is true finishes the screen. A null event, or one with isBack
        // false, is ignored.
        if (backScanEvent != null){
            if (backScanEvent.isBack()){
                finish();
            }
        }
    }
}

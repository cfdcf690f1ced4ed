/*
 * Hosts the gun-selection screen by placing a SelectGunFragment into R.id.set, and closes itself
 * when a BackScanEvent with isBack() true arrives on EventBus. Registration in initData is matched
 * by unregistration in onDestroy.
 */
package com.example.nzkjcdz.ui.scan.activity;

import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.ui.scan.event.BackScanEvent;
import com.example.nzkjcdz.ui.scan.fragment.SelectGunFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择枪
 *
 */

public class SelectActivity extends BaseActivity{
    @Override
    protected View getTitleBar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select;
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.set,new SelectGunFragment()).commit();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Unregistering before the parent's onDestroy stops events from reaching an activity that
        // is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread; a null event or isBack() false is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackScanEvent(BackScanEvent event) {
        if (event != null){
            if (event.isBack())
                finish();
        }
    }
}

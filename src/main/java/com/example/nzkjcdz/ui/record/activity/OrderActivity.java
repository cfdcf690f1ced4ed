/*
 * Hosts an OrderFragment in the R.id.set container of the charge-history layout and turns the back
 * key into two EventBus posts, BackEvent and BackScanEvent, both carrying true. No title bar is
 * supplied and clicks are ignored, so what happens on back depends on the subscribers to those
 * events.
 */
package com.example.nzkjcdz.ui.record.activity;

import android.view.KeyEvent;
import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.ui.record.fragment.OrderFragment;
import com.example.nzkjcdz.ui.scan.event.BackEvent;
import com.example.nzkjcdz.ui.scan.event.BackScanEvent;

import org.greenrobot.eventbus.EventBus;

/**
 *  订单详情
 */
public class OrderActivity extends BaseActivity {

    @Override
    protected View getTitleBar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge_history;
    }

    @Override
    protected void initData() {

        // replace swaps out whatever already sits in R.id.set, so the container ends up holding
        // only this OrderFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.set,new OrderFragment()).commit();

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Both events are posted before the key is consumed; MonthlyBillFragment subscribes to
            // BackScanEvent and closes itself on it.
            EventBus.getDefault().post(new BackEvent(true));
            EventBus.getDefault().post(new BackScanEvent(true));
        }

        // Back is consumed, so the default back handling never runs; other keys go to the system.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}

/*
 * Hosts the charging screen by placing a ChargeFragment into R.id.set. The hardware back key posts
 * a BackEvent(true) on EventBus instead of running the normal back action.
 */
package com.example.nzkjcdz.ui.scan.activity;

import android.view.KeyEvent;
import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.ui.scan.event.BackEvent;
import com.example.nzkjcdz.ui.scan.fragment.ChargeFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 正在充电
 *
 */
public class ChargeActivity extends BaseActivity{

    @Override
    protected View getTitleBar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge;
    }

    @Override
    protected void initData() {
        // A new fragment replaces whatever R.id.set holds each time initData runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.set,new ChargeFragment()).commit();

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {   //返回键的值是4
            // The activity does not close itself here; what happens is left to the subscribers of
            // BackEvent.
            BackEvent backEvent = new BackEvent(true);
            EventBus.getDefault().post(backEvent);
        }
        // Keys other than back go to the system.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}

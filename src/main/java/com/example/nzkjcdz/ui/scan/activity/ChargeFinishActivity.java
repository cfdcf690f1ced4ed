/*
 * Hosts the charge-finished payment screen by placing a ChargeFinishFragment into R.id.set. The
 * back key does not close it directly; it posts a PayMoneyEvent(true, "") and then a
 * BackEvent(true) on EventBus for subscribers to handle.
 */
package com.example.nzkjcdz.ui.scan.activity;

import android.view.KeyEvent;
import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.ui.money.event.PayMoneyEvent;
import com.example.nzkjcdz.ui.scan.event.BackEvent;
import com.example.nzkjcdz.ui.scan.fragment.ChargeFinishFragment;

import org.greenrobot.eventbus.EventBus;

/** 充电完成,请支付
 *
 */
public class ChargeFinishActivity extends BaseActivity{

    @Override
    protected View getTitleBar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge_finish;
    }

    @Override
    protected void initData() {
        getSupportFragmentManager().beginTransaction().replace(R.id.set,new ChargeFinishFragment()).commit();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {   //返回键的值是4
            // Posted before the BackEvent, so a subscriber to both is handed the payment event
            // first.
            PayMoneyEvent payMoneyEvent = new PayMoneyEvent(true,"");
            EventBus.getDefault().post(payMoneyEvent);

            // Nothing here finishes the activity; leaving depends on a BackEvent subscriber.
            BackEvent backEvent = new BackEvent(true);
            EventBus.getDefault().post(backEvent);
        }
        // Back is consumed, so the system back action never runs on this screen; other keys go to
        // the system.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}

/*
 * Hosts a ShoppingFragment in the R.id.set container and turns the back key into a BackScanEvent
 * on EventBus. What back then does is left to the subscribers of that event.
 */
package com.example.nzkjcdz.ui.shopping.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.ui.scan.event.BackScanEvent;
import com.example.nzkjcdz.ui.shopping.fragment.ShoppingFragment;

import org.greenrobot.eventbus.EventBus;

public class ShoppingActivity extends BaseActivity {

	@Override
	protected View getTitleBar() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_shopping; // 扫描商品 跳转的fragment
	}

	@Override
	protected void initData() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Uses replace, not add, so only one ShoppingFragment sits in the container.
		transaction.replace(R.id.set, new ShoppingFragment());
		transaction.commit();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 点击返回
		// Back is not allowed to finish the activity directly. It posts the event instead; other
		// keys go to the system.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			EventBus.getDefault().post(new BackScanEvent(true));
		}
		// Returning true for back consumes the key, so super never sees it, while other keys such
		// as KEYCODE_VOLUME_UP go straight to super.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}

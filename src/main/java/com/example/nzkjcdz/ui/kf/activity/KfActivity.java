/*
 * Hosts the customer-service screen. It supplies the activity_kf layout and no title bar of its
 * own, and when data is initialised it puts a new KfFragment into the set container.
 */
package com.example.nzkjcdz.ui.kf.activity;

import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.ui.kf.fragment.KfFragment;

public class KfActivity extends BaseActivity {
    @Override
    protected View getTitleBar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kf;
    }

    @Override
    protected void initData() {
        getSupportFragmentManager().beginTransaction().replace(R.id.set,new KfFragment()).commit();
    }

    @Override
    public void onClick(View view) {

    }



}

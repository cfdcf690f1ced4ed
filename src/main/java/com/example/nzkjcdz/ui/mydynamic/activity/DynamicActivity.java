/*
 * Hosts the "my dynamics" screen: on initData it puts a new DynamicFragment into the R.id.set
 * container. getTitleBar returns null, and onClick does nothing.
 */
package com.example.nzkjcdz.ui.mydynamic.activity;

import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.ui.mydynamic.fragment.DynamicFragment;

/**
 * 我的动态activity
 */

public class DynamicActivity extends BaseActivity {

    @Override
    protected View getTitleBar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic;
    }

    @Override
    protected void initData() {
        getSupportFragmentManager().beginTransaction().replace(R.id.set,new DynamicFragment()).commit();
    }

    @Override
    public void onClick(View v) {
    }
}

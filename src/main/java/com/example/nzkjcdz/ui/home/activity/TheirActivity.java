/*
 * Hosts TheirFragment with no title bar: initData puts a new TheirFragment into the R.id.set
 * container, and clicks are ignored.
 */
package com.example.nzkjcdz.ui.home.activity;

import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.ui.home.fragment.TheirFragment;

public class TheirActivity extends BaseActivity {
    @Override
    protected View getTitleBar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_their;
    }

    @Override
    protected void initData() {
        // replace swaps out whatever fragment the container already holds instead of stacking a
        // second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.set,new TheirFragment()).commit();
    }

    @Override
    public void onClick(View v) {

    }
}

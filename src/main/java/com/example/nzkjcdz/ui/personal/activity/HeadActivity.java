/*
 * A host screen that puts ModifyHeadFragment into the R.id.set container of the shared
 * activity_host layout when initData runs. It supplies no title bar, and its onClick does nothing.
 */
package com.example.nzkjcdz.ui.personal.activity;

import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.ui.personal.fragment.ModifyHeadFragment;

/**
 * 修改头像
 */
public class HeadActivity extends BaseActivity {

    @Override
    protected View getTitleBar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_host;
    }

    @Override
    protected void initData() {
        getSupportFragmentManager().beginTransaction().replace(R.id.set, new ModifyHeadFragment()).commit();
    }

    @Override
    public void onClick(View v) {

    }
}

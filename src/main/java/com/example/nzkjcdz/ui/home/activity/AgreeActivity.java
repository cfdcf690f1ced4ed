/*
 * Screen that shows the user agreement layout. initData looks up the title bar and sets the "用户协议"
 * title, plus a back button whose click closes the activity.
 */
package com.example.nzkjcdz.ui.home.activity;

import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.view.TitleBarLayout;

/**
 * 用户协议
 */
public class AgreeActivity extends BaseActivity {
    private TitleBarLayout titleBar;

    @Override
    protected View getTitleBar() {
        return titleBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agree;
    }

    @Override
    protected void initData() {
        // Looked up in initData, so getTitleBar returns null before it runs.
        titleBar = (TitleBarLayout) findViewById(R.id.titleBar);
        titleBar.setTitle("用户协议");
        titleBar.setBackVisibility(View.VISIBLE);
        titleBar.setBackOnClick(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finishActivity();
        }
    }
}

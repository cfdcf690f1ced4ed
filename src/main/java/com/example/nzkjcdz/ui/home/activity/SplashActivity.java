/*
 * Shows a splash screen for five seconds while the skip button counts down, then opens
 * HomeActivity and finishes itself; tapping skip cancels the countdown and enters at once. Each
 * onStart cancels any earlier timer and starts a new one, and onDestroy cancels it, so only one
 * countdown can reach enterMain. initData moves the skip button down by the status bar height on
 * API 20 and above.
 */
package com.example.nzkjcdz.ui.home.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;

/**
 *
 *启动页
 */

public class SplashActivity extends BaseActivity {

    @BindView(R.id.btn_splash_skip)
    Button mBtnSplashSkip;
    /**
     * Replaced on every onStart, and cancelled before replacement, on skip and on destroy.
     */
    private MyCountDownTimer mTimer;

    @Override
    protected View getTitleBar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
        // The cast assumes the skip button sits in a RelativeLayout; other layout params would
        // throw ClassCastException.
        if (Build.VERSION.SDK_INT >= 20) {
            //获取状态栏高度
            int statusBarHeight = getStatusBarHeight(this);
            //获取跳过按钮的布局参数
            RelativeLayout.LayoutParams textViewPara = (RelativeLayout.LayoutParams) mBtnSplashSkip.getLayoutParams();
            //设置参数
            textViewPara.setMargins(textViewPara.leftMargin, textViewPara.topMargin + statusBarHeight, textViewPara.rightMargin, textViewPara.bottomMargin);
            //应用新的布局参数
            mBtnSplashSkip.setLayoutParams(textViewPara);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Returning to the activity would otherwise leave an old countdown running that could call
        // enterMain a second time.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Total of 5000 ms with ticks every 1000 ms; onTick labels use whole seconds left, so 4999
        // ms shows "跳过4s".
        mTimer = new MyCountDownTimer(5000, 1000);
        mTimer.start();
    }

    @Override
    @OnClick({R.id.btn_splash_skip})
    public void onClick(View v) {
        if (mTimer != null) {
            mTimer.cancel();
        }
        enterMain();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * 进入主页
     */
    private void enterMain() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finishActivity();
    }


    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            //定时完成
            if (mBtnSplashSkip != null) {
                // The last tick never shows zero, so onFinish sets the "0s" label before leaving.
                mBtnSplashSkip.setText("跳过" + "0" + "s");
            }
            enterMain();
        }

        public void onTick(long millisUntilFinished) {
            //定时过程
            if (mBtnSplashSkip != null) {
                // Integer division truncates, so 3600 ms remaining displays as "跳过3s".
                mBtnSplashSkip.setText("跳过" + millisUntilFinished / 1000 + "s");
            }
        }
    }

}

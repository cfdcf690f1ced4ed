/*
 * Base for activities. onCreate sets the layout from getLayoutId, binds ButterKnife views to the
 * activity, then calls initView and initData in that order, so both can use bound views. onDestroy
 * releases the bindings. Each subclass is the click listener for its own views.
 */
package com.example.nzkjcdz.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 所有Activity的基类:加载布局,绑定控件,再初始化
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Must follow setContentView, because ButterKnife looks the views up in the layout that
        // has just been set.
        unbinder = ButterKnife.bind(this);
        initView(savedInstanceState);
        initData();
    }

    protected abstract View getTitleBar();

    protected abstract int getLayoutId();

    protected void initView(Bundle savedInstanceState) {
    }

    protected abstract void initData();

    @Override
    public abstract void onClick(View v);

    protected void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void finishActivity() {
        finish();
    }

    public int getStatusBarHeight(Context context) {
        // Looks up the platform dimension by name; an id of 0 means it was not found, and the
        // result is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}

/*
 * Web page screen. It takes "title" and "url" extras from the launching intent, shows the title in
 * the title bar and loads the url in a WebView. A back click closes the activity.
 */
package com.example.nzkjcdz.ui.home.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.view.TitleBarLayout;

/**
 * 网页:显示url,标题为title
 */
public class EventActivity extends BaseActivity {
    private TitleBarLayout titleBar;

    @Override
    protected View getTitleBar() {
        return titleBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_event;
    }

    @Override
    protected void initData() {
        titleBar = (TitleBarLayout) findViewById(R.id.titleBar);
        // getStringExtra returns null when the caller set no title extra.
        titleBar.setTitle(getIntent().getStringExtra("title"));
        titleBar.setBackVisibility(View.VISIBLE);
        titleBar.setBackOnClick(this);
        WebView webView = (WebView) findViewById(R.id.webView);
        // With a WebViewClient set, links clicked in the page load inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finishActivity();
        }
    }
}

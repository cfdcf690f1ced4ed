/*
 * Shows a message's linked page in a WebView. The link is read from the "url" extra that
 * MessageFragment puts on the intent of the hosting activity.
 */
package com.example.nzkjcdz.ui.msg.fragment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.fragment.BaseFragment;

/**
 * 消息详情
 *
 */
public class MsgDetailsFragment extends BaseFragment {
    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_msg_details;
    }

    /**
     * 显示消息的链接
     */
    @Override
    protected void initData() {
        // With a WebViewClient set, links tapped in the page load inside this WebView rather than
        // being passed to another app.
        webView.setWebViewClient(new WebViewClient());
        // The extra is read from the activity's intent, so this fragment only shows content inside
        // an activity started with that extra.
        webView.loadUrl(getActivity().getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {

    }



}

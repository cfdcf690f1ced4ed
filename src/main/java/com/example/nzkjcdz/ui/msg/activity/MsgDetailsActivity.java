/*
 * A host screen for message details. It has no title bar of its own, and initData puts a
 * MsgDetailsFragment into the R.id.set container.
 */
package com.example.nzkjcdz.ui.msg.activity;

import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.ui.msg.fragment.MsgDetailsFragment;

/**
 * 消息详情
 */
public class MsgDetailsActivity extends BaseActivity {

    @Override
    protected View getTitleBar() { return null; }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_details;
    }

    @Override
    protected void initData() {
        // replace swaps out any fragment already in the container, so only one details fragment is
        // left there.
        getSupportFragmentManager().beginTransaction().replace(R.id.set, new MsgDetailsFragment()).commit();
    }

    @Override
    public void onClick(View v) {

    }
}

/*
 * Hosts the message list: when the base activity calls initData, a new MessageFragment replaces
 * whatever sits in the R.id.set container. getTitleBar returns null, and the fragment binds and
 * fills its own title bar instead.
 */
package com.example.nzkjcdz.ui.msg.activity;

import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.ui.msg.fragment.MessageFragment;

public class MsgActivity extends BaseActivity {

    @Override
    protected View getTitleBar() { return null; }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg;
    }

    @Override
    protected void initData() {
        getSupportFragmentManager().beginTransaction().replace(R.id.set,new MessageFragment()).commit();
    }

    @Override
    public void onClick(View v) {

    }
}

/*
 * Screen that provides no title bar view and shows the feedback form by placing a FeedbackFragment
 * in its container layout.
 */
package com.example.nzkjcdz.ui.site.activity;

import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.ui.site.fragment.FeedbackFragment;

public class FeedbackActivity extends BaseActivity {
    @Override
    protected View getTitleBar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initData() {
        // replace rather than add, so any fragment already in the container is removed first.
        getSupportFragmentManager().beginTransaction().replace(R.id.set, new FeedbackFragment()).commit();
    }

    @Override
    public void onClick(View v) {

    }
}

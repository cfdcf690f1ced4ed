/*
 * Hosts the community details screen. It supplies the activity_community layout and no title bar
 * of its own, and shows a new CommunityDetailsFragment in R.id.set.
 */
package com.example.nzkjcdz.ui.community.activity;

import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.ui.community.fragment.CommunityDetailsFragment;

public class CommunityDetailsActivity extends BaseActivity {
    @Override
    protected View getTitleBar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_community;
    }

    @Override
    protected void initData() {
        // replace removes whatever fragment R.id.set already holds before the details fragment is
        // added.
        getSupportFragmentManager().beginTransaction().replace(R.id.set, new CommunityDetailsFragment()).commit();
    }

    @Override
    public void onClick(View v) {

    }
}

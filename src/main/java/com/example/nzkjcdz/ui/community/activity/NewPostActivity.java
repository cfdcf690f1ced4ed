/*
 * Hosts the new-post screen. It uses the activity_new_post layout with no title bar of its own and
 * places a new NewPostFragment in R.id.set.
 */
package com.example.nzkjcdz.ui.community.activity;

import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.ui.community.fragment.NewPostFragment;

public class NewPostActivity extends BaseActivity {
    @Override
    protected View getTitleBar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_post;
    }

    @Override
    protected void initData() {
        // replace leaves exactly this one fragment in the R.id.set container.
        getSupportFragmentManager().beginTransaction().replace(R.id.set, new NewPostFragment()).commit();
    }

    @Override
    public void onClick(View v) {

    }
}

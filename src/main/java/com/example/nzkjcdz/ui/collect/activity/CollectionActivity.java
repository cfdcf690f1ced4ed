/*
 * Hosts the collection screen. It supplies the activity_collection layout and no title bar of its
 * own, then puts a new CollectionFragment into the container R.id.set, where the list and its
 * handling live.
 */
package com.example.nzkjcdz.ui.collect.activity;

import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.ui.collect.fragment.CollectionFragment;

public class CollectionActivity extends BaseActivity {
    @Override
    protected View getTitleBar() {
        // No title bar view is supplied here, because the hosted CollectionFragment sets up its
        // own titleBar.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    protected void initData() {
        // replace removes any fragment already in R.id.set, so only one list fragment sits in the
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.set, new CollectionFragment()).commit();
    }

    @Override
    public void onClick(View v) {

    }
}

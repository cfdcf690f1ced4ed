/*
 * Hosts a MoneyFragment. It returns no title bar view, uses the activity_money layout, and fills
 * the set container with a new fragment when data is initialised.
 */
package com.example.nzkjcdz.ui.money.activity;

import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.ui.money.fragment.MoneyFragment;

public class MoneyActivity extends BaseActivity {
    @Override
    protected View getTitleBar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_money;
    }

    @Override
    protected void initData() {
        // replace, rather than add, removes any fragment already in the set container first.
        getSupportFragmentManager().beginTransaction().replace(R.id.set,new MoneyFragment()).commit();
    }

    @Override
    public void onClick(View view) {

    }

}

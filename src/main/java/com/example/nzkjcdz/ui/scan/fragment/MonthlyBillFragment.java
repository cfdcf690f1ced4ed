/*
 * Monthly bill screen that only supplies its layout; initData and onClick are empty, so it loads
 * nothing and reacts to no clicks.
 */
package com.example.nzkjcdz.ui.scan.fragment;

import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.fragment.BaseFragment;

/**
 * 月度账单
 */
public class MonthlyBillFragment extends BaseFragment {
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_monthly_bill;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}

/*
 * Shows the car purchase and rental detail layout as a static screen; initData and onClick are
 * empty, so it loads no data and handles no taps.
 */
package com.example.nzkjcdz.ui.carrenting.fragment;

import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.fragment.BaseFragment;

/**
 * 买/租车详情
 */
public class CarRentingDetailsFragment extends BaseFragment {

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_car_renting_details;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}

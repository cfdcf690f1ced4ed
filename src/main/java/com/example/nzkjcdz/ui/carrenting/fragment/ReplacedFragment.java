/*
 * Fragment that only inflates fragment_replaced, with no data setup or click handling.
 */
package com.example.nzkjcdz.ui.carrenting.fragment;

import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.fragment.BaseFragment;

public class ReplacedFragment extends BaseFragment {
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_replaced;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}

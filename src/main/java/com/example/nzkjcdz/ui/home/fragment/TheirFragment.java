/*
 * Shows a titled screen whose purchase button swaps in a new PurchaseFragment, while the title
 * bar's back control closes the host activity.
 */
package com.example.nzkjcdz.ui.home.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.view.TitleBarLayout;

public class TheirFragment extends BaseFragment {
    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;
    @BindView(R.id.btn_purchase)
    Button btn_purchase;
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_their;
    }

    @Override
    protected void initData() {
        titleBar.setTitle("绿色家园");
        titleBar.setBackOnClick(this);
        titleBar.setBackVisibility(View.VISIBLE);
    }

    @OnClick({R.id.btn_purchase})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_purchase:
                // A fresh PurchaseFragment is created on every click and passed with its tag
                // string.
                switchContentAndAddToBackStack(new PurchaseFragment(),"PurchaseFragment");
                break;
            // No @OnClick entry covers this id; the click arrives through the listener set by
            // setBackOnClick in initData.
            case R.id.iv_back:
                getActivity().finish();
                break;
        }
    }
}

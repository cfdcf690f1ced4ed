package com.example.nzkjcdz.ui.msg.fragment;

import android.view.View;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.fragment.BaseFragment;

/**
 * 消息详情
 *
 */
public class MsgDetailsFragment extends BaseFragment {

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_msg_details;
    }

    /**
     * The details screen has no data to set up here.
     */
    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {

    }



}

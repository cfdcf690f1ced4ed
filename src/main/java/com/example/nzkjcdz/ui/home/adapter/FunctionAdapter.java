/*
 * Binds FunctionInfo items to list rows, each showing a name and a drawable icon looked up from a
 * resource id. Taps on ll_function are passed to the adapter's item-child click listener. The
 * stored context is used to resolve each icon.
 */
package com.example.nzkjcdz.ui.home.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.home.bean.FunctionInfo;

/**
 *
 * 功能
 */

public class FunctionAdapter extends BGAAdapterViewAdapter<FunctionInfo> {

    private Context mContext;

    public FunctionAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
        this.mContext = context;
    }


    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper) {
        super.setItemChildListener(helper);
        helper.setItemChildClickListener(R.id.ll_function);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, FunctionInfo model) {
        helper.setText(R.id.tv_name,model.getName());
        ImageView iv_imageView = helper.getView(R.id.iv_imageView);
        // getIcon() must return a valid drawable resource id, or getDrawable throws
        // Resources.NotFoundException.
        iv_imageView.setImageDrawable(mContext.getResources().getDrawable(model.getIcon()));


    }
}

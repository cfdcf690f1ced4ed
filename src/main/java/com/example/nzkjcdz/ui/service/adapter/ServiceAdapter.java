/*
 * Shows each service category as a row with its name and a non-scrolling grid of its sub-services.
 * Every bind creates a new ServiceSubAdapter and fills it with the model's list. The row container
 * ll_big gets match-parent height only for the category named "便利"; all other categories wrap
 * their content.
 */
package com.example.nzkjcdz.ui.service.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.ui.service.bean.ServiceListInfo;
import com.example.nzkjcdz.view.NoScrollGridView;

public class ServiceAdapter extends BGARecyclerViewAdapter<ServiceListInfo> {
    public ServiceAdapter(RecyclerView recyclerView, int defaultItemLayoutId) {
        super(recyclerView, defaultItemLayoutId);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, ServiceListInfo model) {
        NoScrollGridView gridView = helper.getView(R.id.gridView);
        LinearLayout ll_big = helper.getView(R.id.ll_big);
        helper.setText(R.id.tv_name, model.name);

        ServiceSubAdapter subAdapter = new ServiceSubAdapter(App.getInstance(), R.layout.item_sub_service);
        gridView.setAdapter(subAdapter);
        subAdapter.setData(model.list);
        // model.name must not be null, because equals is called on it.
        if (model.name.equals("便利")) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ll_big.setLayoutParams(lp);
        }else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_big.setLayoutParams(lp);
        }
    }
}

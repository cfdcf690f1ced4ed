/*
 * Fills each grid cell with a sub-service's name and icon. Tapping a cell posts a ServiceSubEvent
 * carrying that item on the default EventBus, so any subscriber handles the choice.
 */
package com.example.nzkjcdz.ui.service.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.service.bean.ServiceListInfo;
import com.example.nzkjcdz.ui.service.event.ServiceSubEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：服务
 */
public class ServiceSubAdapter extends BGAAdapterViewAdapter<ServiceListInfo.ServiceSubInfo> {
    public ServiceSubAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, ServiceListInfo.ServiceSubInfo model) {
        helper.setText(R.id.tv_name, model.name);
        LinearLayout ll_sub = helper.getView(R.id.ll_sub);
        ImageView imageView = helper.getView(R.id.iv_imageView);
        // A new listener is set on every bind, so a reused cell posts the item it currently shows
        // rather than an earlier one.
        ll_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ServiceSubEvent(model));
            }
        });
        // model.url is used as a drawable resource id, not a link; an id that isn't a drawable
        // makes getDrawable throw.
        imageView.setImageDrawable(mContext.getResources().getDrawable(model.url));
    }
}

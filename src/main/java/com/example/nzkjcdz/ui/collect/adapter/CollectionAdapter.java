package com.example.nzkjcdz.ui.collect.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.collect.bean.CollectionInfo;

public class CollectionAdapter extends BGARecyclerViewAdapter<CollectionInfo.ChargeCollect> {
    public CollectionAdapter(RecyclerView recyclerView, int itemLayoutId) {
        super(recyclerView, itemLayoutId);
    }

    /**
     * Only items whose category equals "充电" show a station name and icon; other rows show their
     * category alone, so a recycled holder keeps nothing of its last item. A null category
     * throws here.
     */
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, CollectionInfo.ChargeCollect model) {
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_type = helper.getView(R.id.tv_type);
        ImageView iv_imageView=helper.getView(R.id.iv_imageView);

        if (model.category.equals("充电")){
            tv_name.setText(model.station.name);
            tv_type.setText(model.category);
            iv_imageView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.order_charge));
        } else {
            tv_name.setText("");
            tv_type.setText(model.category);
            iv_imageView.setImageDrawable(null);
        }
    }
}

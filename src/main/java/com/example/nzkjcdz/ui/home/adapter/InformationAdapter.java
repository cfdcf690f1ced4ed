/*
 * Binds BroadcastInfo.DynamicsActivity items to news rows: title, a shortened add time, body text
 * in tv_type and an image loaded with the normal image options. Taps on ll_function go to the
 * adapter's item-child click listener.
 */
package com.example.nzkjcdz.ui.home.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.home.bean.BroadcastInfo;
import com.example.nzkjcdz.utils.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class InformationAdapter extends BGAAdapterViewAdapter<BroadcastInfo.DynamicsActivity> {
    private Context mContext;

    public InformationAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
        this.mContext = context;
    }


    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper) {
        super.setItemChildListener(helper);
        helper.setItemChildClickListener(R.id.ll_function);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, BroadcastInfo.DynamicsActivity model) {
        helper.setText(R.id.tv_name,model.title);
        // A null addtime becomes an empty string, so the length check below cannot throw.
        String time= model.addtime == null?"":model.addtime;
        // Keeps only the first 11 characters: a 19-character value is cut to 11, and shorter
        // values pass unchanged.
        if(time.length()>=11){
            time=time.substring(0,11);
        }
        helper.setText(R.id.tv_time,time);
        helper.setText(R.id.tv_type,model.dynamicsbody);
        ImageView iv_imageView = helper.getView(R.id.iv_imageView);
        ImageLoader.getInstance().displayImage(model.photopath, iv_imageView, ImageLoadUtils.getNormalOptions());


    }

}

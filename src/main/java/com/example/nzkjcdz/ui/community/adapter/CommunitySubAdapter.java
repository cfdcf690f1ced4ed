/*
 * Renders each reply as one line: the poster's name in a blue font, a colon, then the reply
 * content, all parsed with Html.fromHtml.
 */
package com.example.nzkjcdz.ui.community.adapter;

import android.content.Context;
import android.text.Html;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.community.bean.CommunityInfo;

public class CommunitySubAdapter extends BGAAdapterViewAdapter<CommunityInfo.TopicList.Replys> {


    public CommunitySubAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, CommunityInfo.TopicList.Replys model) {
        String content = model.content;
        // A null name becomes the placeholder. The content is inserted as-is, so any markup in it
        // is interpreted as well.
        helper.setText(R.id.tv_sub_comment, Html.fromHtml("<span><font color=\"#368FEB\">" + (model.memberName == null ? "匿名" : model.memberName) + "</span>: " + content));
    }


}

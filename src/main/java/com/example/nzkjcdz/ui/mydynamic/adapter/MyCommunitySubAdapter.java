/*
 * Draws one community reply as a single line through Html.fromHtml. The line is the author's name,
 * or 匿名 when null, in a fixed colour, followed by a colon and the reply text. Because the string
 * is parsed as HTML, markup inside the name or content is interpreted, and a null content shows as
 * "null".
 */
package com.example.nzkjcdz.ui.mydynamic.adapter;

import android.content.Context;
import android.text.Html;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.mydynamic.bean.MyCommunityInfo;

public class MyCommunitySubAdapter extends BGAAdapterViewAdapter<MyCommunityInfo.CommentsNew.Replys> {

    public MyCommunitySubAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, MyCommunityInfo.CommentsNew.Replys model) {
        String content = model.content;
        helper.setText(R.id.tv_sub_comment, Html.fromHtml("<span><font color=\"#368FEB\">" + (model.memberName == null ? "匿名" : model.memberName) + "</span>: " + content));

    }

}

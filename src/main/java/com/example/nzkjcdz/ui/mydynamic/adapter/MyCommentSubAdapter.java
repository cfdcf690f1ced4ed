/*
 * Draws one reply as a single line through Html.fromHtml. The line is the author's name, or 匿名
 * when null, in a fixed colour, then a colon and the reply text. Because the joined string is
 * parsed as HTML, markup inside the name or the content is interpreted too, and a null content
 * shows as "null".
 */
package com.example.nzkjcdz.ui.mydynamic.adapter;

import android.content.Context;
import android.text.Html;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.mydynamic.bean.MyCommentInfo;

public class MyCommentSubAdapter extends BGAAdapterViewAdapter<MyCommentInfo.Comments.ReplyList> {

    public MyCommentSubAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, MyCommentInfo.Comments.ReplyList model) {
        String content = model.content;
        helper.setText(R.id.tv_sub_comment, Html.fromHtml("<span><font color=\"#368FEB\">" + (model.memberName == null ? "匿名" : model.memberName) + "</span>: " + content));

    }

}

/*
 * List adapter for the replies under a comment, rendering each as a colored author name, a colon
 * and the reply text on one styled line.
 */
package com.example.nzkjcdz.ui.site.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import cn.bingoogolapple.androidcommon.adapter.BGAAdapterViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.site.bean.CommentInfo;
import com.example.nzkjcdz.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentSubAdapter extends BGAAdapterViewAdapter<CommentInfo.Comments.ReplyList> {


    public CommentSubAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, CommentInfo.Comments.ReplyList model) {
        String content = model.content;
        String name;
        // An empty author name is replaced by a placeholder, so the digit check below never runs
        // on an empty string.
        if (model.memberName.equals("")){
            name = "匿名";
        }else {
            name = model.memberName;
        }
        // all-digit names (phone numbers) are masked
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(name);
        // Name and content are HTML-escaped before Html.fromHtml, so markup in user text shows as
        // plain characters and only the font tag added here changes the color. A name like
        // "13800001111" goes through Utils.replaceNum2Star, while "Tom1" is shown as is.
        helper.setText(R.id.tv_sub_comment, Html.fromHtml("<span>" + "<font color=\"#368FEB\">"+TextUtils.htmlEncode(String.valueOf(m.matches() ? Utils.replaceNum2Star(name):name))+"</span>" + ": " +TextUtils.htmlEncode(String.valueOf(content))));
    }
}

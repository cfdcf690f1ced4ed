/*
 * Binds each community topic into a RecyclerView row: text fields, the like icon, the poster's
 * avatar, the first photo, and a nested ListView of replies filled by CommunitySubAdapter.
 * setItemChildListener registers the clickable child views. fillData resets every view it touches
 * on each bind because rows are recycled. Image paths in the model are relative, so the avatar and
 * the photo are both prefixed with the same fixed host before Universal Image Loader loads them.
 */
package com.example.nzkjcdz.ui.community.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.ui.community.bean.CommunityInfo;
import com.example.nzkjcdz.utils.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CommunityAdapter extends BGARecyclerViewAdapter<CommunityInfo.TopicList> {


    public CommunityAdapter(RecyclerView recyclerView, int layoutResId) {
        super(recyclerView, layoutResId);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // Only these five views report item-child clicks. Both iv_likeSum and ll_likeSum are
        // registered, so a like tap can arrive under either id.
        helper.setItemChildClickListener(R.id.iv_comment);
        helper.setItemChildClickListener(R.id.iv_likeSum);
        helper.setItemChildClickListener(R.id.ll_likeSum);
        helper.setItemChildClickListener(R.id.iv_imageView);
        helper.setItemChildClickListener(R.id.iv_head);

    }


    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, CommunityInfo.TopicList model) {

        // A null member name falls back to a fixed placeholder string. A null time, content or
        // type name is passed through unchanged.
        helper.setText(R.id.tv_name, model.memberName == null ? "匿名" : model.memberName);
        helper.setText(R.id.tv_time, model.time);
        helper.setText(R.id.tv_comment_content, model.content);
        // The numeric counts are turned into text by concatenation, so a likeSum of 3 shows as
        // "3".
        helper.setText(R.id.tv_likeSum, model.likeSum + "");
        helper.setText(R.id.tv_replyCount, model.replyCount + "");
        helper.setText(R.id.tv_topicTypeName, model.topicTypeName);

        ListView listView = helper.getView(R.id.listView);

        ArrayList<CommunityInfo.TopicList.Replys> replys = model.replys;
        // A row whose reply list is null clears the adapter its recycled ListView held before, so
        // replies from another topic cannot show.
        if (replys != null) {
            // A new sub-adapter is built on every bind with the application context, and it is
            // attached before its data is set.
            CommunitySubAdapter communitySubAdapter = new CommunitySubAdapter(App.getInstance(), R.layout.item_sub_comment);
            listView.setAdapter(communitySubAdapter);
            communitySubAdapter.setData(replys);
        } else {
            listView.setAdapter(null);
        }

        ImageView iv_likeSum = helper.getView(R.id.iv_likeSum);
        // Both branches set an image, so a recycled row never keeps the previous topic's liked
        // state.
        if (model.isCommentLike) {
            iv_likeSum.setImageResource(R.mipmap.up_press);
        } else {
            iv_likeSum.setImageResource(R.mipmap.community_up);
        }


        ImageView iv_imageView = helper.getView(R.id.iv_imageView);
        ImageView iv_head = helper.getView(R.id.iv_head);
        // The avatar URL is the fixed host followed by the relative path in model.icon.
        String icon = "http://charging.example" + model.icon;

        //发布人头像
        ImageLoader.getInstance().displayImage(icon, iv_head, ImageLoadUtils.getRoundnessOptions());

        //动态内容图片
        ArrayList<String> photos = model.photos;
        // Only the first photo is shown. A null or empty list hides the view with GONE, so it
        // takes no space in the row.
        if (photos != null && photos.size() > 0) {
            String photo = "http://charging.example" + photos.get(0);
            ImageLoader.getInstance().displayImage(photo, iv_imageView, ImageLoadUtils.getNormalOptions(R.mipmap.service_imag));
            // Scale type and visibility are set again here because a recycled row may last have
            // been hidden.
            iv_imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv_imageView.setVisibility(View.VISIBLE);
        } else {
            iv_imageView.setVisibility(View.GONE);
        }
    }
}

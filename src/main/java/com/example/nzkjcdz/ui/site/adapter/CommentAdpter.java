/*
 * Recycler adapter for site comments. fillData fills a row with the author, like count, time, star
 * rating, text, a nested reply list, like icon, avatar and up to three photos. Images load through
 * the shared ImageLoader from URLs made by prefixing the server base to the relative paths in the
 * model. setItemChildListener registers the tappable parts of a row so the host's item-child click
 * listener can tell which one was hit.
 */
package com.example.nzkjcdz.ui.site.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.ui.site.bean.CommentInfo;
import com.example.nzkjcdz.utils.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentAdpter extends BGARecyclerViewAdapter<CommentInfo.Comments> {


    public CommentAdpter(RecyclerView recyclerView, int defaultItemLayoutId) {
        super(recyclerView, defaultItemLayoutId);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper holder, int viewType) {
        // Seven child views are registered: the comment icon and label, the like area, the three
        // photo slots and the avatar.
        holder.setItemChildClickListener(R.id.iv_comment);
        holder.setItemChildClickListener(R.id.tv_comment);
        holder.setItemChildClickListener(R.id.ll_likeSum);
        holder.setItemChildClickListener(R.id.iv_comment_pto1);
        holder.setItemChildClickListener(R.id.iv_comment_pto2);
        holder.setItemChildClickListener(R.id.iv_comment_pto3);
        holder.setItemChildClickListener(R.id.iv_head);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, CommentInfo.Comments model) {
        RatingBar ratingBar= helper.getView(R.id.rating_bar);
        ListView listView = helper.getView(R.id.listView);
        helper.setText(R.id.tv_user_name,model.memberName==null?"匿名":model.memberName);
        helper.setText(R.id.tv_likeSum, model.praisenum + "");
        helper.setText(R.id.tv_time, model.time);
        String level = model.level;
        // An empty or null level gives zero stars. Any other level text is parsed as a float, so
        // "4.5" shows four and a half stars.
        if (TextUtils.isEmpty(level)){
            ratingBar.setRating(0);
        }else {
            ratingBar.setRating(Float.valueOf(level));
        }
        helper.setText(R.id.tv_comment_content,model.content);
        ArrayList<CommentInfo.Comments.ReplyList> replyList = model.replyList;
        // With a null reply list the recycled row's ListView drops the previous item's replies.
        if (replyList != null) {
            // A new sub-adapter is built on each bind, so the nested ListView shows only this
            // comment's replies.
            CommentSubAdapter commentSubAdapter = new CommentSubAdapter(App.getInstance(), R.layout.item_sub_comment);
            listView.setAdapter(commentSubAdapter);
            commentSubAdapter.setData(replyList);
        } else {
            listView.setAdapter(null);
        }
        ImageView iv_likeSum = helper.getView(R.id.iv_likeSum);
        // The like icon is set in both branches so a recycled row does not keep the previous
        // item's state.
        if (model.ispraise){
            iv_likeSum.setImageResource(R.mipmap.up_press);
        }else {
            iv_likeSum.setImageResource(R.mipmap.community_up);
        }
        ImageView iv_head = helper.getView(R.id.iv_head);
        // iconUrl is appended directly to the server base, and the avatar is drawn with the round
        // display options.
        String url = "http://app-server.example"+model.iconUrl;
        ImageLoader.getInstance().displayImage(url,iv_head, ImageLoadUtils.getRoundnessOptions());
         LinearLayout LLCommentPto = helper.getView(R.id.ll_comment_pto);
        ImageView ivCommentPto1 = helper.getView(R.id.iv_comment_pto1);
        ImageView ivCommentPto2 = helper.getView(R.id.iv_comment_pto2);
        ImageView ivCommentPto3 = helper.getView(R.id.iv_comment_pto3);
        // The photo paths are first joined into one string with a comma after each, so ["/a.jpg",
        // "/b.jpg"] becomes "/a.jpg,/b.jpg,". An empty result means there are no photos and hides
        // the whole photo strip.
        String pto = "";
        List<String> photos = model.photos;
        if (photos != null){
            for (String photo : photos) {
                pto+=photo+",";
            }
        }

        if (TextUtils.isEmpty(pto)){
            LLCommentPto.setVisibility(View.GONE);
        }else {
            LLCommentPto.setVisibility(View.VISIBLE);
            if (pto.contains(",")){
                // String.split drops the trailing empty piece, so the example yields two paths.
                // All three slots are first reset to INVISIBLE, which keeps their layout space,
                // and then one slot is shown per path.
                String[] split = pto.split(",");
                ivCommentPto1.setVisibility(View.INVISIBLE);
                ivCommentPto2.setVisibility(View.INVISIBLE);
                ivCommentPto3.setVisibility(View.INVISIBLE);
                List<String> ptoList = new ArrayList<>();
                for (int i = 0; i < split.length; i++) {
                    ptoList.add("http://app-server.example"+split[i]);
                }
                // Only indexes 0 to 2 have a slot, so a fourth or later photo is not displayed.
                // With two photos the third slot stays INVISIBLE.
                for (int i = 0; i < ptoList.size(); i++) {
                    if (i == 0){
                        ImageLoader.getInstance().displayImage(ptoList.get(i),ivCommentPto1, ImageLoadUtils.getNormalOptions(R.mipmap.service_imag));
                        ivCommentPto1.setVisibility(View.VISIBLE);
                    }else if (i == 1){
                        ImageLoader.getInstance().displayImage(ptoList.get(i),ivCommentPto2, ImageLoadUtils.getNormalOptions(R.mipmap.service_imag));
                        ivCommentPto2.setVisibility(View.VISIBLE);
                    }else if (i == 2){
                        ImageLoader.getInstance().displayImage(ptoList.get(i),ivCommentPto3, ImageLoadUtils.getNormalOptions(R.mipmap.service_imag));
                        ivCommentPto3.setVisibility(View.VISIBLE);
                    }
                }
            }else {
                ivCommentPto1.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("http://app-server.example"+pto,ivCommentPto1, ImageLoadUtils.getNormalOptions(R.mipmap.service_imag));
                ivCommentPto2.setVisibility(View.INVISIBLE);
                ivCommentPto3.setVisibility(View.INVISIBLE);
            }
        }
    }
}

/*
 * Binds one of the user's comments to a row. The row shows the author, the like count, the time, a
 * star rating parsed from text, the content, a nested ListView of replies, a round avatar and up
 * to three photos. The photo paths are joined into one comma-separated string and then split
 * again, and each path and the avatar path are joined to a fixed host prefix. Taps on the three
 * photo views are reported as child clicks to whoever listens on this adapter.
 */
package com.example.nzkjcdz.ui.mydynamic.adapter;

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
import com.example.nzkjcdz.ui.mydynamic.bean.MyCommentInfo;
import com.example.nzkjcdz.utils.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyCommentAdpter extends BGARecyclerViewAdapter<MyCommentInfo.Comments> {

    public MyCommentAdpter(RecyclerView recyclerView, int defaultItemLayoutId) {
        super(recyclerView, defaultItemLayoutId);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // Registers the three photo views as child click targets. The listener set on the adapter
        // gets the tapped view id and the position.
        helper.setItemChildClickListener(R.id.iv_comment_pto1);
        helper.setItemChildClickListener(R.id.iv_comment_pto2);
        helper.setItemChildClickListener(R.id.iv_comment_pto3);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, MyCommentInfo.Comments model) {
        RatingBar ratingBar = helper.getView(R.id.rating_bar);//星级评价view
        ListView listView = helper.getView(R.id.listView);//回复列表view
        helper.setText(R.id.tv_user_name,model.memberName == null ? "匿名" : model.memberName);//用户昵称
        // A null like count shows as "0", and the author falls back to 匿名. The time is shown as it
        // is, with no fallback.
        helper.setText(R.id.tv_likeSum,model.likeSum == null ? "0" : model.likeSum);//点赞数量
        helper.setText(R.id.tv_time,model.time);//时间
        String level = model.level;//星级评价
        if (TextUtils.isEmpty(level)){
            ratingBar.setRating(0);
        }else {
            // Float.valueOf accepts text like "4.5", giving 4.5 stars. Text that is not a number
            // throws NumberFormatException, which this method does not catch.
            Float rating = Float.valueOf(level);
            ratingBar.setRating(rating);//set用户的星级评价
        }
        helper.setText(R.id.tv_comment_content,model.content);//评论内容

        ArrayList<MyCommentInfo.Comments.ReplyList> replyList = model.replys;//回复集合
        // A new sub-adapter is made on every bind; null replies clear the adapter of the recycled
        // row.
        if (replyList != null){
            // A new sub-adapter is built on each bind. It uses the application context and the
            // item_sub_comment row layout.
            MyCommentSubAdapter adapter = new MyCommentSubAdapter(App.getInstance(),R.layout.item_sub_comment);
            listView.setAdapter(adapter);
            adapter.setData(replyList);
        }else {
            listView.setAdapter(null);
        }


        ImageView iv_head = helper.getView(R.id.iv_head);//头像
        // The icon path is appended to a fixed host prefix. A null iconUrl becomes the text "null"
        // in the URL.
        String url = "http://charge.example"+model.iconUrl;//头像url
        ImageLoader.getInstance().displayImage(url,iv_head, ImageLoadUtils.getRoundnessOptions());//头像

        LinearLayout LLCommentPto = helper.getView(R.id.ll_comment_pto);//我的评论图片
        ImageView ivCommentPto1 = helper.getView(R.id.iv_comment_pto1);
        ImageView ivCommentPto2 = helper.getView(R.id.iv_comment_pto2);
        ImageView ivCommentPto3 = helper.getView(R.id.iv_comment_pto3);

        // Each path gets a trailing comma, so ["a.jpg", "b.jpg"] becomes "a.jpg,b.jpg,". A null or
        // empty list leaves the string empty.
        String pto = "";
        List<String> photosLst = model.photosLst;//评论图片
        if (photosLst != null){
            for (String str : photosLst){
                pto = pto + str + ",";
            }
        }
        // An empty string hides the whole photo area, which also resets rows that showed photos
        // before being recycled.
        if (TextUtils.isEmpty(pto)){
            LLCommentPto.setVisibility(View.GONE);
        }else {
            LLCommentPto.setVisibility(View.VISIBLE);
            if (pto.contains(",")){//按逗号拆分图片
                // split drops trailing empty strings, so "a.jpg,b.jpg," gives two paths. A list
                // holding only empty strings gives no paths, which shows the area with all three
                // views invisible.
                String[] split = pto.split(",");
                // All three views are reset to INVISIBLE before filling. Unused slots keep their
                // space in the layout and show nothing left from a recycled row.
                ivCommentPto1.setVisibility(View.INVISIBLE);
                ivCommentPto2.setVisibility(View.INVISIBLE);
                ivCommentPto3.setVisibility(View.INVISIBLE);

                //把图片补全url
                List<String> ptoList = new ArrayList<>();
                for (int i = 0; i < split.length; i ++){
                    ptoList.add("http://charge.example"+split[i]);
                }
                //最多显示前三张
                for (int j = 0; j <  ptoList.size(); j++){
                    if (j == 0){//第一张
                        ImageLoader.getInstance().displayImage(ptoList.get(j), ivCommentPto1, ImageLoadUtils.getNormalOptions(R.mipmap.service_imag));
                        ivCommentPto1.setVisibility(View.VISIBLE);
                    }else if (j == 1){
                        ImageLoader.getInstance().displayImage(ptoList.get(j), ivCommentPto2, ImageLoadUtils.getNormalOptions(R.mipmap.service_imag));
                        ivCommentPto2.setVisibility(View.VISIBLE);
                    }else if (j == 2){
                        ImageLoader.getInstance().displayImage(ptoList.get(j), ivCommentPto3, ImageLoadUtils.getNormalOptions(R.mipmap.service_imag));
                        ivCommentPto3.setVisibility(View.VISIBLE);
                    }
                }

            }else {
                ivCommentPto1.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("http://charge.example" + pto, ivCommentPto1, ImageLoadUtils.getNormalOptions(R.mipmap.service_imag));
                ivCommentPto2.setVisibility(View.INVISIBLE);
                ivCommentPto3.setVisibility(View.INVISIBLE);
            }
        }
    }
}

/*
 * Binds one of the user's community posts to a row. The row shows the time, the content, the like
 * count, the reply count, a nested ListView of replies, at most one photo and a round avatar. The
 * name shown comes from the current user's profile instead of the item. Taps on the photo view are
 * reported as child clicks to whoever listens on this adapter.
 */
package com.example.nzkjcdz.ui.mydynamic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.ui.mydynamic.bean.MyCommunityInfo;
import com.example.nzkjcdz.utils.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyCommunityAdapter extends BGARecyclerViewAdapter<MyCommunityInfo.CommentsNew> {

    public MyCommunityAdapter(RecyclerView recyclerView, int defaultItemLayoutId) {
        super(recyclerView, defaultItemLayoutId);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // Only the photo view is a child click target. The listener on the adapter gets its id and
        // the row position.
        helper.setItemChildClickListener(R.id.iv_imageView);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, MyCommunityInfo.CommentsNew model) {
        // Every row shows the same name, taken from the logged-in user's profile rather than from
        // the item.
        helper.setText(R.id.tv_name, App.getInstance().getPersonInfo().name);//用户昵称
        helper.setText(R.id.tv_time,model.time);//时间
        helper.setText(R.id.tv_comment_content,model.content);//评论内容
        helper.setText(R.id.tv_likeSum,model.likeSum);//点赞数量
        // A null reply list counts as 0, so the count and the nested list below agree on that
        // case.
        helper.setText(R.id.tv_replyCount,""+(model.replys == null ? 0 : model.replys.size()));

        LinearLayout view = helper.getView(R.id.ll_type);//主题view
        // The topic label is hidden on every row. The ll_type view fetched above is not changed.
        helper.setVisibility(R.id.tv_topicTypeName,View.GONE);//主题对话

        ListView listView = helper.getView(R.id.listView);//回复
        ArrayList<MyCommunityInfo.CommentsNew.Replys> replys = model.replys;
        // A new sub-adapter is made per bind; null replies clear the recycled ListView's old
        // adapter.
        if (replys != null){
            // A new sub-adapter per bind, using the application context and the item_sub_comment
            // row layout.
            MyCommunitySubAdapter adapter = new MyCommunitySubAdapter(App.getInstance(),R.layout.item_sub_comment);
            listView.setAdapter(adapter);
            adapter.setData(replys);
        }else {
            listView.setAdapter(null);
        }

        ImageView iv_imageView = helper.getView(R.id.iv_imageView);//评论照片
        ArrayList<String> photosLst = model.photosLst;//评论图片
        // Only the first photo is shown, however many the list holds. An empty or null list hides
        // the view.
        if (photosLst != null && photosLst.size() > 0){
            String pto = "http://charge.example" + photosLst.get(0);//图片完整url
            ImageLoader.getInstance().displayImage(pto, iv_imageView, ImageLoadUtils.getNormalOptions(R.mipmap.service_imag));
            iv_imageView.setVisibility(View.VISIBLE);
        }else {
            iv_imageView.setVisibility(View.GONE);
        }

        ImageView iv_head = helper.getView(R.id.iv_head);//头像
        // The icon path is appended to the same fixed host prefix used for the photo. A null
        // iconUrl becomes the text "null" in the URL.
        String url = "http://charge.example"+model.iconUrl;//头像url
        ImageLoader.getInstance().displayImage(url,iv_head, ImageLoadUtils.getRoundnessOptions());//头像
    }
}

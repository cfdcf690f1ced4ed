/*
 * Shows one community topic, chosen by the "id" string extra of the hosting activity's intent.
 * initData stores that id and wires the title bar's back button to this fragment.
 * getNetworkRequest shows a wait dialog, then getDatas posts the id to the getTopicDetail
 * interface. Either callback dismisses the dialog, and the response JSON is only logged.
 */
package com.example.nzkjcdz.ui.community.fragment;

import android.view.View;

import butterknife.BindView;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.JsonObject;

public class CommunityDetailsFragment extends BaseFragment {
    private String id;//帖子编号
    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_community_details;
    }

    @Override
    protected void initData() {
        // getDatas sends whatever this field holds, so the extra must be read before the request
        // runs. A missing extra leaves the field null.
        id=getActivity().getIntent().getStringExtra("id");
        titleBar.setTitle("");
        titleBar.setBackOnClick(this);
        titleBar.setBackVisibility(View.VISIBLE);
    }

    @Override
    protected void getNetworkRequest() {
        LoadUtils.showWaitProgress(getActivity(), "");
        getDatas();
    }

    private void getDatas(){
        HttpSocket post = new HttpSocket();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id",id);
        post.setInterfaceName("getTopicDetail")
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        Utils.out("获取社区详情失败", "");
                        // Both callbacks dismiss the dialog, so the one opened in
                        // getNetworkRequest closes whether the request fails or succeeds.
                        LoadUtils.dissmissWaitProgress();
                    }

                    @Override
                    public void onPostResponse(String json) {
                        Utils.out("获取社区详情成功", json);
                        LoadUtils.dissmissWaitProgress();
                    }
                }).star(post);
    }

    @Override
    public void onClick(View v) {
        // A click from a view with the iv_back id closes the hosting activity. Any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

}

/*
 * Shows the user's own community posts as a paged list with pull-to-refresh and load-more, and
 * opens the picture viewer when a post's image is tapped. The flow matches the comment page.
 * getNetworkRequest shows a wait dialog and fetches, and the refresh and load-more listeners set
 * page and isRefresh before calling getDatas. The response then replaces or extends topicLists
 * before passing it to the adapter. The query differs from the comment page only in its type
 * string, and the list in its element type.
 */
package com.example.nzkjcdz.ui.mydynamic.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.mydynamic.adapter.MyCommunityAdapter;
import com.example.nzkjcdz.ui.mydynamic.bean.MyCommunityInfo;
import com.example.nzkjcdz.ui.other.activity.LookBigPictureActivity;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * 我的社区
 **/
public class MyCommunityFragment extends BaseFragment implements BGAOnItemChildClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.tv_prompt)
    TextView tv_prompt;

    /**
     * Page number starting at 1, sent with each query and compared with totalPage to switch
     * load-more on or off.
     */
    private int page = 1;
    private int maxIndex = 1;
    /**
     * True for the first load and refresh, false for load-more. It chooses between replacing and
     * appending, and whether a failure rolls page back.
     */
    private boolean isRefresh = true;
    private MyCommunityAdapter adapter;
    /**
     * List bound to the adapter and indexed by onItemChildClick, so adapter positions and list
     * indexes refer to the same post.
     */
    private ArrayList<MyCommunityInfo.CommentsNew> topicLists = new ArrayList<>();



    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_my_community;
    }

    @Override
    protected void initData() {
        adapter = new MyCommunityAdapter(recyclerView, R.layout.item_community);
        recyclerView.setLayoutManager(new LinearLayoutManager(App.getInstance()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Starting again at page 1 with isRefresh set makes the next response clear
                // topicLists first.
                isRefresh = true;
                page = 1;
                getDatas();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isRefresh = false;
                // Raised before the request and lowered again on failure, so a retry asks for
                // the same page.
                page++;
                getDatas();
            }
        });

    }

    @Override
    protected void getNetworkRequest() {
        LoadUtils.showWaitProgress(getActivity(), "");
        getDatas();
    }

    /**
     * 查询
     */

    private void getDatas() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        // This type string selects the community list from the same queryMyDynamics interface used
        // for comments.
        jsonObject.addProperty("mdynamicsType", "社区");
        jsonObject.addProperty("page", page);
        HttpSocket socket = new HttpSocket();
        socket.setContentJson(jsonObject.toString())
                .setInterfaceName("queryMyDynamics")
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        try {
                            LoadUtils.dissmissWaitProgress();
                            Utils.out("查询我的社区失败", "");
                            showToast("连接失败,请稍后再试!");
                            // Only a failed load-more undoes its page++. For example, page 4 goes
                            // back to 3, so the next attempt requests 4 again.
                            if (!isRefresh) {
                                page--;
                            }
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                            }
                            // On failure the empty prompt appears only when nothing has been
                            // loaded yet.
                            if (topicLists == null || topicLists.size() == 0) {
                                tv_prompt.setVisibility(View.VISIBLE);
                            } else {
                                tv_prompt.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onPostResponse(String jsonStr) {
                        Utils.out("查询我的社区成功", jsonStr);
                        MyCommunityInfo myCommunityInfo;
                        try {
                            // Unlike the comment page, the wait dialog is not closed before
                            // parsing; the finally block below closes it.
                            myCommunityInfo = new Gson().fromJson(jsonStr, MyCommunityInfo.class);
                            if (myCommunityInfo.failReason == 0) {
                                if (isRefresh) {
                                    topicLists.clear();
                                }
                                maxIndex = myCommunityInfo.totalPage;
                                // With totalPage 5, pages 1 to 4 keep load-more on and page 5
                                // turns it off.
                                if (page == maxIndex) {
                                    refreshLayout.setEnableLoadMore(false);
                                } else {
                                    refreshLayout.setEnableLoadMore(true);
                                }
                                // Empty state is decided from the first page, and only on refresh.
                                if (isRefresh) {
                                    if (myCommunityInfo.commentsNew == null || myCommunityInfo.commentsNew.size() == 0) {
                                        tv_prompt.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_prompt.setVisibility(View.GONE);
                                    }
                                }
                                if (myCommunityInfo.commentsNew != null) {
                                    topicLists.addAll(myCommunityInfo.commentsNew);
                                }
                            } else if (myCommunityInfo.failReason == 40102) {
                                // Code 40102 clears the stored user status and shows the
                                // DialogUtils dialog; the list stays as it was.
                                UserUtils.clearUserStatus();
                                DialogUtils.show20Dialog(getActivity());
                            } else {
                                showToast("请求失败,请稍后再试!");
                            }
                            // Any failed response on a load-more rolls page back, like the failure
                            // callback.
                            if (myCommunityInfo.failReason != 0 && !isRefresh) {
                                page--;
                            }
                            adapter.setData(topicLists);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs even when parsing or a null field throws, so the dialog and
                            // both spinners are stopped.
                            LoadUtils.dissmissWaitProgress();
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }
                }).star(socket);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        // Opens the viewer with every photo of the tapped post, each prefixed with the image host,
        // starting at index 1.
        switch (childView.getId()) {
            case R.id.iv_imageView:
                MyCommunityInfo.CommentsNew topicList = topicLists.get(position);

                ArrayList<String> photos = topicList.photosLst;

                ArrayList<String> images = new ArrayList<>();
                for (String str : photos) {
                    str = "http://img.example" + str;
                    images.add(str);
                }
                Intent intent = new Intent(App.getInstance(), LookBigPictureActivity.class);
                intent.putStringArrayListExtra("image_urls", images);
                intent.putExtra("image_index", 1);
                startActivity(intent);
                break;
        }
    }
}

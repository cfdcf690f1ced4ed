/*
 * Shows the user's own comments as a paged list with pull-to-refresh and load-more, and opens a
 * full-screen picture viewer when one of a comment's three photo slots is tapped.
 * getNetworkRequest shows a wait dialog and fetches the current page. The refresh and load-more
 * listeners reset or advance page and set isRefresh before calling the same getDatas. The response
 * callback then replaces or extends mList and hands it to the adapter, and the item-click handler
 * reads from that same list by position.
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
import com.example.nzkjcdz.ui.mydynamic.adapter.MyCommentAdpter;
import com.example.nzkjcdz.ui.mydynamic.bean.MyCommentInfo;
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
import java.util.List;

/**
 * 我的评论
 **/
public class MyCommentFragment extends BaseFragment implements BGAOnItemChildClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.tv_prompt)
    TextView tv_prompt;
    private MyCommentAdpter myCommentAdpter;

    /**
     * Backing list shared by the adapter and onItemChildClick; a refresh clears it and a load-more
     * appends to it.
     */
    private List<MyCommentInfo.Comments> mList = new ArrayList<>();


    /**
     * Page number starting at 1, sent with each query and compared with the server's totalPage to
     * decide whether load-more stays enabled.
     */
    private int page = 1;
    /**
     * True for the first load and for pull-to-refresh, false for load-more. It decides whether a
     * response replaces or extends mList and whether a failure rolls page back.
     */
    private boolean isRefresh = true;
    private int maxIndex = 1;
    /**
     * Holds the comment whose photos were last opened in the viewer.
     */
    private MyCommentInfo.Comments comments;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_my_comment;
    }

    @Override
    protected void initData() {
        myCommentAdpter = new MyCommentAdpter(recyclerView, R.layout.item_comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(App.getInstance()));
        recyclerView.setAdapter(myCommentAdpter);
        myCommentAdpter.setOnItemChildClickListener(this);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts from page 1, so the response clears mList before adding.
                isRefresh = true;
                page = 1;
                getDatas();

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isRefresh = false;
                // The page is raised before the request; a failed load-more lowers it again, so
                // the next try asks for the same page.
                page++;
                getDatas();
            }
        });

    }

    @Override
    protected void getNetworkRequest() {
        // Either callback of getDatas closes this dialog.
        LoadUtils.showWaitProgress(getActivity(), "");
        getDatas();
    }

    /**
     * 查询
     */

    private void getDatas() {
        // The request body holds the session token, the type string that selects the comment list,
        // and the page. The community page calls the same interface with a different type.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        jsonObject.addProperty("mdynamicsType", "评论");
        jsonObject.addProperty("page", page);
        HttpSocket socket = new HttpSocket();
        socket.setContentJson(jsonObject.toString())
                .setInterfaceName("queryMyDynamics")
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        try {
                            LoadUtils.dissmissWaitProgress();
                            Utils.out("查询我的评论失败", "");
                            showToast("连接失败,请稍后再试!");
                            // Only a failed load-more rolls page back. For example, if load-more
                            // raised page from 2 to 3 and the request failed, page returns to 2,
                            // so the next load-more asks for 3 again. A refresh stays at page 1.
                            if (!isRefresh) {
                                page--;
                            }
                            // Stops both spinners, whichever gesture started the request.
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                            }
                            // The empty prompt shows only when nothing has been loaded yet, so a
                            // failed load-more leaves the existing items on screen.
                            if (mList == null || mList.size() == 0) {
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
                        Utils.out("查询我的评论成功", jsonStr);
                        MyCommentInfo myCommentInfo;
                        try {
                            LoadUtils.dissmissWaitProgress();
                            myCommentInfo = new Gson().fromJson(jsonStr, MyCommentInfo.class);
                            // failReason 0 is success; any other value leaves mList as it was.
                            if (myCommentInfo.failReason == 0) {
                                if (isRefresh) {
                                    mList.clear();
                                }
                                // Load-more turns off once the page just loaded equals the total.
                                // With totalPage 3, page 3 disables it and page 2 keeps it on.
                                maxIndex = myCommentInfo.totalPage;
                                if (page == maxIndex) {
                                    refreshLayout.setEnableLoadMore(false);
                                } else {
                                    refreshLayout.setEnableLoadMore(true);
                                }
                                // The empty prompt is judged only on a refresh, from the first
                                // page alone; a load-more that returns nothing leaves it
                                // unchanged.
                                if (isRefresh) {
                                    if (myCommentInfo.commentsNew == null || myCommentInfo.commentsNew.size() == 0) {
                                        tv_prompt.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_prompt.setVisibility(View.GONE);
                                    }
                                }
                                if (myCommentInfo.commentsNew != null) {
                                    mList.addAll(myCommentInfo.commentsNew);
                                }
                            } else if (myCommentInfo.failReason == 40102) {
                                // Code 40102 clears the stored user status and shows a dialog from
                                // DialogUtils instead of the generic toast.
                                UserUtils.clearUserStatus();
                                DialogUtils.show20Dialog(getActivity());
                            } else {
                                showToast("请求失败,请稍后再试!");
                            }
                            // A non-zero failReason on a load-more undoes the page++ from
                            // onLoadMore, the same rollback as the failure callback.
                            if (myCommentInfo.failReason != 0 && !isRefresh) {
                                page--;
                            }
                            // The adapter is refilled even after a failed response, so it shows
                            // mList as it now stands.
                            myCommentAdpter.setData(mList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block closes the dialog and stops both spinners even
                            // when parsing throws, for example on a body that is not valid JSON.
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
        // Each photo slot opens the viewer with all of this comment's photos, each made a full URL
        // by prefixing the image host, and starts at the slot's index: 0 for the first slot, 1 for
        // the second, 2 for the third.
        switch (childView.getId()) {
            case R.id.iv_comment_pto1:
                comments = mList.get(position);
                List<String> photos1 = comments.photosLst;
                ArrayList<String> images1 = new ArrayList<>();
                for (String str : photos1) {
                    str = "http://img.example" + str;
                    images1.add(str);
                }
                Intent intent1 = new Intent(App.getInstance(), LookBigPictureActivity.class);
                intent1.putStringArrayListExtra("image_urls", images1);
                intent1.putExtra("image_index", 0);
                startActivity(intent1);
                break;
            case R.id.iv_comment_pto2:
                comments = mList.get(position);
                List<String> photos2 = comments.photosLst;
                ArrayList<String> images2 = new ArrayList<>();
                for (String str : photos2) {
                    str = "http://img.example" + str;
                    images2.add(str);
                }
                Intent intent2 = new Intent(App.getInstance(), LookBigPictureActivity.class);
                intent2.putStringArrayListExtra("image_urls", images2);
                intent2.putExtra("image_index", 1);
                startActivity(intent2);
                break;
            case R.id.iv_comment_pto3:
                comments = mList.get(position);
                List<String> photos3 = comments.photosLst;
                ArrayList<String> images3 = new ArrayList<>();
                for (String str : photos3) {
                    str = "http://img.example" + str;
                    images3.add(str);
                }
                Intent intent3 = new Intent(App.getInstance(), LookBigPictureActivity.class);
                intent3.putStringArrayListExtra("image_urls", images3);
                intent3.putExtra("image_index", 2);
                startActivity(intent3);
                break;
        }
    }
}

/*
 * Loads a station's comments page by page from the "queryStationCommentDatil" interface and shows
 * them in a RecyclerView through CommentAdpter. It also lets a logged-in user like a comment,
 * reply to it through a CommentDialog, or open its photos or the author's avatar in
 * LookBigPictureActivity. initData builds the adapter and the refresh listeners that getDatas'
 * callbacks later use. The fields page and maxIndex track paging, and mList is the one list that
 * backs the adapter. The field comments holds the item tapped last, and the like and reply
 * requests read it.
 */
package com.example.nzkjcdz.ui.site.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.home.activity.LoginActivity;
import com.example.nzkjcdz.ui.other.activity.LookBigPictureActivity;
import com.example.nzkjcdz.ui.site.adapter.CommentAdpter;
import com.example.nzkjcdz.ui.site.bean.CommentInfo;
import com.example.nzkjcdz.utils.CommentDialog;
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

import org.json.JSONObject;

/**
 * 评论列表
 */

public class CommentFragment extends BaseFragment implements BGAOnItemChildClickListener {
    @BindView(R.id.ll_big)
    LinearLayout ll_big;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.tv_prompt)
    TextView tv_prompt;
    private String siteId;
    CommentDialog dialog;
    public PopupWindow mPopupWindow;
    private Button mBtnSubmit;
    private EditText mEtContent;
    /**
     * Page numbers start at 1. A refresh resets this to 1, a load-more raises it, and a failed
     * load-more lowers it again.
     */
    private int page = 1;
    /**
     * Holds the totalPage from the last successful response. It is compared with page to decide
     * whether load-more stays enabled.
     */
    private int maxIndex = 1;
    private CommentAdpter mAdapter;
    /**
     * The adapter is always given this same list. Page 1 replaces its contents, and later pages
     * append to it.
     */
    private List<CommentInfo.Comments> mList = new ArrayList<>();
    /**
     * Set on every child click before any other action, so fabulousOfMember, commitSubComment and
     * their callbacks act on whichever item was tapped last.
     */
    private CommentInfo.Comments comments;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_comment;
    }

    @Override
    protected void initData() {

        // The station id comes from the host activity's intent, not from fragment arguments.
        siteId = getActivity().getIntent().getStringExtra("siteId");
        mAdapter = new CommentAdpter(recyclerView, R.layout.item_comment);
        mAdapter.setOnItemChildClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        // Load-more stays off until the first successful response reports how many pages exist.
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to page 1 makes the response clear mList rather than append to it.
                page = 1;
                getDatas();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // page is raised before the request is sent and lowered again on failure, so the
                // next load-more asks for the same page.
                page++;
                getDatas();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void getNetworkRequest() {
        //获取数据
        getDatas();
    }

    private void getDatas() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("stationId", siteId);
        jsonObject.addProperty("page", page);
        // The token is sent only when one exists, so comments can still be listed without logging
        // in.
        if (App.getInstance().getToken() != null) {
            jsonObject.addProperty("token", App.getInstance().getToken());
        }
        HttpSocket httpSocket = new HttpSocket();
        httpSocket.setContentJson(jsonObject.toString()).setInterfaceName("queryStationCommentDatil").setPostCallback(new HttpSocket.SocketPostCallback() {
            @Override
            public void onPostFailure() {
                Utils.out("查询评论失败", "");
                // A refresh stays at page 1. A failed load-more steps back so the same page is
                // asked for next time.
                if (page > 1) {
                    page--;
                }
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

            }

            @Override
            public void onPostResponse(String json) {
                Utils.out("查询评论成功", json);

                try {
                    CommentInfo commentInfo = new Gson().fromJson(json, CommentInfo.class);
                    // Any non-zero failReason leaves mList untouched and lowers a load-more's page
                    // again. The prompt and adapter below still refresh from the current list.
                    if (commentInfo.failReason == 0) {
                        // Example: with totalPage 3, pages 1 and 2 leave load-more enabled, and
                        // reaching page 3 disables it. The check is equality only.
                        maxIndex = commentInfo.totalPage;
                        if (page == maxIndex) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }

                        // A refresh after three loaded pages clears the list, so only the fresh
                        // first page is shown.
                        if (page == 1) {
                            mList.clear();
                        }
                        if (commentInfo.comments != null) {
                            mList.addAll(commentInfo.comments);
                        }
                    } else if (page > 1) {
                        page--;
                    }
                    // The empty prompt follows the list's state after this response, including a
                    // failed response that left an earlier list in place.
                    if (mList == null || mList.size() == 0) {
                        tv_prompt.setVisibility(View.VISIBLE);
                    } else {
                        tv_prompt.setVisibility(View.GONE);
                    }
                    mAdapter.setData(mList);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Running in finally stops both indicators even when Gson parsing or an update
                    // above throws.
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                }

            }


        }).star(httpSocket);
    }


    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        // The text and icon reply views share one path. Without a token, the user is sent to
        // LoginActivity instead.
        switch (childView.getId()) {
            case R.id.tv_comment:
            case R.id.iv_comment:
                if (App.getInstance().getToken() != null) {
                    comments = mList.get(position);
                    showPOpView();
                } else {
                    startActivity(new Intent(App.getInstance(), LoginActivity.class));
                }
                break;
            case R.id.ll_likeSum:
                if (App.getInstance().getToken() != null) {
                    comments = mList.get(position);
                    // A comment already marked as praised sends no request, so one user cannot
                    // like the same item twice from this screen.
                    if (!comments.ispraise) {
                        fabulousOfMember();
                    }
                } else {
                    startActivity(new Intent(App.getInstance(), LoginActivity.class));
                }
                break;
            // The three photo cases build the same full URL list and differ only in image_index
            // (0, 1 or 2), so the viewer opens at the tapped thumbnail. For example, tapping the
            // third of three photos opens index 2.
            case R.id.iv_comment_pto1:
                comments = mList.get(position);
                List<String> photos = comments.photos;
                ArrayList<String> images = new ArrayList<>();
                // Each stored photo path is turned into a full URL by prefixing the fixed image
                // base string.
                for (String url : photos) {
                    images.add("http://images.example" + url);
                }
                Intent intent2 = new Intent(App.getInstance(), LookBigPictureActivity.class);
                intent2.putStringArrayListExtra("image_urls", images);
                intent2.putExtra("image_index", 0);
                startActivity(intent2);
                break;
            case R.id.iv_comment_pto2:
                comments = mList.get(position);
                photos = comments.photos;
                images = new ArrayList<>();
                for (String url : photos) {
                    images.add("http://images.example" + url);
                }
                Intent intent3 = new Intent(App.getInstance(), LookBigPictureActivity.class);
                intent3.putStringArrayListExtra("image_urls", images);
                intent3.putExtra("image_index", 1);
                startActivity(intent3);
                break;
            case R.id.iv_comment_pto3:
                comments = mList.get(position);
                photos = comments.photos;
                images = new ArrayList<>();
                for (String url : photos) {
                    images.add("http://images.example" + url);
                }
                Intent intent4 = new Intent(App.getInstance(), LookBigPictureActivity.class);
                intent4.putStringArrayListExtra("image_urls", images);
                intent4.putExtra("image_index", 2);
                startActivity(intent4);
                break;
            case R.id.iv_head:
                comments = mList.get(position);
                String iconUrl = comments.iconUrl;
                // An avatar with a null or empty path is not opened. The viewer gets a one-element
                // list, opened at its only index, 0.
                if (iconUrl != null && !iconUrl.equals("")) {
                    ArrayList<String> strings = new ArrayList<>();
                    String url = "http://images.example" + iconUrl;
                    strings.add(url);
                    Intent intent = new Intent(App.getInstance(), LookBigPictureActivity.class);
                    intent.putStringArrayListExtra("image_urls", strings);
                    intent.putExtra("image_index", 0);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Sends the tapped comment's id with type "评论" to "fabulousOfMember". On success it updates
     * that item in place, setting ispraise and adding one to praisenum, and redraws it without
     * reloading the list. failReason 40102 clears the stored user status and shows the dialog from
     * show20Dialog.
     */
    private void fabulousOfMember() {
        LoadUtils.showWaitProgress(getActivity(), "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", comments.id);
        jsonObject.addProperty("type", "评论");
        jsonObject.addProperty("token", App.getInstance().getToken());
        HttpSocket httpSocket = new HttpSocket();
        httpSocket.setInterfaceName("fabulousOfMember").setContentJson(jsonObject.toString()).setPostCallback(new HttpSocket.SocketPostCallback() {
            @Override
            public void onPostFailure() {
                Utils.out("评论点赞失败", "");
                showToast("连接失败,请稍后再试!");
                LoadUtils.dissmissWaitProgress();
            }

            @Override
            public void onPostResponse(String json) {
                Utils.out("评论点赞成功", json);
                // The progress dialog is dismissed before parsing, so a malformed response cannot
                // leave it showing.
                LoadUtils.dissmissWaitProgress();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("failReason") == 0) {
                        comments.ispraise = true;
                        comments.praisenum++;
                        mAdapter.notifyDataSetChangedWrapper();
                    } else if (jsonObject.getInt("failReason") == 40102) {
                        UserUtils.clearUserStatus();
                        DialogUtils.show20Dialog(getActivity());
                    } else {
                        showToast("点赞失败,请稍后再试!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).star(httpSocket);
    }

    /**
     * Creates a new CommentDialog on each call. Its dismiss listener passes the entered text to
     * commitSubComment, so a reply is attempted whenever the dialog reports completion.
     */
    private void showPOpView() {

        FragmentManager fragmentManager = getFragmentManager();
        dialog = new CommentDialog();
        dialog.show(fragmentManager, "commentDialog");
        dialog.setDismissListener(new CommentDialog.DismissListener() {
            @Override
            public void onDismissComplete(String comm) {
                commitSubComment(comm);
            }
        });

    }

    /**
     * Checks run in order: empty text only shows a toast, and a missing or empty token sends the
     * user to login. Only then is the reply posted to "replyTwo" with the tapped comment's id.
     */
    private void commitSubComment(String comm) {
        if (TextUtils.isEmpty(comm)) {
            showToast("请输入评论内容");
        } else if (TextUtils.isEmpty(App.getInstance().getToken())) {
            showToast("您当前暂未登录");
            startActivity(new Intent(App.getInstance(), LoginActivity.class));
        } else {
            LoadUtils.showWaitProgress(getActivity(), "正在发表评论,请稍后...");
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("commentId", comments.id);
            jsonObject.addProperty("content", comm);
            jsonObject.addProperty("token", App.getInstance().getToken());
            HttpSocket httpSocket = new HttpSocket();
            httpSocket.setInterfaceName("replyTwo").setContentJson(jsonObject.toString()).setPostCallback(new HttpSocket.SocketPostCallback() {
                @Override
                public void onPostFailure() {
                    Utils.out("发布子评论失败", "");
                    showToast("连接失败,请稍后再试!");
                    LoadUtils.dissmissWaitProgress();
                }

                @Override
                public void onPostResponse(String json) {
                    Utils.out("发布子评论成功", json);
                    LoadUtils.dissmissWaitProgress();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.getInt("failReason") == 0) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            showToast("评论成功!");
                            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                                mPopupWindow.dismiss();
                            }
                            // On success, a local reply is built and inserted at index 0 of the
                            // item's replyList, so the new reply shows first without fetching the
                            // list again. The author name falls back to the member number when
                            // memberName is null.
                            CommentInfo.Comments.ReplyList replyList = new CommentInfo.Comments.ReplyList();
                            replyList.content = comm;
                            String memberName = App.getInstance().getLoginInfo().memberName;
                            String memberno = App.getInstance().getLoginInfo().memberno;
                            String name = memberName != null ? memberName : memberno;
                            replyList.memberName = name;
                            comments.replyList.add(0, replyList);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else if (jsonObject.getInt("failReason") == 40102) {
                            UserUtils.clearUserStatus();
                            DialogUtils.show20Dialog(getActivity());
                        } else {
                            showToast("评论失败,请稍后再试!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).star(httpSocket);
        }

    }

}

/*
 * Shows a community feed of topics fetched page by page from the "getTopicList" interface, in one
 * of two modes (1 recommended, 2 newest) and with an optional category filter. The fields mode,
 * type, page and isRefresh hold the request state. Refresh, tab switches, category choice and
 * new-post events reset them to page 1, and load-more advances page. getDatas sends that state,
 * and its callback uses isRefresh to decide whether to replace or append topicLists and whether to
 * step page back. Categories come from "getThemeType" into typeList and are chosen in a popup.
 * Taps on item children store the tapped topic in the topicList field, which the like and reply
 * callbacks later update in place. EventBus registration in initData is paired with unregistering
 * in onDestroyView.
 */
package com.example.nzkjcdz.ui.community.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.community.activity.NewPostActivity;
import com.example.nzkjcdz.ui.community.adapter.CommunityAdapter;
import com.example.nzkjcdz.ui.community.adapter.TypeAdapter;
import com.example.nzkjcdz.ui.community.bean.CommunityInfo;
import com.example.nzkjcdz.ui.community.bean.TypeInfo;
import com.example.nzkjcdz.ui.community.bean.UploadCommunityInfo;
import com.example.nzkjcdz.ui.community.event.NewPostEvent;
import com.example.nzkjcdz.ui.home.activity.LoginActivity;
import com.example.nzkjcdz.ui.other.activity.LookBigPictureActivity;
import com.example.nzkjcdz.utils.CommentDialog;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 社区界面
 */

public class CommunityFragment extends BaseFragment implements BGAOnRVItemClickListener, BGAOnItemChildClickListener {
    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;
    @BindView(R.id.iv_release)
    ImageView iv_release;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.rg_comment)
    RadioGroup rg_comment;
    @BindView(R.id.rb_recommend)
    RadioButton rb_recommend;
    @BindView(R.id.rb_newest)
    RadioButton rb_newest;
    @BindView(R.id.rb_site_comment)
    RadioButton rb_site_comment;
    @BindView(R.id.rtl)
    RelativeLayout rtl;
    @BindView(R.id.tv_prompt)
    TextView tv_prompt;

    private CommunityAdapter adapter;
    private PopupWindow popupWindow;
    /**
     * Sent as a one-element string list in typeListId, for example 7 becomes ["7"]. The popup sets
     * it to the chosen category's id, so picking the synthetic entry restores -1 and the
     * unfiltered feed.
     */
    private int type = -1; //类型，默认全部
    /**
     * Only 1 and 2 are assigned in this class: 1 by the recommend button, 2 by the newest button,
     * category selection and new-post events.
     */
    private int mode = 1; //模式，默认推荐
    private int page = 1; //点击加载更多进行page+1,默认第一页
    /**
     * Set to totalpage from the last successful response and compared with page to decide whether
     * load-more stays enabled.
     */
    private int maxIndex = 1;
    /**
     * False only for load-more, true for every request that starts again from page 1. The
     * callbacks read it when the response arrives, not when the request is sent.
     */
    private boolean isRefresh = true;
    /**
     * Backs the adapter, so the positions passed to the click callbacks index straight into this
     * list.
     */
    private ArrayList<CommunityInfo.TopicList> topicLists = new ArrayList<>();
    /**
     * Index 0 is the synthetic all-categories entry added in initData; entries from the server are
     * appended after it.
     */
    private ArrayList<TypeInfo.ThemeTypeList> typeList = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_find;
    }

    @Override
    protected void initData() {
        // EventBus rejects registering the same subscriber twice, so this must stay paired with
        // the unregister in onDestroyView for each created view.
        EventBus.getDefault().register(this);
        titleBar.setTitle("社区");
        adapter = new CommunityAdapter(recyclerView, R.layout.item_community);
        // Runs asynchronously. Its response appends to typeList after the synthetic entry is
        // placed, since the callback comes later on the main thread.
        getTypeDatas();
        recyclerView.setLayoutManager(new LinearLayoutManager(App.getInstance()));
        recyclerView.setAdapter(adapter);
        // Whole-item taps go to onRVItemClick and taps on child views go to onItemChildClick, both
        // implemented below.
        adapter.setOnRVItemClickListener(this);

        adapter.setOnItemChildClickListener(this);

        // Synthetic "all categories" entry. Its id -1 matches the default of type, which makes
        // getDatas send no type filter. A recreated view starts the list again from it.
        typeList.clear();
        TypeInfo.ThemeTypeList themeTypeList = new TypeInfo.ThemeTypeList();
        themeTypeList.id = -1;
        themeTypeList.name = "全部类别";
        themeTypeList.isChecked = true;
        typeList.add(themeTypeList);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull to refresh replaces the list with page 1 under the current mode and type.
                isRefresh = true;
                page = 1;
                getDatas();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isRefresh = false;
                // page is advanced before the request; a failed load-more moves it back, so the
                // next try asks for the same page.
                page++;
                getDatas();
            }
        });
    }

    @Override
    protected void getNetworkRequest() {

        // First load uses the field defaults: mode 1, page 1, no type filter, isRefresh true.
        getDatas();
    }

    /**
     * 获取信息
     */
    private void getDatas() {
        // Each call builds a new socket whose callback reads the shared fields when the reply
        // comes in, so overlapping requests all write into the same list.
        HttpSocket socket = new HttpSocket();
        UploadCommunityInfo info = new UploadCommunityInfo();
        info.mode = mode;
        info.page = page;
        // -1 means all categories, so typeListId is left unset and the server applies no filter.
        if (type != -1) {
            info.typeListId = new ArrayList<>();
            info.typeListId.add(type + "");
        }
        // The token is only attached for a logged-in user; anonymous users still get the feed.
        if (App.getInstance().getToken() != null) {
            info.token = App.getInstance().getToken();
        }

        socket.setInterfaceName("getTopicList")
                .setContentJson(info.toJson())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        Utils.out("获取社区失败", "");
                        showToast("连接失败,请稍后再试");
                        // Undoes the increment made by onLoadMore, for example a failed request
                        // for page 3 leaves page at 2. Refresh requests already use page 1, so
                        // they are left alone.
                        if (!isRefresh) {
                            page--;
                        }
                        if (mRefreshLayout != null) {
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.finishLoadMore();
                        }
                        // The empty prompt shows only when nothing has been loaded yet; an
                        // existing list stays visible after a failure.
                        if (topicLists == null || topicLists.size() == 0) {
                            tv_prompt.setVisibility(View.VISIBLE);
                        } else {
                            tv_prompt.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onPostResponse(String json) {
                        Utils.out("获取社区成功", json);

                        try {

                            if (json != null) {
                                CommunityInfo communityInfo = new Gson().fromJson(json, CommunityInfo.class);

                                // A failReason of 0 is treated as success. Any other value leaves
                                // topicLists unchanged.
                                if (communityInfo.failReason == 0) {
                                    // Cleared only for a page-1 request, so load-more appends to
                                    // what is already shown.
                                    if (isRefresh) {
                                        topicLists.clear();
                                    }
                                    maxIndex = communityInfo.totalpage;
                                    // With totalpage 3, loading page 3 turns load-more off and
                                    // pages 1 and 2 keep it on.
                                    if (page == maxIndex) {
                                        mRefreshLayout.setEnableLoadMore(false); //禁用上拉加载更多
                                    } else {
                                        mRefreshLayout.setEnableLoadMore(true); //启用上拉加载更多
                                    }

                                    // The empty prompt is decided only from a page-1 response; an
                                    // empty later page leaves it as it was.
                                    if (isRefresh) {

                                        if (communityInfo.topicList == null || communityInfo.topicList.size() == 0) {
                                            tv_prompt.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_prompt.setVisibility(View.GONE);
                                        }
                                    }

                                    topicLists.addAll(communityInfo.topicList);

                                } else if (!isRefresh) {
                                    // A rejected load-more steps page back like a connection
                                    // failure, so the same page is requested next time.
                                    page--;
                                }
                            }
                            // Reached even for a null reply or a non-zero failReason, and then
                            // simply redisplays the current list.
                            adapter.setData(topicLists);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Both indicators are finished whatever happened above, so neither the
                            // refresh nor the load-more spinner stays visible.
                            if (mRefreshLayout != null) {
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadMore();
                            }
                        }
                    }
                })
                .star(socket);
    }

    /**
     * 获取类型
     */
    private void getTypeDatas() {
        HttpSocket socket = new HttpSocket();
        // The request carries an empty body; the server needs no parameters to list categories.
        socket.setInterfaceName("getThemeType")
                .setContentJson("")
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        try {
                            // Closes the wait dialog that onClick opens when it asks for
                            // categories. It is called on every reply, even when no dialog was
                            // opened.
                            LoadUtils.dissmissWaitProgress();
                            Utils.out("获取类型失败", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPostResponse(String json) {
                        Utils.out("获取类型成功", json);

                        try {
                            LoadUtils.dissmissWaitProgress();
                            if (json != null) {
                                TypeInfo typeInfo = new Gson().fromJson(json, TypeInfo.class);

                                if (typeInfo.failReason == 0) {

                                    // Appended after what typeList already holds, so the synthetic
                                    // entry stays first in the popup.
                                    typeList.addAll(typeInfo.themeTypeList);

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .star(socket);
    }

    @OnClick({R.id.rb_recommend, R.id.rb_newest, R.id.rb_site_comment, R.id.iv_release})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_recommend: //推荐
                // Switching tab starts from page 1 and replaces the list; the chosen category in
                // type is kept.
                isRefresh = true;
                page = 1;
                mode = 1;
                getDatas();
                break;
            case R.id.rb_newest: //最新发布
                isRefresh = true;
                page = 1;
                mode = 2;
                getDatas();
                break;
            case R.id.rb_site_comment: //全部类别
                // The popup opens only with a non-empty list. Otherwise categories are requested
                // behind a wait dialog, and the user taps again once they arrive.
                if (typeList.size() > 0) {
                    showSortPopup();
                } else {
                    LoadUtils.showWaitProgress(getActivity(), "");
                    getTypeDatas();
                }
                break;
            case R.id.iv_release:

                // Posting needs a token; without one the login screen opens instead.
                if (App.getInstance().getToken() != null) {
                    startActivity(new Intent(getActivity(), NewPostActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
        }
    }

    /**
     * 显示popUp
     */
    private void showSortPopup() {

        //加载布局
        View listSortView = View.inflate(getActivity(), R.layout.view_list_sort, null);
        // The final true makes the popup focusable.
        popupWindow = new PopupWindow(listSortView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background is set together with outside touchability so that touches outside the
        // content can close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        ListView listView = listSortView.findViewById(R.id.listView);
        LinearLayout ll_main = listSortView.findViewById(R.id.ll_main);
        // This local adapter shares typeList, so the isChecked flags changed in the click handler
        // are those same list objects.
        TypeAdapter adapter = new TypeAdapter(getActivity(), typeList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: the loop marks only the tapped entry, compared with equals,
                // and clears every other one. The radio button's label becomes its name and type
                // becomes its id.
                TypeInfo.ThemeTypeList sortInfo = typeList.get(position);
                for (TypeInfo.ThemeTypeList item : typeList) {
                    if (item.equals(sortInfo)) {
                        item.isChecked = true;
                        rb_site_comment.setText(item.name);
                        type = item.id;
                    } else {
                        item.isChecked = false;
                    }
                }
                // Closes the popup before reloading. The reload starts from page 1 in newest mode
                // under the new type.
                popupWindow.dismiss();
                isRefresh = true;
                page = 1;
                mode = 2;
                getDatas();
                // Selecting a category also switches to "newest" and marks its button as checked.
                rg_comment.check(R.id.rb_newest);
            }
        });
        // ll_main is the popup's root layout, so a tap on the area around the list closes it
        // without changing the category.
        ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // 显示PopupWindow,这里是将其显示在View的正下方
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // 定一个矩形来接收显示范围
            Rect visibleFrame = new Rect();
            // On N and later the height is set to the screen height minus the bottom edge of the
            // radio group on screen. For example, 1920 − 400 gives 1520 px, so the popup fills
            // exactly the space below the group.
            rg_comment.getGlobalVisibleRect(visibleFrame);
            int height = rg_comment.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            popupWindow.setHeight(height);
            popupWindow.showAsDropDown(rg_comment, 0, 0);
        } else {
            popupWindow.showAsDropDown(rg_comment, 0, 0);
        }
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        try {
            // A whole-item tap only reports a view. The try block absorbs a position that no
            // longer exists in topicLists.
            CommunityInfo.TopicList info = topicLists.get(position);
            updatePageView(info);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the topic id and its current pageView count under the key "content". The reply is only
     * logged, and the local count is not changed.
     */
    private void updatePageView(CommunityInfo.TopicList info) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", info.id);
        jsonObject.addProperty("content", info.pageView);
        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("updatePageView")
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        Utils.out("点击量上传失败", "");
                    }

                    @Override
                    public void onPostResponse(String json) {
                        Utils.out("点击量上传成功", json);

                    }
                })
                .star(socket);
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        // Every branch except the login redirects stores the tapped topic in topicList, which
        // fabulousOfMember and commitSubComment read later.
        switch (childView.getId()) {
            case R.id.ll_likeSum: //点赞
            case R.id.iv_likeSum:
                if (App.getInstance().getToken() == null) {
                    startActivity(new Intent(App.getInstance(), LoginActivity.class));
                } else {
                    topicList = topicLists.get(position);
                    // A like is sent only if the topic is not already liked by this user, but the
                    // view is reported either way.
                    if (!topicList.isCommentLike) {
                        fabulousOfMember();
                    }
                    updatePageView(topicList);
                }
                break;
            case R.id.iv_comment:

                if (App.getInstance().getToken() == null) {
                    startActivity(new Intent(App.getInstance(), LoginActivity.class));
                } else {
                    topicList = topicLists.get(position);
                    showCommentDialog();
                }
                break;
            case R.id.iv_imageView:
                //查看大图
                topicList = topicLists.get(position);
                // Each stored photo path is prefixed with a fixed image host to form a full URL.
                // The viewer receives the whole list and a start index.
                ArrayList<String> photos = topicList.photos;
                ArrayList<String> images = new ArrayList();
                for (String photo : photos) {
                    String photoUrl = "http://img.example" + photo;
                    images.add(photoUrl);
                }

                updatePageView(topicList);
                Intent intent = new Intent(App.getInstance(), LookBigPictureActivity.class);
                intent.putStringArrayListExtra("image_urls", images);
                intent.putExtra("image_index", 1);
                startActivity(intent);

                break;
            case R.id.iv_head: //头像
                topicList = topicLists.get(position);
                String icon = topicList.icon;
                // The avatar viewer opens only for a non-empty icon path; tapping a topic without
                // an avatar does nothing.
                if (icon != null && !icon.equals("")) {
                    ArrayList<String> icons = new ArrayList();
                    icon = "http://img.example" + icon;
                    icons.add(icon);
                    Intent intent1 = new Intent(App.getInstance(), LookBigPictureActivity.class);
                    intent1.putStringArrayListExtra("image_urls", icons);
                    intent1.putExtra("image_index", 0);
                    startActivity(intent1);
                }
                break;
        }
    }

    /**
     * 点赞
     */
    private void fabulousOfMember() {
        // The wait dialog opened here is closed in both the failure and the response callbacks.
        LoadUtils.showWaitProgress(getActivity(), "");
        JsonObject jsonObject = new JsonObject();
        // The topic id comes from the topicList field as set by onItemChildClick just before this
        // call.
        jsonObject.addProperty("id", topicList.id);
        jsonObject.addProperty("type", "评论");
        jsonObject.addProperty("token", App.getInstance().getToken());
        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("fabulousOfMember")
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        Utils.out("评论点赞失败", "");
                        showToast("连接失败,请稍后再试!");
                        LoadUtils.dissmissWaitProgress();
                    }

                    @Override
                    public void onPostResponse(String json) {
                        Utils.out("评论点赞成功", json);
                        LoadUtils.dissmissWaitProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(json);

                            // On success the counter is raised locally instead of reloading, for
                            // example 12 likes become 13, and isCommentLike keeps later taps from
                            // sending another like.
                            if (jsonObject.getInt("failReason") == 0) {
                                topicList.likeSum = topicList.likeSum + 1;
                                topicList.isCommentLike = true;
                                adapter.notifyDataSetChangedWrapper();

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
                }).star(socket);
    }

    /**
     * The topic last touched in onItemChildClick. The like and reply callbacks modify whatever it
     * refers to when their response arrives.
     */
    CommunityInfo.TopicList topicList;
    /**
     * Kept so the reply callback can close the comment dialog once the server accepts the comment.
     */
    CommentDialog dialog;

    /**
     * On a successful reply it is closed if it is showing; no code in this class assigns it.
     */
    public PopupWindow mPopupWindow;
    private EditText mEtContent;
    private Button mBtnSubmit;

    private void showCommentDialog() {

        // The dialog's dismiss listener hands the entered text to commitSubComment, which posts it
        // against the topic in topicList.
        FragmentManager fragmentManager = getFragmentManager();
        dialog = new CommentDialog();
        dialog.show(fragmentManager, "commentDialog");
        dialog.setDismissListener(new CommentDialog.DismissListener() {
            @Override
            public void onDismissComplete(String comm) {
                //发表评论
                commitSubComment(comm);
            }
        });
    }

    /**
     * 发送子评论
     *
     * @param comm
     */
    private void commitSubComment(String comm) {
        // Checks run in order: empty text gets a toast, a missing token opens login, and only then
        // is the request sent.
        if (TextUtils.isEmpty(comm)) {
            showToast("请输入评论内容");
        } else if (TextUtils.isEmpty(App.getInstance().getToken())) {
            showToast("您当前暂未登录");
            startActivity(new Intent(App.getInstance(), LoginActivity.class));
        } else {
            LoadUtils.showWaitProgress(getActivity(), "正在发表评论,请稍后...");
            JsonObject jsonObject = new JsonObject();
            // The topic id is sent as commentId, with the reply text and the user's token.
            jsonObject.addProperty("commentId", topicList.id);
            jsonObject.addProperty("content", comm);
            jsonObject.addProperty("token", App.getInstance().getToken());
            HttpSocket socket = new HttpSocket();
            socket.setInterfaceName("replyTwo")
                    .setContentJson(jsonObject.toString())
                    .setPostCallback(new HttpSocket.SocketPostCallback() {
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
                                    // On success the comment dialog and any showing popup are
                                    // closed before the list is updated.
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    showToast("评论成功!");
                                    if (mPopupWindow != null) {
                                        if (mPopupWindow.isShowing())
                                            mPopupWindow.dismiss();
                                    }

                                    // The new reply is inserted at index 0 with the current user's
                                    // name and the count rises by one, for example 4 becomes 5. It
                                    // therefore shows at the top without reloading the feed.
                                    CommunityInfo.TopicList.Replys reply = new CommunityInfo.TopicList.Replys();
                                    reply.content = comm;
                                    reply.memberName = App.getInstance().getPersonInfo().name;
                                    topicList.replys.add(0, reply);
                                    topicList.replyCount = topicList.replyCount + 1;
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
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
                    }).star(socket);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super ends event delivery before the views are released.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread because the handler touches the radio group and starts a
     * reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPostEvent(NewPostEvent event) {
        // Only events that report a new post trigger a reload. The feed then switches to newest at
        // page 1, and the chosen category is kept so the filter stays applied.
        if (event.isNewPost()) {

            isRefresh = true;
            page = 1;
            mode = 2;
            getDatas();
            rg_comment.check(R.id.rb_newest);
        }
    }
}

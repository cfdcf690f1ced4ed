/*
 * Shows the user's message list. It loads the list with a token-bearing querySellerMessageTwo
 * request, both on first load and on each pull-to-refresh. Each reply is checked against the
 * message ids already saved in the local database. An id not seen before is saved and its report
 * flagged isRead, which MessageAdapter draws as a red dot. The list field is the single data
 * source shared by the adapter, the empty prompt and item clicks. Tapping an item clears its dot
 * and, if it has a non-empty link, opens MsgDetailsActivity with that link.
 */
package com.example.nzkjcdz.ui.msg.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.db.DaoSession;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.msg.activity.MsgDetailsActivity;
import com.example.nzkjcdz.ui.msg.adapter.MessageAdapter;
import com.example.nzkjcdz.ui.msg.bean.MessageDBInfo;
import com.example.nzkjcdz.ui.msg.bean.MessageInfo;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.LogUtils;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 *
 */
public class MessageFragment extends BaseFragment implements BGAOnRVItemClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_prompt)
    TextView tv_prompt;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;

    /**
     * Created in initData, so it is only usable after that method has run.
     */
    private MessageAdapter adapter;
    /**
     * Reused for every refresh: it is cleared and refilled rather than replaced, so item clicks
     * and the adapter keep reading the same object.
     */
    private ArrayList<MessageInfo.MessageReports> list = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initData() {
        titleBar.setTitle("我的消息");
        titleBar.setBackVisibility(View.VISIBLE);
        titleBar.setBackOnClick(this);
        // The adapter is tied to this RecyclerView and the item_message row layout, and it renders
        // the list handed to it by setData.
        adapter = new MessageAdapter(recyclerView,R.layout.item_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(App.getInstance()));
        recyclerView.setAdapter(adapter);
        // Sends row taps to onRVItemClick below, which indexes into the same list field.
        adapter.setOnRVItemClickListener(this);

        // Only pull-to-refresh is used. The finishLoadMore calls in the callbacks just end a state
        // that cannot start.
        mRefreshLayout.setEnableLoadMore(false);//关闭加载更多功能
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {//下拉刷新
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh calls getDatas directly without the wait dialog. Dismissing it in the
                // callbacks then happens with no dialog open.
                getDatas();
            }
        });
    }

    @Override
    protected void getNetworkRequest() {
        // The wait dialog shown here is dismissed in both the failure callback and the finally
        // block of the response callback.
        LoadUtils.showWaitProgress(getActivity(),"");//加载动画
        getDatas();//网络请求
    }

    private void getDatas() {
        JsonObject jsonObject = new JsonObject();
        // The only request field is the current token. The server's failReason tells when that
        // token is no longer valid.
        jsonObject.addProperty("token", App.getInstance().getToken());
        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("querySellerMessageTwo").setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        try {
                            Utils.out("我的消息失败","");
                            showToast("连接失败,请稍后再试!");
                            // On failure the old list stays on screen. The prompt appears only if
                            // nothing was loaded before.
                            if (list == null || list.size() == 0){//无数据时显示提示
                                tv_prompt.setVisibility(View.VISIBLE);
                            }else {
                                tv_prompt.setVisibility(View.GONE);
                            }
                            // Ends the refresh animation so the pull gesture works again after a
                            // failed request.
                            if (mRefreshLayout != null){
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadMore();
                            }
                            LoadUtils.dissmissWaitProgress();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onPostResponse(String json) {
                        Utils.out("我的消息",json);
                        try {
                            LogUtils.logjson(json);
                            if (json != null) {
                                MessageInfo messageInfo = new Gson().fromJson(json, MessageInfo.class);//json转实体类
                                // A zero failReason is success, and 40102 takes the logout path.
                                // Any other value keeps the old list and shows a toast.
                                int failReason = messageInfo.failReason;
                                if (failReason == 0) {
                                    ArrayList<MessageInfo.MessageReports> messageReports = messageInfo.messageReports;
                                    /** 数据库存储已出现过的消息id **/
                                    DaoSession daoSession = App.getInstance().daoSession;
                                    // All stored ids are loaded once, before the loop. Ids
                                    // inserted during the loop are not in this snapshot, so two
                                    // reports with the same new id are both inserted and both
                                    // flagged.
                                    List<MessageDBInfo> messageDBInfos = daoSession.getMessageDBInfoDao().loadAll();
                                    //遍历获取数据
                                    for (MessageInfo.MessageReports message : messageReports){
                                        // Scans every stored row without stopping early. For 3
                                        // reports and 50 stored ids that is 150 comparisons.
                                        boolean isStored = false;//数据库中没有
                                        for (MessageDBInfo model : messageDBInfos){
                                            if (model.getMsgId().equals(message.id)){
                                                isStored = true;//数据库中有
                                            }
                                        }
                                        // The first time an id appears it is saved, so from the
                                        // next load on that message is found and shows no dot.
                                        if (!isStored){//数据库中没有
                                            MessageDBInfo model = new MessageDBInfo();
                                            model.setMsgId(message.id);
                                            daoSession.insert(model);
                                            message.isRead = true;//消息显示红点
                                        }else {
                                            message.isRead = false;//消息不显示红点
                                        }
                                    }

                                    // Cleared only after the loop, so on a failReason other than
                                    // zero, or on an exception before this point, the list on
                                    // screen is left as it was.
                                    list.clear();
                                    list.addAll(messageReports);
                                    adapter.setData(list);
                                }else if (failReason == 40102){
                                    UserUtils.clearUserStatus();//退出登录
                                    DialogUtils.show20Dialog(getActivity());
                                } else {
                                    showToast("请求失败,请稍后再试!");
                                }
                                // Runs for every parsed reply, success or not, so the empty prompt
                                // always matches the current list size.
                                if (list == null || list.size() == 0){//无数据时显示提示
                                    tv_prompt.setVisibility(View.VISIBLE);
                                }else {
                                    tv_prompt.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }finally {
                            // In finally, so the dialog and refresh state are reset even when
                            // parsing throws or the JSON is null.
                            LoadUtils.dissmissWaitProgress();
                            if (mRefreshLayout != null){
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadMore();
                            }
                        }
                    }
                })
                .star(socket);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        try {
            // The position maps straight into the list field, because the adapter was given that
            // same list.
            MessageInfo.MessageReports model = list.get(position);//点击条目数据
            // A null link leaves the row unchanged. An empty link still clears the dot but opens
            // nothing.
            if (model.linkUrl != null){
                model.isRead = false;//设置不显示红点
                if (!model.linkUrl.equals("")){
                    Intent intent = new Intent(App.getInstance(), MsgDetailsActivity.class);
                    intent.putExtra("url",model.linkUrl);//把跳转url告诉详情页
                    startActivity(intent);
                }
                // Redraws every row so the cleared dot shows at once. The flag lives only in
                // memory and is recomputed on the next load.
                adapter.notifyDataSetChangedWrapper();//刷新页面
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

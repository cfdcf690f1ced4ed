/*
 * Shows the user's collected entries in a pull-to-refresh list and opens a station's detail screen
 * when a charging entry is tapped. getNetworkRequest and pull-to-refresh both call getDatas.
 * getDatas posts the login token and, in its callbacks, rebuilds the shared list, hands it to the
 * adapter and toggles the empty prompt. A RefreshMyEvent from EventBus triggers the same reload
 * while a token exists. The subscription is registered in initData and removed in onDestroyView.
 */
package com.example.nzkjcdz.ui.collect.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.collect.adapter.CollectionAdapter;
import com.example.nzkjcdz.ui.collect.bean.CollectionInfo;
import com.example.nzkjcdz.ui.personal.event.RefreshMyEvent;
import com.example.nzkjcdz.ui.site.activity.SiteDetailActivity;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectionFragment extends BaseFragment implements BGAOnRVItemClickListener {


    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;
    private CollectionAdapter adapter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;

    /**
     * Item clicks look up their position here, so this list has to match what was last handed to
     * the adapter.
     */
    private ArrayList<CollectionInfo.ChargeCollect> list = new ArrayList<>();
    @BindView(R.id.tv_prompt)
    TextView tv_prompt;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_collection;
    }

    @Override
    protected void initData() {
        // Registering a subscriber that is already registered makes EventBus throw, so this must
        // run once per view, paired with onDestroyView.
        EventBus.getDefault().register(this);
        titleBar.setTitle("我的收藏");
        titleBar.setBackVisibility(View.VISIBLE);
        titleBar.setBackOnClick(this);
        adapter = new CollectionAdapter(recyclerView, R.layout.item_collection);
        recyclerView.setLayoutManager(new LinearLayoutManager(App.getInstance()));
        recyclerView.setAdapter(adapter);
        adapter.setOnRVItemClickListener(this);
        //不允许上拉加载更多
        mRefreshLayout.setEnableLoadMore(false);
        // A pull-to-refresh reloads without the wait dialog, and getDatas's callbacks end the
        // refresh animation.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getDatas();
            }
        });
    }

    @Override
    protected void getNetworkRequest() {
        // The wait dialog appears only on this first load, and both callbacks of getDatas dismiss
        // it.
        LoadUtils.showWaitProgress(getActivity(), "");
        getDatas();
    }


    /**
     * Sends {"token": ...} to queryCollectionTwo. Both callbacks dismiss the dialog and finish the
     * refresh, and the list is replaced only on a success response.
     */
    private void getDatas() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        HttpSocket httpSocket = new HttpSocket();
        httpSocket.setInterfaceName("queryCollectionTwo").setContentJson(jsonObject.toString()).setPostCallback(new HttpSocket.SocketPostCallback() {
            @Override
            public void onPostFailure() {
                // The handler is wrapped in try, so an exception here, such as one from a
                // tv_prompt already cleared by unbinding, is printed and not thrown.
                try {
                    LoadUtils.dissmissWaitProgress();
                    if (mRefreshLayout != null) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                    }
                    // A failure keeps the old entries, so the prompt shows only if nothing was
                    // loaded before.
                    if (list == null || list.size() == 0){
                        tv_prompt.setVisibility(View.VISIBLE);
                    }else {
                        tv_prompt.setVisibility(View.GONE);
                    }
                    showToast("连接失败,请稍后再试!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostResponse(String json) {
                Utils.out("我的收藏", json);
                try {
                    LogUtils.logjson(json);
                    // A null body skips parsing and the prompt update, but setData below still
                    // runs with the old list.
                    if (json != null) {
                        Gson gson = new Gson();
                        CollectionInfo collectionInfo = gson.fromJson(json, CollectionInfo.class);
                        // The list is cleared only when failReason is 0. For example, with 3
                        // entries shown and a 40102 reply, all 3 stay and the prompt stays hidden.
                        if (collectionInfo.failReason == 0) {
                            list.clear();
                            // A success reply with no collectList leaves the list empty, which
                            // makes the prompt below visible.
                            if (collectionInfo.collectList!=null){
                                list.addAll(collectionInfo.collectList);
                            }
                        } else if (collectionInfo.failReason == 40102) {
                            UserUtils.clearUserStatus();
                            DialogUtils.show20Dialog(getActivity());
                        } else {
                            showToast("请求失败,请稍后再试!");
                        }
                        if (list == null || list.size() == 0){
                            tv_prompt.setVisibility(View.VISIBLE);
                        }else {
                            tv_prompt.setVisibility(View.GONE);
                        }
                    }
                    adapter.setData(list);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    LoadUtils.dissmissWaitProgress();
                    if (mRefreshLayout != null) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                    }
                }
            }
        }).star(httpSocket);
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        try {
            // An out-of-range position or a null category throws inside the try and is printed, so
            // the click does nothing.
            CollectionInfo.ChargeCollect chargeCollect = list.get(position);
            //充电
            if (chargeCollect.category.equals("充电")) {
                Bundle bundle = new Bundle();
                // The detail screen receives the station id under "siteId" and the station name
                // under "name".
                bundle.putString("siteId", String.valueOf(chargeCollect.station.id));
                bundle.putString("name", chargeCollect.station.name);
                Intent intent = new Intent(getActivity(), SiteDetailActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The title bar's back click is routed here from initData, and only R.id.iv_back finishes
        // the hosting activity.
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMyEvent(RefreshMyEvent event) {
        // Without a token the event is ignored. The reload shows no wait dialog.
        if (App.getInstance().getToken()!=null){
            getDatas();
        }
    }

    @Override
    public void onDestroyView() {
        // This pairs with the register in initData, so events stop once the view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}

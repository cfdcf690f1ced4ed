/*
 * Lists per-station power statistics for one operator and one time value, both passed in the
 * fragment's arguments, with pull-to-refresh and page-by-page loading. Each request sends the
 * token, times, operatorNo and the current page; a refresh resets page to 1 and replaces mList,
 * while load-more advances page and appends to mList. The totalPage in each reply decides whether
 * load-more stays enabled, and a failed load-more rolls page back. An empty-list prompt is shown
 * whenever mList ends up empty after a reply or a failure.
 */
package com.example.nzkjcdz.ui.personal.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.personal.adapter.StationPowerAdapter;
import com.example.nzkjcdz.ui.personal.bean.StationPowerInfo;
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

public class ReportStatisticsDetailsFragment extends BaseFragment {
    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;
    /**
     * 1-based page number sent with the next request.
     */
    private int page = 1;
    /**
     * totalPage from the last successful reply; load-more is disabled once page reaches it.
     */
    private int maxIndex = 1;
    /**
     * True while a pull-to-refresh or the first load is in flight, so its reply replaces mList
     * instead of appending.
     */
    private boolean isRefresh = true;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    private ArrayList<StationPowerInfo.StationPowerList> mList = new ArrayList<>();
    private StationPowerAdapter adapter;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_prompt)
    TextView tv_prompt;
    /**
     * times and operatorNo come from the arguments once and are sent unchanged with every page
     * request.
     */
    private int times;
    private String operatorNo;
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_details_report_statistics;
    }

    @Override
    protected void initData() {
        titleBar.setTitle("统计详情");
        titleBar.setBackOnClick(this);
        titleBar.setBackVisibility(View.VISIBLE);
        Bundle arguments = getArguments();
        // The caller must supply arguments; getArguments returning null would throw here.
        times = arguments.getInt("times");
        operatorNo = arguments.getString("operatorNo");
        String sellerName = arguments.getString("sellerName");
        // sellerName is rendered as HTML, so any markup in it is applied to the title text.
        tv_name.setText(Html.fromHtml(sellerName));
        adapter = new StationPowerAdapter(recyclerView, R.layout.item_station_power);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(App.getInstance()));
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1 and replaces the list, whatever page had
                // been reached.
                isRefresh = true;
                page = 1;
                stationPowerLoadDate();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isRefresh = false;
                // page is incremented before the request and rolled back when it fails, so the
                // next attempt asks for the same page again.
                page++;
                stationPowerLoadDate();
            }
        });
    }

    @Override
    protected void getNetworkRequest() {
        // The first load uses the default page 1 with isRefresh true and shows a waiting dialog,
        // which both callbacks close.
        LoadUtils.showWaitProgress(getActivity(), "");
        stationPowerLoadDate();

    }

    private void stationPowerLoadDate() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        jsonObject.addProperty("times", times);
        jsonObject.addProperty("operatorNo", operatorNo);
        jsonObject.addProperty("page", page);
        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("stationPowerLoadDate")
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        try {
                            LoadUtils.dissmissWaitProgress();
                            // Only a load-more advanced page, so only then is it rolled back; e.g.
                            // a failed load of page 3 leaves page at 2.
                            if (!isRefresh) {
                                page--;
                            }
                            if (mRefreshLayout != null) {
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadMore();
                            }
                            // mList keeps what was loaded before, so the prompt appears only if
                            // nothing has loaded yet.
                            if (mList == null || mList.size() == 0) {
                                tv_prompt.setVisibility(View.VISIBLE);
                            } else {
                                tv_prompt.setVisibility(View.GONE);
                            }
                            showToast("连接失败,请稍后再试!");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPostResponse(String json) {
                        Utils.out("获取商家统计详情成功", json);
                        try {
                            if (json != null) {
                                Gson gson = new Gson();
                                StationPowerInfo stationPowerInfo = gson.fromJson(json, StationPowerInfo.class);
                                if (stationPowerInfo.failReason == 0) {
                                    maxIndex = stationPowerInfo.totalPage;
                                    // Load-more is turned off only when the current page equals
                                    // totalPage, e.g. page 3 of totalPage 3 disables it and page 2
                                    // of 3 enables it.
                                    if (page == maxIndex) {
                                        mRefreshLayout.setEnableLoadMore(false);
                                    } else {
                                        mRefreshLayout.setEnableLoadMore(true);
                                    }
                                    // A refresh clears mList only after a successful reply, so a
                                    // failed refresh keeps the old rows.
                                    if (isRefresh) {
                                        mList.clear();
                                    }
                                    ArrayList<StationPowerInfo.StationPowerList> stationPowerList = stationPowerInfo.stationPowerList;
                                    if (stationPowerList != null) {
                                        for (StationPowerInfo.StationPowerList station : stationPowerList) {
                                            mList.add(station);
                                        }
                                    }
                                } else if (stationPowerInfo.failReason == 40102) {
                                    UserUtils.clearUserStatus();
                                    DialogUtils.show20Dialog(getActivity());
                                } else {
                                    showToast("请求失败,请稍后再试!");
                                }
                                // Any non-zero failReason on a load-more undoes the page++ from
                                // onLoadMore, so the next load asks for the same page.
                                if (stationPowerInfo.failReason != 0 && !isRefresh) {
                                    page--;
                                }
                                if (mList == null || mList.size() == 0) {
                                    tv_prompt.setVisibility(View.VISIBLE);
                                } else {
                                    tv_prompt.setVisibility(View.GONE);
                                }
                                // The adapter is attached once, so new data keeps the list's
                                // scroll position.
                                if (recyclerView.getAdapter() != adapter) {
                                    recyclerView.setAdapter(adapter);
                                }
                                // The adapter is handed the same mList on every reply, after the
                                // append or replace above.
                                adapter.setData(mList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block runs after success, a failed parse or a null
                            // reply, so the waiting dialog and both refresh indicators always
                            // stop.
                            LoadUtils.dissmissWaitProgress();
                            if (mRefreshLayout != null) {
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadMore();
                            }
                        }
                    }
                }).star(socket);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back button is handled; it pops this fragment rather than closing
        // the activity.
        switch (v.getId()) {
            case R.id.iv_back:
                finishFragment();
                break;
        }
    }
}

/*
 * Wallet screen showing cash and reward balances and a paged list of transactions. Each load is a
 * chain of two requests: getDatas posts the token to queryAccountTwo, shows the balances and picks
 * the account id, and only then calls getFlowingWater. That call posts the id with the page index
 * and the lastBalance cursor to querRevenue and feeds the accumulated rows to MoneyAdapter.
 * Pull-to-refresh and a successful PayMoneyEvent reset the index to 1 and the cursor to "0".
 * Load-more increments the index and reuses the cursor returned with the previous page.
 */
package com.example.nzkjcdz.ui.money.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.home.bean.PersonInfo;
import com.example.nzkjcdz.ui.money.activity.PayActivity;
import com.example.nzkjcdz.ui.money.adapter.MoneyAdapter;
import com.example.nzkjcdz.ui.money.bean.AccountInfo;
import com.example.nzkjcdz.ui.money.bean.MoneyInfo;
import com.example.nzkjcdz.ui.money.event.PayMoneyEvent;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述:钱包
 */
public class MoneyFragment extends BaseFragment {


    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.bt_pay_money)
    Button bt_pay_money;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.tv_reward)
    TextView tv_reward;

    private MoneyAdapter adapter;
    /**
     * One-based page number sent to querRevenue; it is reset to 1 on refresh or payment and
     * incremented before each load-more request.
     */
    private int index = 1;
    /**
     * Page count taken from the last response's maxtotel; once index reaches it, load-more is
     * switched off.
     */
    private int maxIndex = 1;
    /**
     * Rows gathered across all loaded pages. Page 1 clears it and later pages append to it, and
     * the whole list is handed to the adapter after each response.
     */
    private List<MoneyInfo.Money> mList;
    private MoneyInfo mMoneyInfo;
    /**
     * Id of the account whose type is "ShouJiHao"; if several match, the last in the list wins,
     * and if none match the earlier value stays.
     */
    private String accountId;
    /**
     * Paging cursor: each querRevenue response supplies the value sent with the next page request,
     * and "0" starts from the top.
     */
    private String lastBalance="0";


    /**
     * The list is created here so it exists before the first response arrives.
     */
    public MoneyFragment() {
        mList = new ArrayList<>();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_money;
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroyView, so payment events only reach this
        // fragment while its view exists.
        EventBus.getDefault().register(this);
        titleBar.setTitle("钱包");
        titleBar.setBackVisibility(View.VISIBLE);
        titleBar.setBackOnClick(this);
        adapter = new MoneyAdapter(recyclerView, R.layout.item_money);
        recyclerView.setLayoutManager(new LinearLayoutManager(App.getInstance()));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Both the page and the cursor go back to their starting values, so the page-1
                // response replaces the list instead of appending to it.
                index = 1;
                lastBalance="0";
                getDatas();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The next page is requested with the cursor kept from the previous response.
                index = index + 1;
                getDatas();

            }
        });
        PersonInfo personInfo = App.getInstance().getPersonInfo();
        // When izLeaguer is set, the recharge button is hidden and PayActivity cannot be opened
        // from this screen.
        if (personInfo.izLeaguer) {
            bt_pay_money.setVisibility(View.GONE);
        }
    }

    @Override
    protected void getNetworkRequest() {
        // The dialog opened here is closed by whichever callback ends the request chain.
        LoadUtils.showWaitProgress(getActivity(), "");
        getDatas();
    }

    /**
     * Handles both the recharge button and the title bar's iv_back, because initData passes this
     * fragment as the back click handler.
     */
    @OnClick(R.id.bt_pay_money)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_pay_money:
                Intent it = new Intent(getActivity(), PayActivity.class);
                startActivity(it);
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }


    /**
     * First step of every load. On success it keeps the wait dialog and refresh indicators running
     * and hands off to getFlowingWater, which closes them.
     */
    private void getDatas() {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("queryAccountTwo")
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        Utils.out("账号列表失败", "");
                        LoadUtils.dissmissWaitProgress();
                        showToast("连接失败,请稍后再试!");
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onPostResponse(String json) {
                        try {
                            Utils.out("账号列表成功", json);
                            if (json != null) {
                                Gson gson = new Gson();
                                AccountInfo info = gson.fromJson(json, AccountInfo.class);
                                // failReason 0 means success. 40102 clears the user status and
                                // shows a dialog, and any other value shows a toast; the
                                // non-success branches end the indicators themselves.
                                if (info.failReason == 0) {
                                    PersonInfo personInfo = App.getInstance().getPersonInfo();
                                    // The account balance is also stored on the shared PersonInfo,
                                    // so other screens reading it see the new value.
                                    personInfo.accountBalance = info.accblance;
                                    // The pattern keeps at least one integer digit and one or two
                                    // decimals; for example 3 becomes "3.0" and 0.05 becomes
                                    // "0.05".
                                    DecimalFormat df = new DecimalFormat("######0.0#");
                                    List<AccountInfo.Accounts> mList = info.accounts;
                                    // When the account list is null nothing further runs, so the
                                    // wait dialog and refresh spinner are ended here.
                                    if (mList != null) {
                                        String cash;
                                        // A missing cash balance is treated as zero; the amounts
                                        // are in cents, so "1250" is shown as "12.5".
                                        if (info.cashBlance==null){
                                            cash="0";
                                        }else {
                                            cash=info.cashBlance;
                                        }
                                        double bl = Double.parseDouble(cash) / 100;//金额转成元
                                        tv_money.setText(""+df.format(bl));
                                        String reward;
                                        if (info.rewardBlance==null){
                                            reward="0";
                                        }else {
                                            reward=info.rewardBlance;
                                        }
                                        double  reward_money = Double.parseDouble(reward) / 100;//返现转成元
                                        tv_reward.setText(""+df.format(reward_money));
                                        for (int i = 0; i < mList.size(); i++) {
                                            AccountInfo.Accounts accounts = mList.get(i);
                                            // Only the ShouJiHao account supplies the id used for
                                            // the transaction query.
                                            if (accounts.type.equals("ShouJiHao")) {
                                                accountId = accounts.accountId;
                                            }
                                        }
                                        // The transaction list is only requested from here, so
                                        // accountId is always chosen before the query is built.
                                        getFlowingWater();
                                    } else {
                                        LoadUtils.dissmissWaitProgress();
                                        if (refreshLayout != null) {
                                            refreshLayout.finishRefresh();
                                            refreshLayout.finishLoadMore();
                                        }
                                    }

                                } else if (info.failReason == 40102) {
                                    LoadUtils.dissmissWaitProgress();
                                    UserUtils.clearUserStatus();
                                    DialogUtils.show20Dialog(getActivity());
                                    if (refreshLayout != null) {
                                        refreshLayout.finishRefresh();
                                        refreshLayout.finishLoadMore();
                                    }
                                } else {
                                    LoadUtils.dissmissWaitProgress();
                                    showToast("获取账户失败,请稍后再试!");
                                    if (refreshLayout != null) {
                                        refreshLayout.finishRefresh();
                                        refreshLayout.finishLoadMore();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .star(socket);
    }

    /**
     * Second step of a load. It posts the token, accountId, lastBalance and page to querRevenue,
     * then merges the returned rows into mList.
     */
    private void getFlowingWater() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        jsonObject.addProperty("accountId", accountId);
        jsonObject.addProperty("lastBalance", lastBalance);
        jsonObject.addProperty("page", index);
        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("querRevenue")
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        Utils.out("获取流水失败", "");
                        showToast("连接失败,请稍后再试!");
                        LoadUtils.dissmissWaitProgress();
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onPostResponse(String json) {
                        Utils.out("获取流水成功", json);
                        // The wait dialog is closed as soon as any response arrives, whatever its
                        // content.
                        LoadUtils.dissmissWaitProgress();
                        try {
                            Gson gson = new Gson();
                            mMoneyInfo = gson.fromJson(json, MoneyInfo.class);
                            if (mMoneyInfo.failReason == 0) {
                                maxIndex = mMoneyInfo.maxtotel;
                                // For example, with maxtotel 3, pages 1 and 2 leave load-more
                                // enabled and page 3 disables it; a refresh back to page 1 enables
                                // it again.
                                if (index == maxIndex) {
                                    refreshLayout.setEnableLoadMore(false);
                                } else {
                                    refreshLayout.setEnableLoadMore(true);
                                }
                                List<MoneyInfo.Money> mList = mMoneyInfo.revenuelist;
                                // Clearing on page 1 makes a refresh or payment reload replace the
                                // rows instead of adding to them.
                                if (index == 1) {
                                    MoneyFragment.this.mList.clear();
                                }
                                for (MoneyInfo.Money s : mList) {
                                    MoneyFragment.this.mList.add(s);
                                }
                                // The cursor for the next load-more comes from this response.
                                lastBalance=mMoneyInfo.lastBalance;
                                // The same accumulated list is passed each time, so the adapter
                                // always shows every page loaded so far.
                                adapter.setData(MoneyFragment.this.mList);
                            } else if (mMoneyInfo.failReason == 40102) {
                                LoadUtils.dissmissWaitProgress();
                                UserUtils.clearUserStatus();
                                DialogUtils.show20Dialog(getActivity());
                            } else {
                                showToast("请求失败,请稍后再试!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // This runs after success, server errors and parse exceptions alike,
                            // so the refresh and load-more indicators always stop once a response
                            // arrives.
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }
                })
                .star(socket);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration in initData.
        EventBus.getDefault().unregister(this);
    }



    /**
     * Delivered on the main thread because the reload touches views. A successful payment reloads
     * balances and transactions from page 1 behind a wait dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayMoneyEvent(PayMoneyEvent info) {
        try {
            if (info.isPayOK()) {
                LoadUtils.showWaitProgress(getActivity(), "");
                // Both the page and the cursor reset, as on a refresh.
                index=1;
                lastBalance="0";
                getDatas();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

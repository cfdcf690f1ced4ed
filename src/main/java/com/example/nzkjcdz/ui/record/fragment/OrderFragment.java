/*
 * Shows the signed-in member's orders grouped by month in an expandable list whose current month
 * header stays pinned at the top. Each call to getDatas asks the "orderByMember" interface for one
 * month, stored in year and mounth. The reply's nextdate becomes the next month to ask for. Months
 * with orders are collected in bigList, which the inner adapter and the pinned-header callbacks
 * read directly. Tapping a row or a month header opens a detail, shopping-bill or monthly-bill
 * fragment on the back stack, and a BackScanEvent closes the activity once none of those fragments
 * is present.
 */
package com.example.nzkjcdz.ui.record.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.record.bean.BigChargeHistoryInfo;
import com.example.nzkjcdz.ui.record.bean.OrderInfo;
import com.example.nzkjcdz.ui.scan.event.BackEvent;
import com.example.nzkjcdz.ui.scan.event.BackScanEvent;
import com.example.nzkjcdz.utils.DateUtils;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.example.nzkjcdz.view.groupview.PinnedHeaderExpandableListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own pinned-header provider and child-click handler, so the list, the header and row
 * taps all index into the same bigList.
 */
public class OrderFragment extends BaseFragment implements PinnedHeaderExpandableListView.OnHeaderUpdateListener, ExpandableListView.OnChildClickListener {

    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;
    @BindView(R.id.expandablelist)
    PinnedHeaderExpandableListView expandableListView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.tv_prompt)
    TextView tv_prompt;
    /**
     * The year and month sent with the next request, as text. They start at the current date and
     * then follow each reply's nextdate, so each request moves one step further through the
     * history.
     */
    private String year, mounth;
    /**
     * One entry per month that has orders, in the order the months arrived, with group position i
     * in the list being bigList.get(i).
     */
    private ArrayList<BigChargeHistoryInfo> bigList = new ArrayList<>();
    /**
     * True means the next successful reply replaces bigList, and false means it is appended, as
     * for load-more and the automatic skip over empty months.
     */
    private boolean isRefresh = true;//上拉加载下拉刷新

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initData() {
        // Registration here is undone in onDestroyView, so events are only received while the view
        // exists.
        EventBus.getDefault().register(this);
        titleBar.setTitle("我的订单");
        titleBar.setBackVisibility(View.VISIBLE);
        titleBar.setBackOnClick(this);
        // Loading starts from the current calendar month, formatted as a four-digit year and a
        // two-digit month.
        year = DateUtils.getSimpleDate("yyyy");
        mounth = DateUtils.getSimpleDate("MM");
        expandableListView.setOnChildClickListener(this);
        // Returning true consumes every group click, so groups cannot be collapsed by tapping and
        // stay expanded after each load.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        }, false);
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down restarts from the current month and sets isRefresh, so the reply
                // clears everything loaded so far instead of appending to it.
                year = DateUtils.getSimpleDate("yyyy");
                mounth = DateUtils.getSimpleDate("MM");
                isRefresh = true;
                getDatas();
            }
        });
        //上拉加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more keeps the year and month left by the previous reply's nextdate and
                // appends that month.
                isRefresh = false;
                getDatas();
            }
        });
    }

    @Override
    protected void getNetworkRequest() {
        // Only the first load shows the blocking progress dialog, and every reply path of getDatas
        // dismisses it.
        LoadUtils.showWaitProgress(getActivity(), "");
        getDatas();
    }

    /**
     * Sends one asynchronous request for the month in year and mounth, and all list updates happen
     * in the callbacks below.
     */
    private void getDatas() {
        JsonObject jsonObject = new JsonObject();
        // The token from App identifies the member; a reply with failReason 40102 is handled below
        // as an expired login.
        jsonObject.addProperty("token", App.getInstance().getToken());
        jsonObject.addProperty("year", year);
        jsonObject.addProperty("mounth", mounth);
        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("orderByMember").setContentJson(jsonObject.toString()).setPostCallback(new HttpSocket.SocketPostCallback() {
            @Override
            public void onPostFailure() {
                try {
                    LoadUtils.dissmissWaitProgress();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Utils.out("查询订单失败", "");
                    showToast("连接失败,请稍后再试!");
                    // After a failure the prompt appears only if nothing has been loaded yet, and
                    // already shown months stay visible otherwise.
                    if (bigList == null || bigList.size() == 0) {
                        tv_prompt.setVisibility(View.VISIBLE);
                    } else {
                        tv_prompt.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostResponse(String json) {
                try {
                    Utils.out("查询订单成功", json);
                    if (json != null) {
                        Gson gson = new Gson();
                        OrderInfo orderInfo = gson.fromJson(json, OrderInfo.class);
                        // A failReason of 0 means success; any other value leaves bigList
                        // unchanged.
                        if (orderInfo.failReason == 0) {
                            BigChargeHistoryInfo historyInfo = new BigChargeHistoryInfo();
                            String datein = orderInfo.datein;
                            String nextdate = orderInfo.nextdate;
                            // An empty nextdate means there are no earlier months, so load-more is
                            // turned off and the chain of requests stops.
                            if (!nextdate.equals("")) {
                                // nextdate is read by position: characters 0 to 3 are the year and
                                // characters 5 and 6 the month, so it must be at least seven
                                // characters long.
                                year = nextdate.substring(0, 4);
                                mounth = nextdate.substring(5, 7);
                                refreshLayout.setEnableLoadMore(true);
                            } else {
                                refreshLayout.setEnableLoadMore(false);
                            }
                            historyInfo.month = datein;
                            ArrayList<OrderInfo.OrderItemInfo> orderlist = orderInfo.orderlist;
                            historyInfo.billsListst = new ArrayList<>();
                            historyInfo.billsListst.addAll(orderlist);
                            // The clear happens only after a successful reply, so a failed refresh
                            // keeps the old list on screen.
                            if (isRefresh) {
                                bigList.clear();
                            }
                            tv_prompt.setVisibility(View.GONE);
                            // Only months with at least one order become groups, so every group in
                            // bigList has a non-empty billsListst.
                            if (historyInfo.billsListst.size() > 0) {
                                bigList.add(historyInfo);
                            } else {
                                // An empty month is skipped by asking for the next one at once, in
                                // append mode. The chain stops at the first month with orders or
                                // when nextdate is empty, and in that case the prompt is shown
                                // only from that branch.
                                if (!nextdate.equals("")) {
                                    isRefresh = false;
                                    getDatas();
                                } else {
                                    tv_prompt.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (orderInfo.failReason == 40102) {  //登录失效
                            // For an expired login the stored user status is cleared and the
                            // shared dialog is shown.
                            UserUtils.clearUserStatus();
                            DialogUtils.show20Dialog(getActivity());
                        } else {
                            showToast("请求失败,请稍后再试!");
                        }
                        // The adapter is created on the first reply rather than in initData, and
                        // the header listener is attached at the same time because
                        // updatePinnedHeader reads bigList.
                        if (adapter == null) {
                            adapter = new MyexpandableListAdapter(getActivity());
                            expandableListView.setAdapter(adapter);
                            expandableListView.setOnHeaderUpdateListener(OrderFragment.this);
                        }
                        adapter.notifyDataSetChanged();
                        // Every group is expanded again after each update, because new groups
                        // start collapsed and group clicks are blocked.
                        int count = adapter.getGroupCount();
                        for (int i = 0; i < count; i++) {
                            expandableListView.expandGroup(i);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    LoadUtils.dissmissWaitProgress();
                    // refreshLayout is checked here but not in onPostFailure.
                    if (refreshLayout != null){
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                }
            }
        }).star(socket);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // This fragment is itself subscribed to BackScanEvent, so posting it also runs
                // onBackScanEvent below before the activity is finished.
                EventBus.getDefault().post(new BackEvent(true));
                EventBus.getDefault().post(new BackScanEvent(true));
                getActivity().finish();
                break;
        }
    }

    /**
     * Stays null until the first successful reply reaches the adapter setup in onPostResponse.
     */
    private MyexpandableListAdapter adapter;

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        try {
            // groupPosition and childPosition map straight into bigList. Any index or null error
            // is caught, and then no fragment is opened.
            OrderInfo.OrderItemInfo orderItemInfo = bigList.get(groupPosition).billsListst.get(childPosition);
            Bundle bundle = new Bundle();
            bundle.putString("billNo", orderItemInfo.busId);
            bundle.putBoolean("fragment", true);
            // Rows whose castType is the literal "充电" open the charging detail, and all other
            // types open the shopping bill. Both receive busId under the key "billNo".
            if (orderItemInfo.castType.equals("充电")) {
                OrderDetailFragment detailFragment = new OrderDetailFragment();
                detailFragment.setArguments(bundle);
                // The tag given here is the one onBackScanEvent looks up to decide whether to
                // finish the activity.
                switchContentAndAddToBackStack(detailFragment, "OrderDetailFragment");
            } else {
                ShoppingBillFragment billFragment = new ShoppingBillFragment();
                billFragment.setArguments(bundle);
                switchContentAndAddToBackStack(billFragment, "ShoppingBillFragment");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false lets the list continue its normal handling of the click.
        return false;
    }

    @Override
    public View getPinnedHeader() {
        // A fresh header view is inflated from order_group, and updatePinnedHeader then fills it
        // for whichever group is first on screen.
        View headerView = View.inflate(getActivity(), R.layout.order_group, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        TextView textView = headerView.findViewById(R.id.tv_month);
        LinearLayout ll_monthly_bill = headerView.findViewById(R.id.ll_monthly_bill);
        RelativeLayout re = headerView.findViewById(R.id.re);
        // firstVisibleGroupPos is used as an index into bigList without a bounds check, so it
        // relies on the list only reporting groups the adapter has.
        BigChargeHistoryInfo historyInfo = bigList.get(firstVisibleGroupPos);
        String month = historyInfo.month;
        // A six-character month is kept whole. Any other month text is cut to its first seven
        // characters, and text shorter than seven characters then throws here.
        if (month.length() == 6) {
            month = month.substring(0, 6);
        } else {
            month = month.substring(0, 7);
        }
        textView.setText(month);
        // A final copy is needed because the anonymous click listener captures it.
        final String finalMonth = month;
        // Only months with orders make the pinned header open the monthly bill. An empty month
        // hides that link and removes the listener so the header cannot navigate.
        if (historyInfo.billsListst.size() > 0) {
            ll_monthly_bill.setVisibility(View.VISIBLE);
            re.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MonthlyBillFragment monthlyBillFragment = new MonthlyBillFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("month", finalMonth);
                        monthlyBillFragment.setArguments(bundle);
                        switchContentAndAddToBackStack(monthlyBillFragment, "MonthlyBillFragment");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (historyInfo.billsListst.size() == 0) {
            ll_monthly_bill.setVisibility(View.INVISIBLE);
            re.setOnClickListener(null);
        }

    }

    /**
     * Caches the group row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class GroupHolder {
        LinearLayout ll_monthly_bill;
        TextView tv_month;
        RelativeLayout rl_yue;
    }

    /**
     * Caches the order row's child views in the same tag-based way for recycled rows.
     */
    class ChildHolder {
        ImageView iv_imageView;
        TextView tv_name;
        TextView tv_time;
        TextView tv_type;
        TextView tv_cast;
    }

    /**
     * Reads bigList directly instead of keeping a copy, so notifyDataSetChanged must follow every
     * change to bigList.
     */
    class MyexpandableListAdapter extends BaseExpandableListAdapter {

        private Context context;
        private LayoutInflater inflater;

        public MyexpandableListAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getGroupCount() {
            return bigList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A month without orders still reports one child. That placeholder row is left
            // unfilled by getChildView.
            int size = bigList.get(groupPosition).billsListst.size();
            if (size == 0) {
                return 1;
            } else {
                return bigList.get(groupPosition).billsListst.size();
            }

        }

        @Override
        public Object getGroup(int groupPosition) {
            return bigList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return bigList
                    .get(groupPosition).billsListst.get(childPosition);
        }

        /**
         * Ids are simply positions, so they describe a place in the list rather than a particular
         * order.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupHolder groupHolder;
            if (convertView == null) {
                groupHolder = new GroupHolder();
                // The row is inflated with no parent, so its root layout parameters from XML are
                // not applied.
                convertView = inflater.inflate(R.layout.order_item_group, null);
                groupHolder.tv_month = convertView.findViewById(R.id.tv_month);
                groupHolder.rl_yue = convertView.findViewById(R.id.rl_yue);
                groupHolder.ll_monthly_bill = convertView.findViewById(R.id.ll_monthly_bill);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }
            final BigChargeHistoryInfo group = (BigChargeHistoryInfo) getGroup(groupPosition);
            // The monthly-bill link is hidden (GONE) for an empty month, while the pinned header
            // only makes it INVISIBLE.
            if (group.billsListst.size() == 0) {
                groupHolder.ll_monthly_bill.setVisibility(View.GONE);
            } else {
                groupHolder.ll_monthly_bill.setVisibility(View.VISIBLE);
            }
            final String month = group.month;
            groupHolder.tv_month.setText(month);
            // A new listener is set on each bind, so a recycled row always opens the month it
            // currently shows.
            groupHolder.rl_yue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MonthlyBillFragment monthlyBillFragment = new MonthlyBillFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("month", month);
                    monthlyBillFragment.setArguments(bundle);
                    switchContentAndAddToBackStack(monthlyBillFragment, "MonthlyBillFragment");
                }
            });
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder childHolder;
            if (convertView == null) {
                childHolder = new ChildHolder();
                convertView = inflater.inflate(R.layout.item_charge_history, null);
                childHolder.tv_cast = convertView.findViewById(R.id.tv_cast);
                childHolder.tv_name = convertView.findViewById(R.id.tv_name);
                childHolder.tv_type = convertView.findViewById(R.id.tv_type);
                childHolder.tv_time = convertView.findViewById(R.id.tv_time);
                childHolder.iv_imageView = convertView.findViewById(R.id.iv_imageView);
                convertView.setTag(childHolder);

            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }
            try {
                BigChargeHistoryInfo historyInfo = bigList.get(groupPosition);
                // For the placeholder child of an empty month nothing is set, so a recycled row
                // view keeps whatever it showed before.
                if (historyInfo.billsListst.size() > 0) {
                    OrderInfo.OrderItemInfo bills = (OrderInfo.OrderItemInfo) getChild(groupPosition, childPosition);
                    childHolder.tv_name.setText(bills.ordername == null ? "未知站点" : bills.ordername);
                    String balance;
                    if (bills.cast.equals("")) {
                        balance = "0";
                    } else {
                        balance = bills.cast;
                    }
                    // cast is divided by 100 and shown with a minus sign. For example, "1250"
                    // becomes 12.5 and is shown as "-12.5", while an empty cast becomes "-0.0". A
                    // non-numeric cast throws, and the catch below leaves the row only partly
                    // filled.
                    double balanceDouble = Double.parseDouble(balance) / 100;
                    childHolder.tv_cast.setText("-" + balanceDouble);
                    childHolder.tv_type.setText(bills.castType);
                    childHolder.tv_time.setText(bills.casttime);
                    // The icon follows the same "充电" test that onChildClick uses to choose the
                    // detail screen.
                    if (bills.castType.equals("充电")) {
                        childHolder.iv_imageView.setImageResource(R.mipmap.order_charge);
                    } else {
                        childHolder.iv_imageView.setImageResource(R.mipmap.order_shopping);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    @Override
    public void onDestroyView() {
        // Unregistering before super keeps this fragment's view from receiving events after it has
        // been torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackScanEvent(BackScanEvent event) {
        // The three tags match those passed to switchContentAndAddToBackStack. The fragment
        // manager is looked up only by these names.
        Fragment detailFragment = getFragmentManager().findFragmentByTag("OrderDetailFragment");
        Fragment billFragment = getFragmentManager().findFragmentByTag("MonthlyBillFragment");
        Fragment shoppingBillFragment = getFragmentManager().findFragmentByTag("ShoppingBillFragment");
        // The activity is finished only when this list is the top screen. If a detail or bill
        // fragment is still present, the event is ignored here.
        if (detailFragment == null && billFragment == null && shoppingBillFragment == null) {
            getActivity().finish();
        }
    }
}

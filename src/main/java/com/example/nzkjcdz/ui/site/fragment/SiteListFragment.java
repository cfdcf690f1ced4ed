/*
 * Loads the charging stations of the current city with the "queryGlobalSearch" request through
 * HttpSocket and shows them as a list or, in the child AMapFragment, on a map. Each reply replaces
 * mOriginalList and gives every station a distance from Utils.getDistance. screenList then runs
 * the filter chain, sorts by score, distance or price, fills the adapter, and posts a ScreenEvent
 * and a PreferenceEvent. Three popups dropped under tv_xian edit the distance range, the screen
 * options and the sort order, and their confirm handlers clear pending handler messages before
 * calling getDatas again. Filter state lives in shared fields: applied values, pending values and
 * checkbox booleans, restored from a stored PreferenceInfo in initData. isAdapter tells
 * user-started loads (progress dialog, toasts, adapter reattached) from silent timed refreshes.
 */
package com.example.nzkjcdz.ui.site.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.db.DaoSession;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.site.activity.GPSNaviActivity;
import com.example.nzkjcdz.ui.site.activity.SearchActivity;
import com.example.nzkjcdz.ui.site.activity.SiteDetailActivity;
import com.example.nzkjcdz.ui.site.adapter.AdministrationAdpter;
import com.example.nzkjcdz.ui.site.adapter.DistanceAdpter;
import com.example.nzkjcdz.ui.site.adapter.SiteListAdapter;
import com.example.nzkjcdz.ui.site.bean.AllSiteInfo;
import com.example.nzkjcdz.ui.site.bean.Areas;
import com.example.nzkjcdz.ui.site.bean.DistanceInfo;
import com.example.nzkjcdz.ui.site.bean.PreferenceInfo;
import com.example.nzkjcdz.ui.site.event.CityEvent;
import com.example.nzkjcdz.ui.site.event.PreferenceEvent;
import com.example.nzkjcdz.ui.site.event.ScreenEvent;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.LogUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.utils.popupwindow.ListSortAdapter;
import com.example.nzkjcdz.utils.popupwindow.ListSortInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the row and child-view listener of SiteListAdapter, and as the View.OnClickListener
 * handed to popup views, so clicks on bound views and on popup widgets all arrive in onClick.
 */
public class SiteListFragment extends BaseFragment implements BGAOnRVItemClickListener, BGAOnItemChildClickListener {

    @BindView(R.id.rb_sort)
    RadioButton rb_sort;
    @BindView(R.id.tv_xian)
    TextView tv_xian;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_list_clear)
    Button mBtnListClear;
    @BindView(R.id.rg_comment)
    RadioGroup mRgComment;
    @BindView(R.id.tv_list_key)
    TextView mTvListKey;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.ll_empty)
    RelativeLayout mViewEmpty;
    @BindView(R.id.bt_back)
    Button bt_back;
    @BindView(R.id.bt_aMap)
    Button bt_aMap;
    @BindView(R.id.ll_list)
    LinearLayout ll_list;
    @BindView(R.id.ll_fragment)
    LinearLayout ll_fragment;
    @BindView(R.id.tv_prompt)
    TextView tv_prompt;
    @BindView(R.id.ll_site_stake)
    LinearLayout ll_site_stake;

    /**
     * Views of the region popup, reassigned each time showRegionPopup inflates it; the tv_distance
     * and tv_administration cases in onClick use them and can only be reached from that popup.
     */
    TextView tv_distance, tv_administration;
    ListView region_listView;
    DistanceAdpter distanceAdpter;
    AdministrationAdpter administrationAdpter;


    /**
     * Views of the screen popup, set by showCommentPopup; they stay null until it first opens,
     * which is why the screen filters and screenList test the checkboxes for null.
     */
    RelativeLayout rl_parking, rl_free, rl_time;
    CheckBox cb_parking, cb_free, cb_time, cb_preference;
    TextView state_all, state_filling, state_complete,
            tv_operate_all, tv_operate_cdw, tv_operate_other;

    /**
     * Holds whichever of the three popups was created last; the cancel and confirm cases in
     * onClick dismiss this one.
     */
    private PopupWindow popupWindow;

    private String areaId = "-1";
    private AllSiteInfo allSiteInfo;
    /**
     * distanceList and priceList hold the last list given to the adapter by sortDistance or
     * sortList; the row and navigation click handlers pick one of them by sortInt, so a position
     * maps to the station shown there.
     */
    private List<AllSiteInfo.SiteInfo> distanceList = new ArrayList<>();//按距离或评分排序后的集合
    private List<AllSiteInfo.SiteInfo> priceList = new ArrayList<>();//按价格排序后的集合
    /**
     * Replaced by the stations of each reply whose failReason is "0"; filters only read it, and a
     * failed request or a parse error leaves the previous contents in place.
     */
    private List<AllSiteInfo.SiteInfo> mOriginalList = new ArrayList<>();//原始集合

    /**
     * Options of the sort popup; the tapped index becomes sortInt, so order matters: 0 is by
     * score, 1 by distance (checked at start), 2 by price.
     */
    private ArrayList<ListSortInfo> sortList = new ArrayList<>();


    private SiteListAdapter mAdapter;
    /**
     * Each pair holds an applied value, used by screenType, screenOperate and the saved
     * preference, and a pending value edited while the screen popup is open.
     */
    private int typeSelected = 0, typeSelection = 0;//类型选择结果（0：全部，1：快充空闲，2：慢充空闲）
    private int operateSelected = 0, operateSelection = 0;//运营筛选（0：全部，1：isauto 为真，2：isauto 为假）

    /**
     * Starts at 1, so the first load sorts by ascending distance, matching the option that starts
     * checked.
     */
    private int sortInt = 1;

    /**
     * Flipped by bt_aMap to switch between the list and the map frame.
     */
    private boolean isListView = true;//当前是否是列表条目显示状态
    private String cityName = "";
    /**
     * Built from R.array.distance in initData; the item handler and the dismiss listener keep
     * exactly one entry marked, and filterDistance reads the marks.
     */
    private ArrayList<DistanceInfo> distanceInfoList = new ArrayList<>();
    /**
     * Entries shown in the region popup's administration tab; filterDistance never reads this
     * list.
     */
    private ArrayList<DistanceInfo> administrationList = new ArrayList<>();

    /**
     * Entry applied by the region popup's confirm; null until the first confirm, in which case the
     * dismiss listener resets the marks to "全市".
     */
    private DistanceInfo distanceInfo;

    /**
     * Restored from the stored preference and written at once by the screen popup's checkbox
     * listeners, not by confirm, so a change followed by cancel still applies on the next
     * screenList.
     */
    private boolean isParking = false, isFree = false, isTime = false;
    /**
     * Read from the "isMap" argument; when true the fragment opens on the map frame without back
     * or map buttons, and the first load shows no progress dialog.
     */
    private boolean isMap = false;

    /**
     * Drives the silent background refresh: message 1 is posted after every response (10 s) and
     * every failure (2 s) that arrives while the view exists, so the list keeps reloading for as
     * long as the view exists. Each such post replaces the pending one and every user-triggered
     * load removes pending messages first, so only one refresh chain stays queued.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    //定时静默刷新
                    isAdapter = false;
                    // With isAdapter false this load skips the progress dismissal and toasts, and
                    // the sort methods keep the current adapter instead of setting it on the
                    // RecyclerView again.
                    getDatas();
                    break;
            }
        }
    };
    /**
     * True for loads the user started (first load, pull-to-refresh, popup confirms, city change),
     * false for timed silent refreshes set in handleMessage.
     */
    private boolean isAdapter = true;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_site_list;
    }

    @Override
    protected void initData() {
        // Registers for CityEvent; onDestroyView unregisters, so each view creation pairs one
        // register with one unregister.
        EventBus.getDefault().register(this);

        DaoSession daoSession = App.getInstance().daoSession;
        List<PreferenceInfo> preferenceInfos = daoSession.getPreferenceInfoDao().loadAll();
        // Stored preferences are read before any load, so the first screenList already filters
        // with them; only the first row is used, and screenList deletes that row before inserting
        // a new one.
        if (preferenceInfos.size() > 0) {
            PreferenceInfo preferenceInfo = preferenceInfos.get(0);
            isParking = preferenceInfo.getIsParking();
            isFree = preferenceInfo.getIsFree();
            isTime = preferenceInfo.getIsTime();
            operateSelected = preferenceInfo.getOperate();
            operateSelection = preferenceInfo.getOperate();
            typeSelected = preferenceInfo.getStateType();
            typeSelection = preferenceInfo.getStateType();
        }

        Bundle arguments = getArguments();
        if (arguments != null) {

            // In map mode the list header and list are hidden and the map frame is shown; without
            // arguments the list mode defaults apply.
            isMap = getArguments().getBoolean("isMap");
            if (isMap) {
                bt_back.setVisibility(View.INVISIBLE);
                bt_aMap.setVisibility(View.INVISIBLE);
                ll_list.setVisibility(View.GONE);
                ll_fragment.setVisibility(View.VISIBLE);

            } else {
                bt_back.setVisibility(View.VISIBLE);
                bt_aMap.setVisibility(View.VISIBLE);
            }
        } else {
            bt_back.setVisibility(View.VISIBLE);
            bt_aMap.setVisibility(View.VISIBLE);
        }
        // Sent as "position" in every request; the value "全国" is sent as "中国" instead.
        cityName = App.getInstance().cityName;
        mAdapter = new SiteListAdapter(mRecyclerView, R.layout.item_site_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(App.getInstance()));
        mRecyclerView.setAdapter(mAdapter);

        // Puts a new map fragment into site_frame each time initData runs, replacing any previous
        // one.
        getChildFragmentManager().beginTransaction().replace(R.id.site_frame, new AMapFragment()).commit();

        mAdapter.setOnRVItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);

        // One entry per string in the array; "全市" starts marked, and the other names must parse as
        // integers once "km" is removed, as filterDistance requires.
        String[] arrays = getActivity().getResources().getStringArray(R.array.distance);

        for (int i = 0; i < arrays.length; i++) {
            DistanceInfo distanceInfo = new DistanceInfo();
            distanceInfo.name = arrays[i];
            if (distanceInfo.name.equals("全市")) {
                distanceInfo.isSelect = true;
            } else {
                distanceInfo.isSelect = false;
            }
            distanceInfoList.add(distanceInfo);
        }

        // The administration tab gets a single entry "全部", marked.
        DistanceInfo administrationInfo = new DistanceInfo();
        administrationInfo.name = "全部";
        administrationInfo.isSelect = true;
        administrationList.add(administrationInfo);

        ListSortInfo comprehensive = new ListSortInfo("综合排序", false);
        ListSortInfo closeMe = new ListSortInfo("离我最近", true);
        ListSortInfo price = new ListSortInfo("价格最低", false);
        sortList.add(comprehensive);
        sortList.add(closeMe);
        sortList.add(price);

        //设置是否启用上拉加载更多
        mRefreshLayout.setEnableLoadMore(false);
        //设置下拉 刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            // Pull-to-refresh counts as a user load: it drops the queued silent refresh and sets
            // isAdapter so a failure shows a toast.
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //清除所有回调
                handler.removeCallbacksAndMessages(null);
                isAdapter = true;
                getDatas();

            }
        });
    }


    @Override
    protected void getNetworkRequest() {
        if (!isMap) {
            LoadUtils.showWaitProgress(getActivity(), "");
        }
        getDatas();
    }

    /**
     * Sends one request for the current city; the reply goes to onPostFailure or onPostResponse,
     * and each of them queues the next silent refresh through handler, so this method is the
     * single entry point for every load.
     */
    private void getDatas() {
        JsonObject jsonObject = new JsonObject();
        if (cityName.equals("全国")) {
            jsonObject.addProperty("position", "中国");
        } else {
            jsonObject.addProperty("position", cityName);
        }


        String interfaces = "queryGlobalSearch";


        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName(interfaces)
                .setContentJson(jsonObject.toString())

                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        // A reply after the view is gone neither touches it nor refreshes again.
                        if (getView() == null) return;
                        try {
                            if (isAdapter) {
                                LoadUtils.dissmissWaitProgress();
                            }
                            if (mRefreshLayout != null) {
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadMore();
                            }

                            if (isAdapter) {
                                showToast("连接失败,请稍后再试!");
                            }

                            showEmpty(mOriginalList);
                            // Failures retry sooner (2 s) than the normal 10 s cycle. The retry
                            // replaces any refresh that another request's reply queued.
                            handler.removeMessages(1);
                            handler.sendEmptyMessageDelayed(1, 2000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPostResponse(String s) {

                        Utils.out("站点列表", s);
                        if (getView() == null) return;
                        try {

                            if (isAdapter) {
                                LoadUtils.dissmissWaitProgress();
                            }

                            LogUtils.logjson(s);

                            // A null reply skips parsing and screenList, but the finally block
                            // still queues the next refresh.
                            if (s != null) {
                                Gson gson = new Gson();
                                allSiteInfo = gson.fromJson(s, AllSiteInfo.class);
                                // A failReason other than "0" keeps the old mOriginalList, and
                                // screenList still runs below, so changed filters apply to the
                                // previous data.
                                if (allSiteInfo.failReason.equals("0")) {
                                    mOriginalList.clear();
                                    mOriginalList = allSiteInfo.stations;

                                    for (AllSiteInfo.SiteInfo siteInfo : mOriginalList) {
                                        String yValue, xValue;
                                        // Missing coordinates count as "0"; x is passed as the
                                        // first LatLng argument and y as the second, and the same
                                        // order is used for navigation.
                                        if (siteInfo.y == null) yValue = "0";
                                        else yValue = siteInfo.y;
                                        if (siteInfo.x == null) xValue = "0";
                                        else xValue = siteInfo.x;
                                        LatLng start = new LatLng(Double.valueOf(xValue), Double.valueOf(yValue));
                                        String distance = Utils.getDistance(start);
                                        // The distance string is parsed into a double that
                                        // filterDistance compares directly with the integer from a
                                        // range name such as "5km".
                                        siteInfo.distance = Double.parseDouble(distance);
                                    }
                                } else {
                                    if (isAdapter) {
                                        showToast("获取数据失败,请稍后再试!");
                                    }
                                }

                                // Runs on success and on a failReason reply alike; a parse or
                                // number error thrown above skips it and lands in the catch
                                // instead.
                                screenList();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // After an exception the empty view follows whatever mOriginalList
                            // holds, and the adapter keeps its previous rows.
                            showEmpty(mOriginalList);
                            if (isAdapter) {
                                LoadUtils.dissmissWaitProgress();
                            }

                        } finally {
                            if (mRefreshLayout != null) {
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadMore();
                            }

                            // In finally, so another silent refresh is queued whatever happened
                            // above, including parse exceptions. It replaces any that another
                            // request's reply queued.
                            handler.removeMessages(1);
                            handler.sendEmptyMessageDelayed(1, 10 * 1000);
                        }
                    }

                }).star(socket);
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        try {

//   跳转站点详情界面
            AllSiteInfo.SiteInfo siteInfo = null;
            if (sortInt == 0) {
                siteInfo = distanceList.get(position);
            } else if (sortInt == 1) {
                siteInfo = distanceList.get(position);
            } else if (sortInt == 2) {
                siteInfo = priceList.get(position);
            }
            Bundle bundle = new Bundle();
            bundle.putString("siteId", String.valueOf(siteInfo.id));
            bundle.putString("name", siteInfo.name);
            Intent intent = new Intent(getActivity(), SiteDetailActivity.class);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Inflates a new region popup each call; tapping an item only moves the mark, confirm records
     * the marked entry and reloads, and dismissal (including the one after confirm) restores the
     * marks to the recorded entry, so unconfirmed picks are dropped.
     */
    private void showRegionPopup() {

        View listRegionView = View.inflate(getActivity(), R.layout.view_list_region, null);
        tv_distance = (TextView) listRegionView.findViewById(R.id.tv_distance);
        tv_administration = (TextView) listRegionView.findViewById(R.id.tv_administration);
        region_listView = (ListView) listRegionView.findViewById(R.id.region_listView);

        RelativeLayout rl_main = (RelativeLayout) listRegionView.findViewById(R.id.rl_main);
        TextView cancel = (TextView) listRegionView.findViewById(R.id.cancel);
        // Cancel goes through the fragment's onClick, which dismisses the current popup and so
        // triggers the dismiss listener below.
        cancel.setOnClickListener(this);
        TextView confirm = (TextView) listRegionView.findViewById(R.id.confirm);
        tv_distance.setOnClickListener(this);
        tv_administration.setOnClickListener(this);


        distanceAdpter = new DistanceAdpter(App.getInstance(), R.layout.item_distance);
        administrationAdpter = new AdministrationAdpter(App.getInstance(), R.layout.item_distance);
        region_listView.setAdapter(distanceAdpter);
        distanceAdpter.setData(distanceInfoList);


        // Full-size, focusable popup; together with the background drawable and outside touchable
        // it dismisses on taps outside its content.
        popupWindow = new PopupWindow(
                listRegionView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        // Tapping the root area around the content dismisses the popup.
        rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Records the marked entry; since only one entry is marked, the loop leaves
                // distanceInfo on it.
                for (DistanceInfo info : distanceInfoList) {
                    if (info.isSelect) {
                        distanceInfo = info;
                    }
                }

                // filterDistance reads the marks when a reply arrives, so the new range applies
                // only after this reload; pending refreshes are removed first so only the reload's
                // own reply queues the next one.
                isAdapter = true;
                LoadUtils.showWaitProgress(getActivity(), "");
                handler.removeCallbacksAndMessages(null);
                getDatas();

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

            }
        });

        distanceAdpter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                // Marks by name, so the tapped entry and any entry with the same name become
                // marked and all others are cleared.
                DistanceInfo distanceInfo = distanceInfoList.get(position);
                for (DistanceInfo info : distanceInfoList) {
                    if (distanceInfo.name.equals(info.name)) {
                        info.isSelect = true;
                    } else {
                        info.isSelect = false;
                    }
                }
                distanceAdpter.setData(distanceInfoList);

            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // For example, picking "5km" and tapping outside before any confirm returns the
                // mark to "全市"; after a confirm of "5km" the mark returns to "5km".
                for (DistanceInfo info : distanceInfoList) {
                    if (distanceInfo == null) {
                        if (info.name.equals("全市")) {
                            info.isSelect = true;
                        } else {
                            info.isSelect = false;
                        }
                        continue;
                    }
                    if (info.name.equals(distanceInfo.name)) {
                        info.isSelect = true;
                    } else {
                        info.isSelect = false;
                    }
                }

            }
        });

        //显示popupWindow,包括弹出的位置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            Rect visibleFrame = new Rect();
            tv_xian.getGlobalVisibleRect(visibleFrame);
            // From Android N the popup height is set to the screen space below tv_xian. Both it and
            // older versions drop down right under the anchor.
            int height = tv_xian.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;

            popupWindow.setHeight(height);
            // Below Android N the popup keeps its MATCH_PARENT height from the constructor.
            popupWindow.showAsDropDown(tv_xian, 0, 0);
        } else {
            popupWindow.showAsDropDown(tv_xian, 0, 0);
        }

    }


    /**
     * Inflates a new screen popup each call and restores its widgets from the fields; the checkbox
     * listeners write isParking, isFree and isTime at once, while state and operator choices stay
     * pending until confirm.
     */
    private void showCommentPopup() {
        View listSortView = View.inflate(getActivity(), R.layout.view_list_screen, null);
        popupWindow = new PopupWindow(
                listSortView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);

        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);

        LinearLayout ll_main = (LinearLayout) listSortView.findViewById(R.id.ll_main);

        ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        rl_parking = (RelativeLayout) listSortView.findViewById(R.id.rl_parking);
        cb_parking = (CheckBox) listSortView.findViewById(R.id.cb_parking);
        rl_free = (RelativeLayout) listSortView.findViewById(R.id.rl_free);
        cb_free = (CheckBox) listSortView.findViewById(R.id.cb_free);
        rl_time = (RelativeLayout) listSortView.findViewById(R.id.rl_time);
        cb_time = (CheckBox) listSortView.findViewById(R.id.cb_time);
        cb_preference = (CheckBox) listSortView.findViewById(R.id.cb_preference);

        state_all = (TextView) listSortView.findViewById(R.id.state_all);
        state_filling = (TextView) listSortView.findViewById(R.id.state_filling);
        state_complete = (TextView) listSortView.findViewById(R.id.state_complete);
        tv_operate_all = (TextView) listSortView.findViewById(R.id.tv_operate_all);
        tv_operate_cdw = (TextView) listSortView.findViewById(R.id.tv_operate_cdw);
        tv_operate_other = (TextView) listSortView.findViewById(R.id.tv_operate_other);

        state_all.setOnClickListener(this);
        state_filling.setOnClickListener(this);
        state_complete.setOnClickListener(this);
        tv_operate_all.setOnClickListener(this);
        tv_operate_cdw.setOnClickListener(this);
        tv_operate_other.setOnClickListener(this);

        TextView cancel = (TextView) listSortView.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        TextView confirm = (TextView) listSortView.findViewById(R.id.confirm);
        // Confirm and reset are handled in the fragment's onClick.
        confirm.setOnClickListener(this);
        TextView tv_reset = (TextView) listSortView.findViewById(R.id.tv_reset);
        tv_reset.setOnClickListener(this);


        // Listeners are attached before the setChecked calls below, so those calls write back the
        // same values they were given.
        cb_parking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isParking = isChecked;
            }
        });
        cb_free.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isFree = isChecked;
            }
        });

        cb_time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isTime = isChecked;
            }
        });


        cb_parking.setChecked(isParking);
        cb_free.setChecked(isFree);
        cb_time.setChecked(isTime);

        // The popup opens on the applied state and operator, so a choice that was cancelled
        // before is not pending any more.
        typeSelection = typeSelected;
        operateSelection = operateSelected;

        // Marks the applied state so the popup shows what the filters currently use.
        if (typeSelected == 0) {
            selected(state_all);
            unchecked(state_filling);
            unchecked(state_complete);
        } else if (typeSelected == 1) {
            selected(state_filling);
            unchecked(state_all);
            unchecked(state_complete);
        } else if (typeSelected == 2) {
            selected(state_complete);
            unchecked(state_filling);
            unchecked(state_all);
        }

        // Marks the applied operator choice in the same way.
        if (operateSelected == 0) {
            selected(tv_operate_all);
            unchecked(tv_operate_cdw);
            unchecked(tv_operate_other);
        } else if (operateSelected == 1) {
            selected(tv_operate_cdw);
            unchecked(tv_operate_all);
            unchecked(tv_operate_other);
        } else if (operateSelected == 2) {
            selected(tv_operate_other);
            unchecked(tv_operate_cdw);
            unchecked(tv_operate_all);
        }

        //显示popupWindow,包括弹出的位置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            Rect visibleFrame = new Rect();
            tv_xian.getGlobalVisibleRect(visibleFrame);
            int height = tv_xian.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;

            popupWindow.setHeight(height);
            popupWindow.showAsDropDown(tv_xian, 0, 0);
        } else {
            popupWindow.showAsDropDown(tv_xian, 0, 0);
        }


    }

    /**
     * Marks a choice as selected: blue background with white text.
     */
    private void selected(TextView tv) {
        tv.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_screen_blue));
        tv.setTextColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Marks a choice as not selected: white background with grey text.
     */
    private void unchecked(TextView tv) {
        tv.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_screen_white));
        tv.setTextColor(Color.parseColor("#757575"));
    }

    /**
     * Inflates a new sort popup each call from sortList; tapping an option marks it, shows its
     * name on rb_sort, stores its index in sortInt and reloads, and the new order is applied when
     * the reply reaches screenList.
     */
    private void showSortPopup() {
        // 将布局文件转换成view对象
        View listSortView = View.inflate(getActivity(), R.layout.view_list_sort, null);

        popupWindow = new PopupWindow(
                listSortView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);

        ListView listView = (ListView) listSortView.findViewById(R.id.listView);
        LinearLayout ll_main = (LinearLayout) listSortView.findViewById(R.id.ll_main);
        ListSortAdapter adapter = new ListSortAdapter(getActivity(), sortList);
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListSortInfo info = sortList.get(position);
                for (ListSortInfo listSortInfo : sortList) {
                    // The tapped entry becomes checked and the others unchecked, so
                    // ListSortAdapter shows one checked option next time.
                    if (listSortInfo.equals(info)) {
                        rb_sort.setText(listSortInfo.name);
                        listSortInfo.isChecked = true;
                    } else {
                        listSortInfo.isChecked = false;
                    }
                }
                popupWindow.dismiss();
                // The tapped position is the index into sortList, which screenList reads as 0
                // score, 1 distance, 2 price.
                sortInt = position;

                isAdapter = true;
                LoadUtils.showWaitProgress(getActivity(), "");
                // Drops the queued silent refresh before reloading so only this reload's reply
                // queues the next one.
                handler.removeCallbacksAndMessages(null);
                getDatas();
            }
        });

        ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //显示popupWindow,包括弹出的位置

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            Rect visibleFrame = new Rect();
            tv_xian.getGlobalVisibleRect(visibleFrame);
            int height = tv_xian.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;

            popupWindow.setHeight(height);
            popupWindow.showAsDropDown(tv_xian, 0, 0);
        } else {
            popupWindow.showAsDropDown(tv_xian, 0, 0);
        }
    }


    @Override
    @OnClick({R.id.ll_site_comment, R.id.rb_screen, R.id.ll_site_stake, R.id.rb_sort, R.id.tv_list_key, R.id.bt_back, R.id.ll_site_region, R.id.rb_region, R.id.bt_aMap})
    public void onClick(View view) {
        switch (view.getId()) {
            // Region entries: ll_site_region falls through to rb_region, so both open the region
            // popup; the screen and sort entries below pair up the same way.
            case R.id.ll_site_region:

            case R.id.rb_region:

                showRegionPopup();
                break;
            case R.id.ll_site_comment:

            case R.id.rb_screen:

                showCommentPopup();
                break;
            case R.id.tv_list_key:
                try {
                    startActivity(new Intent(App.getInstance(), SearchActivity.class));
                } catch (Exception e) {

                    e.printStackTrace();
                }
                break;
            case R.id.bt_back:

                getActivity().finish();
                break;

            // Switches the region popup to the distance tab, highlighting it and showing
            // distanceInfoList.
            case R.id.tv_distance:

                tv_distance.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tv_administration.setBackgroundColor(Color.parseColor("#F1F4F8"));
                region_listView.setAdapter(distanceAdpter);
                distanceAdpter.setData(distanceInfoList);
                break;
            case R.id.bt_aMap:

                // Map mode hides the sort header and the list and shows the map frame; the button
                // text names the view it will switch to.
                if (isListView) {
                    bt_aMap.setText("列表");
                    isListView = false;
                    ll_site_stake.setVisibility(View.GONE);
                    ll_list.setVisibility(View.GONE);
                    ll_fragment.setVisibility(View.VISIBLE);

                } else {
                    bt_aMap.setText("地图");
                    isListView = true;
                    ll_site_stake.setVisibility(View.VISIBLE);

                    ll_list.setVisibility(View.VISIBLE);
                    ll_fragment.setVisibility(View.GONE);

                }


                break;
            case R.id.ll_site_stake:

            case R.id.rb_sort:

                showSortPopup();

                break;
            case R.id.cancel:
                // Dismiss only; nothing reloads, and in the region popup the dismiss listener
                // restores the confirmed marks.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            // Applies the pending screen choices and reloads with them.
            case R.id.confirm:
                typeSelected = typeSelection;
                operateSelected = operateSelection;

                // Confirm counts as a user load: progress dialog, pending refreshes dropped, then
                // a new request whose reply runs screenList with the applied values.
                isAdapter = true;
                LoadUtils.showWaitProgress(getActivity(), "");
                handler.removeCallbacksAndMessages(null);
                getDatas();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                break;
            case R.id.tv_administration:
                // Switches the region popup to the administration tab and shows
                // administrationList.
                region_listView.setAdapter(administrationAdpter);
                administrationAdpter.setData(administrationList);
                tv_distance.setBackgroundColor(Color.parseColor("#F1F4F8"));
                tv_administration.setBackgroundColor(Color.parseColor("#FFFFFF"));

                break;
            case R.id.state_all:
                // Only the pending value changes here. The filter uses typeSelected, which
                // confirm sets.
                typeSelection = 0;
                selected(state_all);
                unchecked(state_filling);
                unchecked(state_complete);
                break;
            case R.id.state_filling:
                typeSelection = 1;
                selected(state_filling);
                unchecked(state_all);
                unchecked(state_complete);
                break;
            case R.id.state_complete:
                typeSelection = 2;
                selected(state_complete);
                unchecked(state_filling);
                unchecked(state_all);
                break;
            case R.id.tv_operate_all:
                // Pending operator choice: 1 keeps stations whose isauto is true and 2 keeps those
                // whose isauto is false, once confirmed.
                operateSelection = 0;
                selected(tv_operate_all);
                unchecked(tv_operate_cdw);
                unchecked(tv_operate_other);

                break;
            case R.id.tv_operate_cdw:
                operateSelection = 1;
                selected(tv_operate_cdw);
                unchecked(tv_operate_all);
                unchecked(tv_operate_other);
                break;
            case R.id.tv_operate_other:
                operateSelection = 2;
                selected(tv_operate_other);
                unchecked(tv_operate_cdw);
                unchecked(tv_operate_all);
                break;
            case R.id.tv_reset:

                // Resets applied and pending values and unchecks the boxes (their listeners write
                // false again); nothing reloads, so the reset filters apply when the next reply,
                // such as the silent refresh, reaches screenList.
                isParking = isFree = isTime = false;
                typeSelected = typeSelection = operateSelection = operateSelected = 0;
                cb_parking.setChecked(isParking);
                cb_free.setChecked(isFree);
                cb_time.setChecked(isTime);

                // After the reset typeSelected and operateSelected are 0, so only the first branch
                // of each chain runs here.
                if (typeSelected == 0) {
                    selected(state_all);
                    unchecked(state_filling);
                    unchecked(state_complete);
                } else if (typeSelected == 1) {
                    selected(state_filling);
                    unchecked(state_all);
                    unchecked(state_complete);
                } else if (typeSelected == 2) {
                    selected(state_complete);
                    unchecked(state_filling);
                    unchecked(state_all);
                }

                if (operateSelected == 0) {
                    selected(tv_operate_all);
                    unchecked(tv_operate_cdw);
                    unchecked(tv_operate_other);
                } else if (operateSelected == 1) {
                    selected(tv_operate_cdw);
                    unchecked(tv_operate_all);
                    unchecked(tv_operate_other);
                } else if (operateSelected == 2) {
                    selected(tv_operate_other);
                    unchecked(tv_operate_cdw);
                    unchecked(tv_operate_all);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 筛选列表
     */
    private void screenList() {

        // State and operator choices made in the screen popup take effect only through its
        // confirm. Cancelling the popup leaves typeSelected and operateSelected unchanged, so
        // reopening it shows the last applied state.
        // Filters run in a fixed chain, each returning a new list, so mOriginalList is never
        // changed. Distance runs first, then parking, free piles, opening hours, charger type and
        // operator.
        List<AllSiteInfo.SiteInfo> lsit = filterDistance(mOriginalList);
        lsit = screenParking(lsit);
        lsit = screenState(lsit);
        lsit = screenTime(lsit);
        lsit = screenType(lsit);
        lsit = screenOperate(lsit);

        // sortInt picks the order: 0 by descending score and 1 by ascending distance through
        // sortDistance, 2 by ascending price through sortList; each also fills the adapter and
        // posts a ScreenEvent.
        if (sortInt == 0) {
            sortDistance(lsit, false);
        }
        if (sortInt == 1) {
            sortDistance(lsit, true);
        }
        if (sortInt == 2) {
            sortList(lsit);

        }
        // The empty view follows the filtered list, not mOriginalList.
        showEmpty(lsit);

        // With the preference box checked the single stored row is replaced by the current applied
        // values; this runs on every screenList, including silent refreshes, while the box stays
        // checked.
        if (cb_preference != null && cb_preference.isChecked()) {
            DaoSession daoSession = App.getInstance().daoSession;
            List<PreferenceInfo> preferenceInfos = daoSession.getPreferenceInfoDao().loadAll();
            if (preferenceInfos.size() > 0) {
                daoSession.delete(preferenceInfos.get(0));
            }

            PreferenceInfo preferenceInfo = new PreferenceInfo();
            preferenceInfo.setIsFree(isFree);
            preferenceInfo.setIsParking(isParking);
            preferenceInfo.setIsTime(isTime);
            preferenceInfo.setOperate(operateSelected);
            preferenceInfo.setStateType(typeSelected);

            daoSession.insert(preferenceInfo);

        }

        // Posted after every screenList with the applied values, whether or not they were saved.
        PreferenceEvent preferenceEvent = new PreferenceEvent();
        preferenceEvent.setFree(isFree);
        preferenceEvent.setParking(isParking);
        preferenceEvent.setTime(isTime);
        preferenceEvent.setOperate(operateSelected);
        preferenceEvent.setStateType(typeSelected);
        EventBus.getDefault().post(preferenceEvent);
    }

    /**
     * Keeps every station when "全市" is marked; otherwise the marked name loses "km" and becomes an
     * integer limit, for example "5km" keeps stations with distance up to 5. If no entry is marked
     * the result is empty.
     */
    private List<AllSiteInfo.SiteInfo> filterDistance(List<AllSiteInfo.SiteInfo> siteList) {
        List<AllSiteInfo.SiteInfo> lsit = new ArrayList<>();
        for (DistanceInfo info : distanceInfoList) {

            if (info.isSelect) {
                String name = info.name;
                if (name.equals("全市")) {
                    lsit.addAll(siteList);
                } else {

                    int nameInt = Integer.parseInt(name.replaceAll("km", ""));

                    for (AllSiteInfo.SiteInfo siteInfo : siteList) {
                        if (siteInfo.distance <= nameInt) {
                            lsit.add(siteInfo);
                        }
                    }
                }

            }
        }

        return lsit;
    }

    /**
     * Keeps only stations open around the clock; when the filter is off the list is copied
     * unchanged.
     */
    private List<AllSiteInfo.SiteInfo> screenTime(List<AllSiteInfo.SiteInfo> siteList) {
        List<AllSiteInfo.SiteInfo> lsit = new ArrayList<>();

        if (isTime || (cb_time != null && cb_time.isChecked())) {

            for (AllSiteInfo.SiteInfo siteInfo : siteList) {
                String amOpenTime = siteInfo.amOpenTime;
                String amCloseTime = siteInfo.amCloseTime;
                String pmOpenTime = siteInfo.pmOpenTime;
                String pmCloseTime = siteInfo.pmCloseTime;
                // Normalises split-day times: a morning close of "11:59" with an afternoon open of
                // "12:00", or "12:00" with "12:01", both end with equal times, and an afternoon
                // close of "23:59" becomes "24:00".
                if (amCloseTime.equals("11:59") && pmOpenTime.equals("12:00"))
                    amCloseTime = "12:00";
                if (amCloseTime.equals("12:00") && pmOpenTime.equals("12:01"))
                    pmOpenTime = "12:00";
                if (pmCloseTime.equals("23:59")) pmCloseTime = "24:00";
                // For example 00:00–11:59 plus 12:00–23:59 becomes 00:00–12:00 plus 12:00–24:00
                // and is kept; a morning open of "08:00" is dropped.
                if (amCloseTime.equals(pmOpenTime) && pmCloseTime.equals("24:00")) {
                    if (amOpenTime.equals("00:00") || amOpenTime.equals("0:0")) {
                        lsit.add(siteInfo);
                    }
                }
            }
        } else {
            lsit.addAll(siteList);
        }

        return lsit;
    }

    /**
     * Type filter by applied typeSelected: 1 keeps stations with a non-null fastFreeCount other
     * than "0", 2 does the same with slowFreeCount, 0 keeps all, and any other value returns an
     * empty list.
     */
    private List<AllSiteInfo.SiteInfo> screenType(List<AllSiteInfo.SiteInfo> siteList) {
        List<AllSiteInfo.SiteInfo> lsit = new ArrayList<>();
        if (typeSelected == 0) {
            lsit.addAll(siteList);
        } else if (typeSelected == 1) {
            for (AllSiteInfo.SiteInfo siteInfo : siteList) {
                if (siteInfo.fastFreeCount != null && !siteInfo.fastFreeCount.equals("0")) {
                    lsit.add(siteInfo);
                }
            }
        } else if (typeSelected == 2) {
            for (AllSiteInfo.SiteInfo siteInfo : siteList) {
                if (siteInfo.slowFreeCount != null && !siteInfo.slowFreeCount.equals("0")) {
                    lsit.add(siteInfo);
                }
            }
        }
        return lsit;
    }

    /**
     * Operator filter by applied operateSelected, keeping all, those with isauto true or those
     * with isauto false; any other value returns an empty list.
     */
    private List<AllSiteInfo.SiteInfo> screenOperate(List<AllSiteInfo.SiteInfo> siteList) {
        List<AllSiteInfo.SiteInfo> lsit = new ArrayList<>();
        if (operateSelected == 0) {
            lsit.addAll(siteList);
        } else if (operateSelected == 1) {
            for (AllSiteInfo.SiteInfo siteInfo : siteList) {
                if (siteInfo.isauto) {
                    lsit.add(siteInfo);
                }
            }
        } else if (operateSelected == 2) {
            for (AllSiteInfo.SiteInfo siteInfo : siteList) {
                if (!siteInfo.isauto) {
                    lsit.add(siteInfo);
                }
            }
        }
        return lsit;
    }

    /**
     * When the parking option is on only stations whose parkingFlag is false pass; otherwise the
     * list is copied unchanged.
     */
    private List<AllSiteInfo.SiteInfo> screenParking(List<AllSiteInfo.SiteInfo> siteList) {
        List<AllSiteInfo.SiteInfo> lsit = new ArrayList<>();
        if (isParking || (cb_parking != null && cb_parking.isChecked())) {
            for (AllSiteInfo.SiteInfo siteInfo : siteList) {
                if (!siteInfo.parkingFlag) {
                    lsit.add(siteInfo);
                }
            }
        } else {
            lsit.addAll(siteList);
        }
        return lsit;
    }


    /**
     * When the free option is on a station passes if either count is not "0", a null count
     * counting as "0"; for example fast "0" and slow "2" passes, both "0" does not.
     */
    private List<AllSiteInfo.SiteInfo> screenState(List<AllSiteInfo.SiteInfo> siteList) {
        List<AllSiteInfo.SiteInfo> lsit = new ArrayList<>();
        if (isFree || (cb_free != null && cb_free.isChecked())) {
            for (AllSiteInfo.SiteInfo siteInfo : siteList) {
                String FastFree, SlowFree;
                if (siteInfo.fastFreeCount == null) FastFree = "0";
                else FastFree = siteInfo.fastFreeCount;
                if (siteInfo.slowFreeCount == null) SlowFree = "0";
                else SlowFree = siteInfo.slowFreeCount;


                if (!FastFree.equals("0") || !SlowFree.equals("0")) {
                    lsit.add(siteInfo);
                }
            }
        } else {
            lsit.addAll(siteList);
        }
        return lsit;
    }

    /**
     * 以距离远近（isSort 为 true）或评分高低给集合排序
     *
     * @param sortList
     */
    private void sortDistance(List<AllSiteInfo.SiteInfo> sortList, boolean isSort) {
        // Sorts the filtered list in place: ascending distance when isSort is true, otherwise
        // descending score.
        if (isSort) {

            Collections.sort(sortList, new Comparator<AllSiteInfo.SiteInfo>() {
                public int compare(AllSiteInfo.SiteInfo p1, AllSiteInfo.SiteInfo p2) {
                    //按距离升序
                    return Double.compare(p1.distance, p2.distance);
                }
            });
        } else {

            Collections.sort(sortList, new Comparator<AllSiteInfo.SiteInfo>() {
                public int compare(AllSiteInfo.SiteInfo p1, AllSiteInfo.SiteInfo p2) {
                    //按评分降序
                    String p1Score, p2Score;
                    // A null or empty score counts as 0, so for example "4.5" comes before "3",
                    // and both come before a station without a score.
                    if (p1.score == null) p1Score = "0";
                    else p1Score = p1.score;
                    if (p1Score.equals("")) p1Score = "0";
                    if (p2.score == null) p2Score = "0";
                    else p2Score = p2.score;

                    if (p2Score.equals("")) p2Score = "0";
                    return Double.compare(Double.parseDouble(p2Score), Double.parseDouble(p1Score));
                }
            });


        }

        Utils.out("排序列表", sortList.toString());

        // distanceList gets the sorted stations so row and navigation clicks map positions to
        // these stations.
        distanceList.clear();
        distanceList.addAll(sortList);

        // Only user-started loads set the adapter on the RecyclerView again; silent refreshes just
        // replace its data.
        if (isAdapter) {
            mRecyclerView.setAdapter(mAdapter);
        }

        mAdapter.setData(sortList);
        EventBus.getDefault().post(new ScreenEvent(sortList));
    }

    /**
     * 以价格高低给集合排序
     *
     * @param sortList
     */

    private void sortList(List<AllSiteInfo.SiteInfo> sortList) {
        // Sorts in place by ascending electricity plus service price, null counting as 0, compared
        // in hundredths cut to int: 1.2+0.8 gives 200 and 1.5+0.6 gives 210, so the first comes
        // first; a gap below 0.01 truncates to 0 and counts as equal.
        Collections.sort(sortList, new Comparator<AllSiteInfo.SiteInfo>() {
            @Override
            public int compare(AllSiteInfo.SiteInfo p1, AllSiteInfo.SiteInfo p2) {
                //按电费加服务费升序
                String p1Price, p2Price, p1Service, p2Service;
                if (p1.eletrPrice == null) p1Price = "0";
                else p1Price = p1.eletrPrice;
                if (p2.eletrPrice == null) p2Price = "0";
                else p2Price = p2.eletrPrice;
                if (p2.servicePrice == null) p2Service = "0";
                else p2Service = p2.servicePrice;
                double dP2Service = Double.parseDouble(p2Service);
                if (p1.servicePrice == null) p1Service = "0";
                else p1Service = p1.servicePrice;
                double dP1Service = Double.parseDouble(p1Service);
                return (int) ((Double.valueOf(p1Price) + dP1Service) * 100 - (Double.valueOf(p2Price) + dP2Service) * 100);
            }
        });

        // priceList gets the sorted stations so clicks map positions when sortInt is 2.
        priceList.clear();
        priceList.addAll(sortList);

        if (isAdapter) {
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.setData(sortList);
        EventBus.getDefault().post(new ScreenEvent(sortList));

    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {

        switch (childView.getId()) {
            case R.id.tv_item_list_nav://导航

                AllSiteInfo.SiteInfo siteInfo = null;
                if (sortInt == 0) {
                    siteInfo = distanceList.get(position);
                } else if (sortInt == 1) {
                    siteInfo = distanceList.get(position);
                } else if (sortInt == 2) {
                    siteInfo = priceList.get(position);
                }

                NaviLatLng userLocation = App.getInstance().userLocation;
                try {

                    Intent intent = new Intent(App.getInstance(), GPSNaviActivity.class);
                    intent.putExtra("startLa", userLocation.getLatitude());
                    intent.putExtra("startLo", userLocation.getLongitude());
                    intent.putExtra("endLa", Double.valueOf(siteInfo.x));
                    intent.putExtra("endLo", Double.valueOf(siteInfo.y));

                    startActivity(intent);
                } catch (Exception e) {
                    showToast("当前位置的数据为空，请稍后再试...");
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }

    }

    /**
     * Shows the empty view and prompt when the list is empty and hides them otherwise; any
     * exception, for example from an unbound view, is printed and ignored.
     */
    private void showEmpty(List<AllSiteInfo.SiteInfo> lsit) {

        try {
            if (lsit.size() == 0) {

                mViewEmpty.setVisibility(View.VISIBLE);
                tv_prompt.setVisibility(View.VISIBLE);

            } else {
                mViewEmpty.setVisibility(View.GONE);
                tv_prompt.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Utils.out("出错了", "");
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Removing every pending message ends the silent refresh chain; a reply still in flight
        // returns early because getView is null by then. Unregistering matches the register in
        // initData.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        LoadUtils.dissmissWaitProgress();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityEvent(CityEvent cityEvent) {
        handler.removeCallbacksAndMessages(null);
        Areas info = cityEvent.getInfo();
        cityName = info.name;
        App.getInstance().isFirstLoc = true;
        isAdapter = true;
        getDatas();
    }

}

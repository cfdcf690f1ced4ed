/*
 * Lists sites for the chosen city as a RecyclerView list or, through the child AMapFragment1, as a
 * map, and polls to keep them current. getDatas sends a "queryGlobalSearch" request through
 * HttpSocket; each reply goes to the handler, which parses it into mOriginalList, computes each
 * site's distance and calls screenList. screenList filters by distance, parking, free piles,
 * 24-hour hours, pile type and operator, sorts by score, distance or price, and feeds the adapter
 * plus a mirror list that clicks index into. Three popups edit the shared filter and sort fields.
 * The chosen city and filters are stored in the DaoSession, and EventBus city and preference
 * events trigger reloads.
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
import android.view.WindowManager;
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
import com.example.nzkjcdz.ui.site.activity.CityPickerActivity;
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
import com.example.nzkjcdz.ui.site.bean.SelectedCityInfo;
import com.example.nzkjcdz.ui.site.event.CityEvent;
import com.example.nzkjcdz.ui.site.event.PreferenceEvent;
import com.example.nzkjcdz.ui.site.event.ScreenEvent;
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
 * Listens for row taps and row child taps from SiteListAdapter itself, and handles view clicks
 * through onClick. The fields below are shared by the popups, the filter chain and the network
 * callbacks, so a change in one place shows on the next screenList run.
 */
public class SiteListFragment1 extends BaseFragment implements BGAOnRVItemClickListener, BGAOnItemChildClickListener {

    @BindView(R.id.tv_list_key)
    TextView mTvListKey;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_list_clear)
    Button mBtnListClear;
    /**
     * A single adapter serves both the score/distance ordering and the price ordering. screenList
     * decides which list it holds by calling setData.
     */
    private SiteListAdapter mAdapter;

    @BindView(R.id.ll_site_stake)
    LinearLayout ll_site_stake;
    @BindView(R.id.bt_aMap)
    Button bt_aMap;
    @BindView(R.id.tv_xian)
    TextView tv_xian;
    @BindView(R.id.bt_city)
    Button bt_city;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.ll_empty)
    RelativeLayout mViewEmpty;
    @BindView(R.id.tv_prompt)
    TextView tv_prompt;
    @BindView(R.id.ll_list)
    LinearLayout ll_list;
    @BindView(R.id.ll_fragment)
    LinearLayout ll_fragment;
    @BindView(R.id.rg_comment)
    RadioGroup mRgComment;
    @BindView(R.id.rb_sort)
    RadioButton rb_sort;

    /**
     * Holds whichever popup was shown last. Each show method replaces it, and the shared cancel
     * and confirm cases in onClick dismiss this reference.
     */
    private PopupWindow popupWindow;

    private String areaId = "-1";
    /**
     * The last parsed response. Its stations list becomes mOriginalList only when failReason is
     * "0".
     */
    private AllSiteInfo allSiteInfo;
    // 距离排序集合
    private List<AllSiteInfo.SiteInfo> distanceList = new ArrayList<>();
    // 价格排序集合
    private List<AllSiteInfo.SiteInfo> priceList = new ArrayList<>();
    /**
     * Replaced by the response's stations on each successful parse. The filter chain copies rows
     * out of it into new lists, so sorting never reorders this list.
     */
    private List<AllSiteInfo.SiteInfo> mOriginalList = new ArrayList<>(); // 数据源
    /**
     * Entry order must match sortInt: index 0 orders by score, 1 by distance, 2 by price. Entry 1
     * starts checked, matching sortInt's initial value of 1.
     */
    private ArrayList<ListSortInfo> sortList = new ArrayList<>();
    /**
     * Applied pile-type filter, read by screenType: 0 keeps all, 1 keeps sites whose fastFreeCount
     * is neither null nor "0", 2 does the same with slowFreeCount.
     */
    private int typeSelected = 0;
    /**
     * Pending pile type, set by the screen popup's buttons and copied into typeSelected only by
     * that popup's confirm.
     */
    private int typeSelection = 0;
    /**
     * Applied operator filter, read by screenOperate: 0 keeps all, 1 keeps sites with isauto true,
     * 2 keeps those with isauto false.
     */
    private int operateSelected = 0;
    /**
     * Pending operator choice, copied into operateSelected only by the screen popup's confirm.
     */
    private int operateSelection = 0;
    /**
     * Current sort mode. It also picks whether row clicks index distanceList (0 and 1) or
     * priceList (2).
     */
    private int sortInt = 1;
    /**
     * True while the list is shown and the map container is hidden. bt_aMap flips it.
     */
    private boolean isListView = true;
    /**
     * The city sent in each request. "全国" is sent as "中国". It is kept equal to App's cityName by
     * initData and onCityEvent.
     */
    private String cityName = "";
    ListView region_listView;
    TextView tv_distance, tv_administration;
    /**
     * Options built from R.array.distance. Each label is either "全市" or a number followed by "km".
     * The popup keeps exactly one option selected.
     */
    private ArrayList<DistanceInfo> distanceInfoList = new ArrayList<>();
    private ArrayList<DistanceInfo> administrationList = new ArrayList<>();
    /**
     * The three checkbox filters. They are set by the screen popup's checkboxes, by the saved
     * preference row, by PreferenceEvent and by reset, and are read at the next screenList run.
     */
    private boolean isParking = false;
    private boolean isFree = false;
    private boolean isTime = false;
    /**
     * The distance option last confirmed in the region popup, or null before any confirm. The
     * popup's dismiss listener restores the selection to it.
     */
    private DistanceInfo distanceInfo;
    /**
     * Set from the "isMap" argument. When true, the fragment opens in map mode.
     */
    private boolean isMap = false;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_site_list;
    }

    @Override
    protected void initData() {
        // Paired with the unregister in onDestroyView. Registering here lets onCityEvent and
        // onPreferenceEvent reach this instance while its view exists.
        EventBus.getDefault().register(this);
        DaoSession daoSession = App.getInstance().daoSession;
        // Only the first stored preference row is read. screenList replaces that row when the
        // save-preference box is checked.
        List<PreferenceInfo> preferenceInfos = daoSession.getPreferenceInfoDao().loadAll();
        if (preferenceInfos.size() > 0) {
            PreferenceInfo preferenceInfo = preferenceInfos.get(0);
            isParking = preferenceInfo.getIsParking();
            isFree = preferenceInfo.getIsFree();
            isTime = preferenceInfo.getIsTime();
            // Both the applied and the pending values take the stored choice, so the screen popup
            // opens already showing it.
            operateSelected = preferenceInfo.getOperate();
            operateSelection = preferenceInfo.getOperate();
            typeSelected = preferenceInfo.getStateType();
            typeSelection = preferenceInfo.getStateType();
        }
        List<SelectedCityInfo> selectedCityInfos = daoSession.getSelectedCityInfoDao().loadAll();
        Utils.out("selectedCityInfos", "" + selectedCityInfos.size());
        boolean noSavedCity = true;
        if (selectedCityInfos.size() > 0) {
            // Each saved city not marked as home overwrites the button text and App's city and
            // location, so if several are stored the last one wins. Its X is used as latitude and
            // Y as longitude, matching the order in which onCityEvent saves them.
            for (SelectedCityInfo cityInfo : selectedCityInfos) {
                if (!cityInfo.getIsHome()) {
                    String name = cityInfo.getName();
                    String x = cityInfo.getX();
                    String y = cityInfo.getY();
                    bt_city.setText(name);
                    App.getInstance().cityName = name;
                    NaviLatLng naviLatLng = new NaviLatLng(Double.parseDouble(x), Double.parseDouble(y));
                    App.getInstance().userLocation = naviLatLng;
                    noSavedCity = false;
                }
            }
        }
        // With no saved non-home city, the fragment falls back to the "全国" label and a fixed
        // default location.
        if (noSavedCity) {
            bt_city.setText("全国");
            App.getInstance().cityName = "全国";
            NaviLatLng naviLatLng = new NaviLatLng(23.168472, 113.435521);
            App.getInstance().userLocation = naviLatLng;
        }

        Bundle arguments = getArguments();
        // Map mode is entered with the same visibility changes that the bt_aMap toggle makes.
        if (arguments != null) {
            isMap = getArguments().getBoolean("isMap");
            if (isMap) {
                bt_aMap.setText("列表");
                isListView = false;
                ll_list.setVisibility(View.GONE);
                ll_site_stake.setVisibility(View.GONE);
                ll_fragment.setVisibility(View.VISIBLE);
            }
        }
        // Read after the city is resolved above, so the first getDatas call uses the saved or
        // default city.
        cityName = App.getInstance().cityName;

        mAdapter = new SiteListAdapter(mRecyclerView, R.layout.item_site_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(App.getInstance()));
        mRecyclerView.setAdapter(mAdapter);
        // The map fragment is attached in both modes. List mode only hides its container through
        // ll_fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.site_frame, new AMapFragment1()).commit();
        mAdapter.setOnRVItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        // "全市" starts selected, so filterDistance keeps every site until the user confirms another
        // option.
        String[] stringArray = getActivity().getResources().getStringArray(R.array.distance);
        for (int i = 0; i < stringArray.length; i++) {
            DistanceInfo info = new DistanceInfo();
            info.name = stringArray[i];
            if (info.name.equals("全市")) {
                info.isSelect = true;
            } else {
                info.isSelect = false;
            }
            distanceInfoList.add(info);
        }
        DistanceInfo info = new DistanceInfo();
        info.name = "全部";
        info.isSelect = true;
        administrationList.add(info);
        // Order matters: sortInt is set from the tapped position, so these three entries must stay
        // at indexes 0, 1 and 2.
        ListSortInfo sortInfo = new ListSortInfo("综合排序", false);
        ListSortInfo sortInfo1 = new ListSortInfo("离我最近", true);
        ListSortInfo sortInfo2 = new ListSortInfo("价格最低", false);
        sortList.add(sortInfo);

        sortList.add(sortInfo1);
        sortList.add(sortInfo2);

        // Only pull-to-refresh is enabled. A pull drops any pending poll or unprocessed reply and
        // sets isAdapter, so a failure shows a toast and the reply re-attaches the adapter.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                handler.removeCallbacksAndMessages(null);
                isAdapter = true;
                getDatas();
            }
        });
    }

    /**
     * The first fetch. From then on every reply, good or bad, schedules the next poll ten seconds
     * later.
     */
    @Override
    protected void getNetworkRequest() {
        getDatas();
    }

    /**
     * Builds {"position": city} and sends it. Parsing, filtering and the adapter update happen
     * later in the handler, not in these callbacks.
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
                        // A reply after the view is gone neither touches it nor polls again.
                        if (getView() == null) return;
                        try {
                            if (mRefreshLayout != null) {
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadMore();
                            }
                            // isAdapter is true only for user-driven loads. Polls clear it, so a
                            // failed poll stays silent.
                            if (isAdapter) {
                                showToast("连接失败,请稍后再试!");
                            }
                            // Based on the last successful data rather than the filtered list.
                            // With no earlier data, the empty view appears.
                            showEmpty(mOriginalList);
                            if (handler != null) {
                                // The next poll replaces any that another request's reply queued.
                                handler.removeMessages(1);
                                handler.sendEmptyMessageDelayed(1, 10000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPostResponse(String json) {
                        Utils.out("站点列表", json);
                        if (getView() == null) return;
                        // The raw JSON is posted as message 2, so parsing and all view updates run
                        // on the handler's Looper, the thread that created this fragment.
                        try {
                            if (handler != null) {
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = json;
                                handler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showEmpty(mOriginalList);
                        } finally {
                            if (mRefreshLayout != null) {
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadMore();
                            }
                            if (handler != null) {
                                handler.removeMessages(1);
                                handler.sendEmptyMessageDelayed(1, 10000);
                            }
                        }
                    }
                }).star(socket);
    }

    /**
     * Looks up the tapped row in the mirror list that matches the current sort mode, then opens
     * the detail screen with its id, name and izHaveVendingMachine flag. Exceptions from the
     * lookup or the launch are only logged.
     */
    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        try {
            AllSiteInfo.SiteInfo data = null;
            if (sortInt == 0) {//综合排序
                data = distanceList.get(position);
            } else if (sortInt == 1) {//离我最近
                data = distanceList.get(position);
            } else if (sortInt == 2) {//价格
                data = priceList.get(position);
            }
            Bundle bundle = new Bundle();
            bundle.putString("siteId", String.valueOf(data.id));
            bundle.putString("name", data.name);
            bundle.putBoolean("izHaveVendingMachine", data.izHaveVendingMachine);
            Intent intent = new Intent(getActivity(), SiteDetailActivity.class);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh region view and fresh adapters on each call, showing the distance tab first.
     * The tab buttons and cancel go through onClick; confirm, item taps and dismiss use the local
     * listeners below.
     */
    private void showRegionPopup() {
        View listRegionView = View.inflate(getActivity(), R.layout.view_list_region, null);
        tv_distance = (TextView) listRegionView.findViewById(R.id.tv_distance);
        tv_administration = (TextView) listRegionView.findViewById(R.id.tv_administration);
        region_listView = (ListView) listRegionView.findViewById(R.id.region_listView);
        RelativeLayout rl_main = (RelativeLayout) listRegionView.findViewById(R.id.rl_main);
        TextView cancel = (TextView) listRegionView.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        TextView confirm = (TextView) listRegionView.findViewById(R.id.confirm);
        tv_distance.setOnClickListener(this);
        tv_administration.setOnClickListener(this);
        distanceAdpter = new DistanceAdpter(App.getInstance(), R.layout.item_distance);
        administrationAdpter = new AdministrationAdpter(App.getInstance(), R.layout.item_distance);
        region_listView.setAdapter(distanceAdpter);
        distanceAdpter.setData(distanceInfoList);
        // A focusable popup with a background and outside touch enabled, so a tap outside it
        // dismisses it.
        popupWindow = new PopupWindow(listRegionView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        // A tap on the root area around the panel also closes the popup. The dismiss listener then
        // reverts any unconfirmed choice.
        rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the selected option. filterDistance reads the isSelect flags directly,
                // and distanceInfo only guides the revert on dismiss.
                for (DistanceInfo info : distanceInfoList) {
                    if (info.isSelect) {
                        distanceInfo = info;
                    }
                }
                isAdapter = true;
                handler.removeCallbacksAndMessages(null);
                getDatas();
                if (popupWindow != null) popupWindow.dismiss();
            }
        });

        // Selection matches by name, so all options sharing the tapped label are selected and
        // every other option is cleared. Nothing is fetched until confirm.
        distanceAdpter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                DistanceInfo info = distanceInfoList.get(position);
                for (DistanceInfo info1 : distanceInfoList) {
                    if (info.name.equals(info1.name)) {
                        info1.isSelect = true;
                    } else {
                        info1.isSelect = false;
                    }
                }
                distanceAdpter.setData(distanceInfoList);
            }
        });
        // Runs after confirm too, but then distanceInfo already names the selected option, so
        // nothing changes. After a cancel, for example picking "5km" then closing, "5km" is
        // cleared and the last confirmed option, or "全市" if none was confirmed, is selected again.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                for (DistanceInfo info : distanceInfoList) {
                    if (distanceInfo == null) {
                        if (info.name.equals("全市")) {
                            info.isSelect = true;
                        } else {
                            info.isSelect = false;
                        }
                    } else {
                        if (info.name.equals(distanceInfo.name)) {
                            info.isSelect = true;
                        } else {
                            info.isSelect = false;
                        }
                    }
                }
            }
        });
        // On API 24 and above the popup height is cut to the space below tv_xian. Older versions use
        // the full-screen size. Both drop down right under tv_xian.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            tv_xian.getGlobalVisibleRect(rect);
            // For example, with a display heightPixels of 1920 and tv_xian's visible bottom at
            // 400, the popup height becomes 1520.
            int h = tv_xian.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            popupWindow.setHeight(h);
            popupWindow.showAsDropDown(tv_xian, 0, 0);
        } else {
            popupWindow.showAsDropDown(tv_xian, 0, 0);
        }
    }

    /**
     * Builds the screen popup. Its checkboxes and type and operator buttons are stored in fields
     * that the filters, the reset case and screenList read later. Confirm, cancel, reset and the
     * button clicks are all handled in onClick.
     */
    private void showCommentPopup() {
        View listSortView = View.inflate(getActivity(), R.layout.view_list_screen, null);
        popupWindow = new PopupWindow(listSortView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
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
        confirm.setOnClickListener(this);
        TextView tv_reset = (TextView) listSortView.findViewById(R.id.tv_reset);
        tv_reset.setOnClickListener(this);

        // The checkboxes write their flags at once, not as pending values like type and operator,
        // so a change stays in effect even if the popup is then cancelled.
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
        // The listeners are attached first, so these calls also fire them. They write back the
        // same values the boxes are set from.
        cb_parking.setChecked(isParking);
        cb_free.setChecked(isFree);
        cb_time.setChecked(isTime);

        // The popup opens on the applied type and operator, so a choice that was cancelled
        // before is not pending any more.
        typeSelection = typeSelected;
        operateSelection = operateSelected;
        // Highlights the applied type. A value outside 0 to 2 leaves all three buttons with their
        // layout styling.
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            tv_xian.getGlobalVisibleRect(rect);
            int h = tv_xian.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            popupWindow.setHeight(h);
            popupWindow.showAsDropDown(tv_xian, 0, 0);
        } else {
            popupWindow.showAsDropDown(tv_xian, 0, 0);
        }
    }

    /**
     * Marks one option of a three-way group as chosen. unchecked restores the other two, and
     * callers always pair one selected call with two unchecked calls.
     */
    private void selected(TextView view) {
        view.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_screen_blue));
        view.setTextColor(Color.parseColor("#FFFFFF"));
    }

    private void unchecked(TextView view) {
        view.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_screen_white));
        view.setTextColor(Color.parseColor("#757575"));
    }

    /**
     * The adapter wraps the shared sortList, so the checked entry set below is still shown the
     * next time this popup opens.
     */
    private void showSortPopup() {
        View listSortView = View.inflate(getActivity(), R.layout.view_list_sort, null);
        popupWindow = new PopupWindow(listSortView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        ListView listView = (ListView) listSortView.findViewById(R.id.listView);
        LinearLayout ll_main = (LinearLayout) listSortView.findViewById(R.id.ll_main);
        ListSortAdapter adapter = new ListSortAdapter(getActivity(), sortList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListSortInfo sortInfo = sortList.get(position);
                // Only the tapped entry stays checked, and its name becomes the sort button's
                // label.
                for (ListSortInfo sortInfo1 : sortList) {
                    if (sortInfo1.equals(sortInfo)) {
                        rb_sort.setText(sortInfo1.name);
                        sortInfo1.isChecked = true;
                    } else {
                        sortInfo1.isChecked = false;
                    }
                }
                popupWindow.dismiss();
                // Sorting is not done in place. A new fetch runs, and its reply goes through
                // screenList with the new mode.
                sortInt = position;
                isAdapter = true;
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            tv_xian.getGlobalVisibleRect(rect);
            int h = tv_xian.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            popupWindow.setHeight(h);
            popupWindow.showAsDropDown(tv_xian, 0, 0);
        } else {
            popupWindow.showAsDropDown(tv_xian, 0, 0);
        }

    }

    /**
     * One handler serves both the ButterKnife-bound ids and the popup views registered with
     * setOnClickListener(this). The region popup's cancel also lands here, but its confirm has its
     * own listener, so the confirm case is reached only from the screen popup.
     */
    @Override
    @OnClick({R.id.ll_site_region, R.id.rb_region, R.id.ll_site_comment, R.id.rb_screen, R.id.tv_list_key,
            R.id.ll_site_stake, R.id.rb_sort,
            R.id.bt_city,
            R.id.bt_aMap})
    public void onClick(View v) {
        switch (v.getId()) {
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
                    Intent intent = new Intent(App.getInstance(), SearchActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bt_city://城市
                // Opens the city picker with isHome false. onCityEvent reacts only to areas whose
                // isHome is false.
                Intent intent = new Intent(App.getInstance(), CityPickerActivity.class);
                intent.putExtra("isHome", false);
                startActivity(intent);
                break;
            // Switches the region popup back to the distance tab and shows the current selection
            // again.
            case R.id.tv_distance:
                tv_distance.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tv_administration.setBackgroundColor(Color.parseColor("#F1F4F8"));
                region_listView.setAdapter(distanceAdpter);
                distanceAdpter.setData(distanceInfoList);
                break;
            case R.id.bt_aMap:
                // Only visibility and the label change. No data is reloaded when switching between
                // list and map.
                if (isListView) {
                    bt_aMap.setText("列表");
                    isListView = false;
                    ll_list.setVisibility(View.GONE);
                    ll_site_stake.setVisibility(View.GONE);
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
                if (popupWindow != null) popupWindow.dismiss();
                break;
            // The screen popup's confirm applies the pending type and operator choices and
            // triggers a fresh fetch, whose response screenList filters with them.
            case R.id.confirm:
                typeSelected = typeSelection;
                operateSelected = operateSelection;
                isAdapter = true;
                handler.removeCallbacksAndMessages(null);
                getDatas();
                if (popupWindow != null) popupWindow.dismiss();
                break;
            case R.id.tv_administration:
                region_listView.setAdapter(administrationAdpter);
                administrationAdpter.setData(administrationList);
                tv_distance.setBackgroundColor(Color.parseColor("#F1F4F8"));
                tv_administration.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            // These cases change only the pending value and the highlight. The applied filter
            // changes on confirm.
            case R.id.state_all:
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
                // Resets both applied and pending values and clears the checkboxes, but starts no
                // fetch, so the cleared filters take effect at the next reply, such as the next
                // poll.
                isParking = false;
                isFree = false;
                isTime = false;
                typeSelected = 0;
                typeSelection = 0;
                operateSelection = 0;
                operateSelected = 0;
                cb_parking.setChecked(isParking);
                cb_free.setChecked(isFree);
                cb_time.setChecked(isTime);
                // All values were just set to 0, so the first branch of each chain is the one
                // taken here.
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
        }
    }

    /**
     * 筛选列表
     */
    private void screenList() {
        // The pending popup choices, typeSelection and operateSelection, are applied only by the
        // popup's confirm. Cancelling the popup leaves the applied type and operator as they were.
        // The filters run in a fixed chain, each returning a new list: distance, parking, free
        // piles, 24-hour, pile type, operator. The order does not change the result because every
        // step only removes rows. The sort then works on the final list.
        List<AllSiteInfo.SiteInfo> siteInfos = filterDistance(mOriginalList);
        List<AllSiteInfo.SiteInfo> siteInfos1 = screenParking(siteInfos);
        List<AllSiteInfo.SiteInfo> siteInfos2 = screenState(siteInfos1);
        List<AllSiteInfo.SiteInfo> siteInfos3 = screenTime(siteInfos2);
        List<AllSiteInfo.SiteInfo> siteInfos4 = screenType(siteInfos3);
        List<AllSiteInfo.SiteInfo> siteInfos5 = screenOperate(siteInfos4);
        // Sort mode 0 orders by score descending and mode 1 by distance ascending. Both feed
        // distanceList and post a ScreenEvent to the map. Mode 2 sorts by price into priceList and
        // posts no event.
        if (sortInt == 0) {//综合排序
            sortDistance(siteInfos5, false);
        } else if (sortInt == 1) {//离我最近
            sortDistance(siteInfos5, true);
        } else if (sortInt == 2) {//价格
            sortList(siteInfos5);
        }
        // Empty state follows the filtered result, so filters that remove every row show the empty
        // view even when data arrived.
        showEmpty(siteInfos5);
        // cb_preference is null until the screen popup has been shown. When it is checked, the
        // first stored row is deleted and one row with the applied values is inserted.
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
    }

    /**
     * 距离筛选
     *
     * @param mLsit
     * @return
     */
    private List<AllSiteInfo.SiteInfo> filterDistance(List<AllSiteInfo.SiteInfo> mLsit) {
        // Keeps every site for "全市". Otherwise it strips "km" and keeps sites whose distance is at
        // most that number: with "5km", a site at 4.2 is kept and one at 5.3 is dropped. With no
        // option selected it returns an empty list.
        List<AllSiteInfo.SiteInfo> lsit = new ArrayList<>();
        for (DistanceInfo info : distanceInfoList) {
            if (info.isSelect) {
                String name = info.name;
                if (name.equals("全市")) {
                    lsit.addAll(mLsit);
                } else {
                    // A label that is not a number once "km" is removed throws here.
                    // handleMessage's catch then skips the rest of screenList.
                    int nameInt = Integer.parseInt(name.replaceAll("km", ""));
                    for (AllSiteInfo.SiteInfo info1 : mLsit) {
                        double distance = info1.distance;
                        if (distance <= nameInt) {
                            lsit.add(info1);
                        }
                    }
                }
            }
        }
        return lsit;
    }

    /**
     * 是否24小时营业筛选
     *
     * @param primaryLsit
     * @return
     */
    private List<AllSiteInfo.SiteInfo> screenTime(List<AllSiteInfo.SiteInfo> primaryLsit) {
        // Active when isTime is set or the checkbox is checked. It normalises the time strings and
        // keeps only sites that run from midnight to midnight without a gap.
        List<AllSiteInfo.SiteInfo> lsit = new ArrayList<>();
        if (isTime || (cb_time != null && cb_time.isChecked())) {
            for (AllSiteInfo.SiteInfo info : primaryLsit) {
                String amOpenTime = info.amOpenTime;
                String amCloseTime = info.amCloseTime;
                String pmOpenTime = info.pmOpenTime;
                String pmCloseTime = info.pmCloseTime;
                // For example, 00:00–11:59 plus 12:00–23:59 becomes 00:00–12:00 plus 12:00–24:00.
                // The closing and opening times then match and the last closing time is "24:00",
                // so the site is kept.
                if (amCloseTime.equals("11:59") && pmOpenTime.equals("12:00")) {
                    amCloseTime = "12:00";
                }
                if (amCloseTime.equals("12:00") && pmOpenTime.equals("12:01")) {
                    pmOpenTime = "12:00";
                }
                if (pmCloseTime.equals("23:59")) {
                    pmCloseTime = "24:00";
                }
                if (amCloseTime.equals(pmOpenTime) && pmCloseTime.equals("24:00") && (amOpenTime.equals("00:00") || amOpenTime.equals("0:0"))) {
                    lsit.add(info);
                }
            }
        } else {
            lsit.addAll(primaryLsit);
        }
        return lsit;
    }

    /**
     * 空闲桩类型筛选
     *
     * @param primaryLsit
     * @return
     */
    private List<AllSiteInfo.SiteInfo> screenType(List<AllSiteInfo.SiteInfo> primaryLsit) {
        // Counts arrive as strings, and a site passes only when its count is non-null and not
        // exactly "0".
        List<AllSiteInfo.SiteInfo> lsit = new ArrayList<>();
        if (typeSelected == 0) {
            lsit.addAll(primaryLsit);
        } else {
            if (typeSelected == 1) {//快充空闲
                for (AllSiteInfo.SiteInfo info : primaryLsit) {
                    if (info.fastFreeCount!=null) {
                        if (!info.fastFreeCount.equals("0")) {
                            lsit.add(info);
                        }
                    }
                }
            } else if (typeSelected == 2) {//慢充空闲
                for (AllSiteInfo.SiteInfo info : primaryLsit) {
                    if (info.slowFreeCount!=null) {
                        if (!info.slowFreeCount.equals("0")) {
                            lsit.add(info);
                        }
                    }
                }
            }
        }
        return lsit;
    }

    /**
     * 运营方筛选
     *
     * @param primaryLsit
     * @return
     */
    private List<AllSiteInfo.SiteInfo> screenOperate(List<AllSiteInfo.SiteInfo> primaryLsit) {
        // Any operateSelected value outside 0 to 2 matches no branch and returns an empty list.
        List<AllSiteInfo.SiteInfo> lsit = new ArrayList<>();
        if (operateSelected == 0) {
            lsit.addAll(primaryLsit);
        } else if (operateSelected == 1) {
            for (AllSiteInfo.SiteInfo info : primaryLsit) {
                if (info.isauto) {
                    lsit.add(info);
                }
            }
        } else if (operateSelected == 2) {
            for (AllSiteInfo.SiteInfo info : primaryLsit) {
                if (!info.isauto) {
                    lsit.add(info);
                }
            }
        }
        return lsit;
    }

    /**
     * When the parking filter is on, keeps only sites whose parkingFlag is false. Otherwise it
     * copies all rows.
     */
    private List<AllSiteInfo.SiteInfo> screenParking(List<AllSiteInfo.SiteInfo> mLsit) {
        List<AllSiteInfo.SiteInfo> lsit = new ArrayList<>();
        if (isParking || (cb_parking != null && cb_parking.isChecked())) {
            for (AllSiteInfo.SiteInfo info : mLsit) {
                if (!info.parkingFlag) {
                    lsit.add(info);
                }
            }
        } else {
            lsit.addAll(mLsit);
        }

        return lsit;
    }

    /**
     * When the free filter is on, keeps sites where either count is not "0", treating a null count
     * as "0". A site with fast "0" and slow "2" is kept, and one with both null is dropped.
     */
    private List<AllSiteInfo.SiteInfo> screenState(List<AllSiteInfo.SiteInfo> mLsit) {
        List<AllSiteInfo.SiteInfo> lsit = new ArrayList<>();
        if (isFree || (cb_free != null && cb_free.isChecked())) {
            for (AllSiteInfo.SiteInfo info : mLsit) {
                String fastFreeCount;
                if (info.fastFreeCount == null) {
                    fastFreeCount = "0";
                } else {
                    fastFreeCount = info.fastFreeCount;
                }
                String slowFreeCount;
                if (info.slowFreeCount == null) {
                    slowFreeCount = "0";
                } else {
                    slowFreeCount = info.slowFreeCount;
                }
                if (!fastFreeCount.equals("0") || !slowFreeCount.equals("0")) {
                    lsit.add(info);
                }
            }
        } else {
            lsit.addAll(mLsit);
        }
        return lsit;
    }

    /**
     * 距离排序
     *
     * @param mList
     * @param isSort
     */
    private void sortDistance(List<AllSiteInfo.SiteInfo> mList, boolean isSort) {
        // Sorts the filtered copy in place. Distance ascends for true, and score descends for
        // false.
        if (isSort) {
            Collections.sort(mList, new Comparator<AllSiteInfo.SiteInfo>() {
                @Override
                public int compare(AllSiteInfo.SiteInfo o1, AllSiteInfo.SiteInfo o2) {
                    return Double.compare(o1.distance, o2.distance);
                }
            });
        } else {
            Collections.sort(mList, new Comparator<AllSiteInfo.SiteInfo>() {
                @Override
                public int compare(AllSiteInfo.SiteInfo o1, AllSiteInfo.SiteInfo o2) {
                    // A null or empty score counts as 0, and the arguments are compared in reverse
                    // for a descending order. Scores "4.5", null and "3" end up as 4.5, 3, 0.
                    String score;
                    if (o1.score == null) {
                        score = "0";
                    } else {
                        score = o1.score;
                    }
                    if (score.equals("")) {
                        score = "0";
                    }
                    String s;
                    if (o2.score == null) {
                        s = "0";
                    } else {
                        s = o2.score;
                    }
                    if (s.equals("")) {
                        s = "0";
                    }
                    return Double.compare(Double.parseDouble(s), Double.parseDouble(score));
                }
            });
        }
        Utils.out("排序列表", mList.toString());
        // distanceList mirrors the adapter's order, so row and nav-button positions select the
        // same site that is shown.
        distanceList.clear();
        distanceList.addAll(mList);
        // User-driven loads re-attach the adapter. Silent polls only replace its data.
        if (isAdapter) {
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.setData(mList);
        EventBus.getDefault().post(new ScreenEvent(mList));
    }

    /**
     * 价格排序
     *
     * @param mList
     */
    private void sortList(List<AllSiteInfo.SiteInfo> mList) {
        // Recomputes each site's distance from its x and y strings, with null treated as "0",
        // before sorting by price.
        for (AllSiteInfo.SiteInfo info : mList) {
            String y;
            if (info.y == null) {
                y = "0";
            } else {
                y = info.y;
            }
            String x;
            if (info.x == null) {
                x = "0";
            } else {
                x = info.x;
            }
            LatLng latLng = new LatLng(Double.valueOf(x), Double.valueOf(y));
            String distance = Utils.getDistance(latLng);
            info.distance = Double.parseDouble(distance);
        }
        // A null eletrPrice counts as 0, so prices "1.2", null and "0.8" sort as null, 0.8, 1.2.
        Collections.sort(mList, new Comparator<AllSiteInfo.SiteInfo>() {
            @Override
            public int compare(AllSiteInfo.SiteInfo o1, AllSiteInfo.SiteInfo o2) {
                String eletrPrice1;
                if (o1.eletrPrice == null) {
                    eletrPrice1 = "0";
                } else {
                    eletrPrice1 = o1.eletrPrice;
                }
                String eletrPrice2;
                if (o2.eletrPrice == null) {
                    eletrPrice2 = "0";
                } else {
                    eletrPrice2 = o2.eletrPrice;
                }
                return Double.compare(Double.valueOf(eletrPrice1), Double.valueOf(eletrPrice2));
            }
        });
        // priceList mirrors the adapter in price mode, and clicks index into it when sortInt is 2.
        priceList.clear();
        priceList.addAll(mList);
        if (isAdapter) {
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.setData(mList);
    }

    /**
     * Starts navigation from App's user location to the tapped site, using the site's x as
     * latitude and y as longitude. If the location is missing or the coordinates do not parse, the
     * exception is caught and a toast is shown.
     */
    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        switch (childView.getId()) {
            case R.id.tv_item_list_nav://导航
                AllSiteInfo.SiteInfo data = null;
                if (sortInt == 0) {
                    data = distanceList.get(position);
                } else if (sortInt == 1) {
                    data = distanceList.get(position);
                } else if (sortInt == 2) {
                    data = priceList.get(position);
                }
                NaviLatLng userLocation = App.getInstance().userLocation;
                try {
                    Intent intent = new Intent(App.getInstance(), GPSNaviActivity.class);
                    intent.putExtra("startLa", userLocation.getLatitude());
                    intent.putExtra("startLo", userLocation.getLongitude());
                    intent.putExtra("endLa", Double.valueOf(data.x));
                    intent.putExtra("endLo", Double.valueOf(data.y));
                    startActivity(intent);
                } catch (Exception e) {
                    showToast("当前位置的数据为空，请稍后再试...");
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 显示无数据图片
     */
    private void showEmpty(List<AllSiteInfo.SiteInfo> lsit) {
        // Exceptions while toggling the views are caught and logged.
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

    /**
     * Clears every pending poll and unprocessed reply first, so no message runs getDatas or
     * screenList after the view is gone.
     */
    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Areas marked as home are ignored. For any other area, the city is stored both here and in
     * App, a fresh fetch starts, and the saved non-home city is replaced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityEvent(CityEvent event) {
        Areas info = event.getInfo();
        if (!info.isHome) {
            handler.removeCallbacksAndMessages(null);
            cityName = App.getInstance().cityName = info.name;
            bt_city.setText(cityName);
            App.getInstance().isFirstLoc = true;
            isAdapter = true;
            // Areas carry latitude in y and longitude in x. The location is therefore built as (y,
            // x).
            NaviLatLng naviLatLng = new NaviLatLng(Double.parseDouble(info.y), Double.parseDouble(info.x));
            App.getInstance().userLocation = naviLatLng;
            // The request is sent before the database write, using the cityName that was just set.
            getDatas();
            DaoSession daoSession = App.getInstance().daoSession;
            List<SelectedCityInfo> selectedCityInfos = daoSession.getSelectedCityInfoDao().loadAll();
            if (selectedCityInfos.size() > 0) {
                for (SelectedCityInfo cityInfo : selectedCityInfos) {
                    if (!cityInfo.getIsHome()) {
                        // Every stored non-home city is removed first, so the insert below leaves
                        // a single non-home entry for initData to restore.
                        daoSession.delete(cityInfo);
                    }
                }
            }
            SelectedCityInfo selectedCityInfo = new SelectedCityInfo();
            // Stored swapped, X from y and Y from x, so that initData's NaviLatLng(X, Y) rebuilds
            // the same latitude and longitude. For example, y "23.1" and x "113.4" give X "23.1"
            // and Y "113.4".
            selectedCityInfo.setX(info.y);
            selectedCityInfo.setY(info.x);
            selectedCityInfo.setIsHome(false);
            selectedCityInfo.setName(info.name);
            daoSession.insert(selectedCityInfo);
        }
    }

    /**
     * Applies the event's filters as both applied and pending values, drops any queued poll or
     * reply, and fetches again with toasts enabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreferenceEvent(PreferenceEvent event) {
        handler.removeCallbacksAndMessages(null);
        isParking = event.isParking();
        isFree = event.isFree();
        isTime = event.isTime();
        operateSelected = event.getOperate();
        operateSelection = event.getOperate();
        typeSelected = event.getStateType();
        typeSelection = event.getStateType();
        isAdapter = true;
        getDatas();
    }

    /**
     * Once the fragment is hidden, isAdapter is cleared, so the remaining replies and polls run
     * silently until a user action sets it again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Utils.out("isVisibleToUser", "" + isVisibleToUser);
        if (!isVisibleToUser) {
            if (isAdapter) {
                isAdapter = false;
            }
        }
    }

    /**
     * Pausing also silences later replies. Polling messages are not removed here; only
     * onDestroyView removes them.
     */
    @Override
    public void onPause() {
        super.onPause();
        Utils.out("onPause", "");
        if (isAdapter) {
            isAdapter = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.out("onResume", "");
    }

    /**
     * The handler drives a polling loop on the main thread. Message 1 triggers a silent re-fetch,
     * with isAdapter cleared so the refresh raises no toasts and keeps the current adapter.
     * Message 2 carries the raw response JSON, which is parsed and then filtered and sorted
     * through screenList. Every request callback, while the view exists, replaces any pending
     * message 1 with one ten seconds later, so only one poll chain stays pending, also when a
     * user-driven reload overlaps a poll.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    isAdapter = false;
                    getDatas();
                    break;
                case 2:
                    try {
                        String json = (String) msg.obj;
                        if (json != null) {
                            Gson gson = new Gson();
                            allSiteInfo = gson.fromJson(json, AllSiteInfo.class);
                            // On a success code the station list replaces mOriginalList. Otherwise
                            // the previous list is kept and screenList still runs on it with the
                            // current filters.
                            if (allSiteInfo.failReason.equals("0")) {
                                mOriginalList.clear();
                                mOriginalList = allSiteInfo.stations;
                                for (AllSiteInfo.SiteInfo info : mOriginalList) {
                                    String y;
                                    if (info.y == null) {
                                        y = "0";
                                    } else {
                                        y = info.y;
                                    }
                                    String x;
                                    if (info.x == null) {
                                        x = "0";
                                    } else {
                                        x = info.x;
                                    }
                                    // Null coordinates become "0", and Utils.getDistance's string
                                    // result is parsed into each site's distance for
                                    // filterDistance and the distance sort.
                                    LatLng latLng = new LatLng(Double.valueOf(x), Double.valueOf(y));
                                    String distance = Utils.getDistance(latLng);
                                    info.distance = Double.parseDouble(distance);
                                }
                            } else {
                                if (isAdapter) {
                                    showToast("获取数据失败,请稍后再试!");
                                }
                            }
                            screenList();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * True for user-driven loads, where failures show a toast and replies re-attach the adapter.
     * Polls, pausing and hiding the fragment clear it.
     */
    private boolean isAdapter = true;
    /**
     * Built by showRegionPopup on each opening and used by the onClick tab cases.
     */
    AdministrationAdpter administrationAdpter;
    DistanceAdpter distanceAdpter;
    /**
     * Assigned when the screen popup is built and null before that. The filters and screenList
     * check the checkboxes for null.
     */
    CheckBox cb_parking, cb_free, cb_time, cb_preference;
    /**
     * Assigned by showCommentPopup. The onClick type, operator and reset cases need that popup to
     * have been shown.
     */
    TextView state_all, state_filling, state_complete;
    TextView tv_operate_all, tv_operate_cdw, tv_operate_other;
    RelativeLayout rl_parking, rl_free, rl_time;
}

package com.example.nzkjcdz.ui.site.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.home.activity.LoginActivity;
import com.example.nzkjcdz.ui.home.bean.PersonInfo;
import com.example.nzkjcdz.ui.personal.activity.AddCarActivity;
import com.example.nzkjcdz.ui.site.activity.TerminalDetailsActivity;
import com.example.nzkjcdz.ui.site.adapter.SiteElectricAdapter;
import com.example.nzkjcdz.ui.site.bean.SiteElectricInfo;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.LogUtils;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述:站点电桩
 */

public class SiteElectricFragment extends BaseFragment implements BGAOnRVItemClickListener, BGAOnItemChildClickListener, LocationSource, AMapLocationListener {
    /**
     * These fields are filled from the layout that getLayoutResource names; the network callbacks
     * null-check mRefreshLayout before touching it.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    /**
     * Made visible after a poll only when mList is empty, and hidden otherwise.
     */
    @BindView(R.id.tv_prompt)
    TextView tv_prompt;

    /**
     * Obtained and configured once in initMapView; startLocation also calls into it, so the map
     * must be set up before activate runs.
     */
    private AMap aMap;
    /**
     * Stays null until the first successful fix, and is replaced by a new object on each later
     * fix; the lock range checks pass it to Utils.getDistance.
     */
    public NaviLatLng userLocation;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged drops every fix while this is
     * null.
     */
    private OnLocationChangedListener mListener;
    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient;
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;

    private SiteElectricAdapter adapter;
    /**
     * Rows in the order the adapter shows them; the click handlers index it directly by adapter
     * position, so it must stay in step with what the adapter displays.
     */
    private List<SiteElectricInfo.Spilelist> mList = new ArrayList<>();

    /**
     * Read from the host activity's intent extra "siteId" and sent as stationId in every poll.
     */
    private String siteId;
    private SiteElectricInfo.Spilelist spilelist;

    /**
     * True only while a lock request is in flight; a poll reply that arrives then leaves the list
     * untouched, so it cannot replace the row objects while the lock call is using them.
     */
    private boolean stopHandler = false;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_site_electric;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The map view needs onCreate with the saved state before getMap is used; the fragment's
        // onPause, onResume, onSaveInstanceState and onDestroyView forward the rest of its
        // lifecycle.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
    }

    @Override
    protected void initData() {
        // Sets up the map first, because registering the location source and enabling the location
        // layer make the map call activate, which starts locating.
        initMapView();
        siteId = getActivity().getIntent().getStringExtra("siteId");

        // The adapter is built around the RecyclerView and item layout; onRVItemClick and
        // onItemChildClick below receive its row taps and child taps.
        adapter = new SiteElectricAdapter(recyclerView, R.layout.item_site_electric);
        recyclerView.setLayoutManager(new LinearLayoutManager(App.getInstance()));
        recyclerView.setAdapter(adapter);

        // Each poll returns the whole list, so only pull-to-refresh is enabled; it sends an extra
        // getDatas alongside the timed polling.
        mRefreshLayout.setEnableLoadMore(false);
        //设置 Header 为 刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getDatas();
            }
        });

        adapter.setOnRVItemClickListener(this);
        adapter.setOnItemChildClickListener(this);

    }

    @Override
    protected void getNetworkRequest() {
        // Starts the first poll; after it, each callback of getDatas schedules the next one.
        getDatas();
    }

    private void initMapView() {
        // The null guard keeps the map from being configured twice if initData runs again.
        if (aMap == null) {
            aMap = mapView.getMap();
            // With this fragment as the source, the map calls activate and deactivate on it as the
            // location layer turns on and off.
            aMap.setLocationSource(this);// 设置定位监听
            aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
            // 设置定位的类型为定位模式，有定位、跟随或地图根据面向方向旋转几种
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            aMap.getUiSettings().setScaleControlsEnabled(false);
            // Transparent stroke and fill with zero width hide the accuracy circle around the
            // location marker.
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
            myLocationStyle.strokeWidth(0);
            aMap.setMyLocationStyle(myLocationStyle);
            myLocationStyle.myLocationType(0);
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setMyLocationRotateAngle(180);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private void getDatas() {
        // The body carries only the station id; polling sends no token.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("stationId", siteId);
        HttpSocket client = new HttpSocket();
        client.setContentJson(jsonObject.toString())
                .setInterfaceName("queryStationPileDatil")
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        Utils.out("查询桩失败", "");
                        if (mRefreshLayout != null) {
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.finishLoadMore();
                        }
                        // A failed query still schedules the next poll while the view exists, so
                        // the list keeps retrying every 10 seconds.
                        if (getView() != null) {
                            handler.sendEmptyMessageDelayed(1, 10 * 1000);
                        }
                    }

                    @Override
                    public void onPostResponse(String result) {
                        Utils.out("查询桩成功", result);
                        try {
                            // While a lock call is running, the reply is ignored, but the finally
                            // block still schedules the next poll.
                            if (!stopHandler) {
                                SiteElectricInfo info = new Gson().fromJson(result, SiteElectricInfo.class);
                                // When failReason is not 0, mList keeps its previous rows, and
                                // setData below shows them again.
                                if (info.failReason == 0) {
                                    if (info.spilelist != null) {
                                        mList.clear();
                                    }
                                    for (SiteElectricInfo.Spilelist data : info.spilelist) {
                                        // Missing coordinates or controlDistance get fixed
                                        // defaults, so the Double.valueOf and parseDouble calls in
                                        // onItemChildClick receive no nulls for rows loaded here.
                                        data.longitude = data.longitude == null ? "113.408499" : data.longitude;
                                        data.latitude = data.latitude == null ? "23.156021" : data.latitude;
                                        data.controlDistance = data.controlDistance == null ? "50" : data.controlDistance;
                                    }
                                    // The list is replaced wholesale, so any lockStatus set
                                    // locally by a lock reply gives way to the server value on the
                                    // next poll.
                                    mList.addAll(info.spilelist);
                                }
                                adapter.setData(mList);

                                if (mList == null || mList.size() == 0) {
                                    tv_prompt.setVisibility(View.VISIBLE);
                                } else {
                                    tv_prompt.setVisibility(View.GONE);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on success, on a parse exception and on a skipped reply, so the
                            // refresh spinner always stops and the loop always continues while the
                            // view exists.
                            if (mRefreshLayout != null) {
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadMore();
                            }
                            if (getView() != null) {
                                handler.sendEmptyMessageDelayed(1, 10 * 1000);
                            }
                        }

                    }
                })
                .star(client);
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // Opens the details screen for the tapped gun, identified by its pileid and gunno.
        SiteElectricInfo.Spilelist gun = mList.get(position);
        Intent intent = new Intent(App.getInstance(), TerminalDetailsActivity.class);
        intent.putExtra("pileid", gun.pileid);
        intent.putExtra("gunno", gun.gunno);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // Releases the location client and the map view along with the view they draw into.
        super.onDestroyView();
        // This stops the 10 second refresh loop so that no getDatas runs against a destroyed view;
        // callbacks that arrive later no longer schedule it.
        handler.removeCallbacksAndMessages(null);
        if (mLocationClient != null) {
            mLocationClient.onDestroy();// 销毁定位客户端。
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the queue and releases the location client and map view again when the fragment
        // itself is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (mLocationClient != null) {
            mLocationClient.onDestroy();// 销毁定位客户端。
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * Stay at -1 until the first successful fix; the failure log prints whatever was last stored.
     */
    private double latitude = -1;
    private double longitude = -1;
    /**
     * Created on the first fix and then updated in place on each later one, not replaced.
     */
    private LatLonPoint latLonPoint;

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        switch (childView.getId()) {
            // Only the unlock button inside a row triggers any action.
            case R.id.tv_unlock:
                spilelist = mList.get(position);
                String gunState = spilelist.gunStatus;
                // Guns in these states ignore the tap with no message.
                if (gunState.equals("Problem") || gunState.equals("OFFLINE")
                        || gunState.equals("CHARGELOCK")
                        || gunState.equals("OFFLINE")) {
                    return;
                }

                // Without a token the user goes to login, and no lock call is made.
                if (App.getInstance().getToken() == null) {
                    startActivity(new Intent(App.getInstance(), LoginActivity.class));
                    return;
                }

                // Rows without a ground lock do nothing when tapped.
                if (spilelist.ifLock) {//是否有地锁
                    String status = spilelist.lockStatus;
                    if (status.equals("LOCKED") || status.equals("UPFAIL") || status.equals("LOCKEDBERIGHT") || status.equals("LOCKEDBELEFT")) {//关锁
                        //判断是否绑定了车牌号
                        ArrayList<PersonInfo.VehicleDtos> vehicleDtos = App.getInstance().getPersonInfo().vehicleDtos;
                        if (vehicleDtos == null || vehicleDtos.size() == 0) {
                            DialogUtils dialogUtils = new DialogUtils();
                            dialogUtils.showDialog(getActivity(), "绑定车辆", "充电前绑定车牌号,可享受停车优惠哦！", "去绑定", "不想绑定");
                            dialogUtils.setListener(new DialogUtils.OnDialogClickListener() {
                                @Override
                                public void onSave() {
                                    Intent intent = new Intent(App.getInstance(), AddCarActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onCancel() {
                                    LatLng currentLatLng = new LatLng(Double.valueOf(spilelist.latitude), Double.valueOf(spilelist.longitude));
                                    String distance = Utils.getDistance(userLocation, currentLatLng);
                                    // Applies the same range rule as the bound-vehicle branch, but
                                    // only after the user declines to bind a vehicle.
                                    double controlDistance = Double.parseDouble(spilelist.controlDistance == null ? "0" : spilelist.controlDistance);
                                    controlDistance = controlDistance < 50 ? 50 : controlDistance;
                                    controlDistance = controlDistance / 1000;
                                    if (Double.parseDouble(distance) < controlDistance) {
                                        toDownLock();
                                    } else {
                                        showToast("超出范围,无法解锁该车位锁!");
                                    }
                                }
                            });
                        } else {
                            LatLng currentLatLng = new LatLng(Double.valueOf(spilelist.latitude), Double.valueOf(spilelist.longitude));
                            String distance = Utils.getDistance(userLocation, currentLatLng);
                            // The threshold is floored at 50 and then divided by 1000. For
                            // example, "30" becomes 50 and then 0.05, and "120" becomes 0.12. The
                            // lock call runs only when the parsed distance is strictly below that
                            // value.
                            double controlDistance = Double.parseDouble(spilelist.controlDistance == null ? "0" : spilelist.controlDistance);
                            controlDistance = controlDistance < 50 ? 50 : controlDistance;
                            controlDistance = controlDistance / 1000;
                            Utils.out("controlDistance", controlDistance + "");
                            if (Double.parseDouble(distance) < controlDistance) {
                                toDownLock();
                            } else {
                                showToast("超出范围,无法解锁该车位锁!");
                            }
                        }
                    } else {//开锁
                        // Only UNLOCK and DOWNFAIL lead to raising the lock; other statuses such
                        // as UNLOCKANDCAR, OFFLINE or UNKNOWSTATE do nothing.
                        if (status.equals("UNLOCK") || status.equals("DOWNFAIL")) {
                            LatLng currentLatLng = new LatLng(Double.valueOf(spilelist.latitude), Double.valueOf(spilelist.longitude));
                            String distance = Utils.getDistance(userLocation, currentLatLng);
                            double controlDistance = Double.parseDouble(spilelist.controlDistance == null ? "0" : spilelist.controlDistance);
                            controlDistance = controlDistance < 50 ? 50 : controlDistance;
                            controlDistance = controlDistance / 1000;
                            // Raising uses the same floored threshold as lowering, so a user must
                            // be within at least 50 units of the pile.
                            if (Double.parseDouble(distance) < controlDistance) {
                                toUpLock();
                            } else {
                                showToast("超出解锁范围,无法升起该车位锁!");
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 开启车位锁
     */
    private void toDownLock() {
        // Drops any queued poll and sets stopHandler, so neither a new poll nor an in-flight reply
        // rebuilds mList while this request runs.
        handler.removeCallbacksAndMessages(null);
        stopHandler = true;
        // The wait dialog is dismissed in both callbacks before anything else, so a parse error
        // cannot leave it showing.
        LoadUtils.showWaitProgress(getActivity(), "正在开锁,请稍等!");
        JsonObject jsonObject = new JsonObject();
        // The body identifies the gun by gunNo, gunId and pileId from spilelist and carries the
        // login token.
        jsonObject.addProperty("token", App.getInstance().getToken());
        jsonObject.addProperty("gunNo", spilelist.gunno);
        jsonObject.addProperty("gunId", spilelist.gunid);
        jsonObject.addProperty("pileId", spilelist.pileid);
        HttpSocket client = new HttpSocket();
        client.setContentJson(jsonObject.toString())
                .setInterfaceName("toDownLock")
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        // On a transport failure, polling resumes after the usual 10 second delay.
                        LoadUtils.dissmissWaitProgress();
                        showToast("连接失败,请稍后再试!");
                        Utils.out("开启车位锁失败", "");
                        stopHandler = false;
                        if (getView() != null) {
                            handler.sendEmptyMessageDelayed(1, 10 * 1000);
                        }
                    }

                    @Override
                    public void onPostResponse(String result) {
                        Utils.out("开启车位锁成功", result);
                        try {
                            LoadUtils.dissmissWaitProgress();
                            JSONObject object = new JSONObject(result);
                            // On success, a message equal to the no-car text sets UNLOCK, and any
                            // other message sets UNLOCKANDCAR.
                            if (object.getInt("failReason") == 0) {
                                if (object.getString("message").equals("开锁无车")) {
                                    spilelist.lockStatus = "UNLOCK";
                                } else {
                                    spilelist.lockStatus = "UNLOCKANDCAR";
                                }
                                adapter.notifyDataSetChangedWrapper();
                            } else if (object.getInt("failReason") == 10) {
                                showToast("开启车位锁超时,请稍后再试!");
                            } else if (object.getInt("failReason") == 110) {
                                spilelist.lockStatus = "problem";
                                adapter.notifyDataSetChangedWrapper();
                            } else if (object.getInt("failReason") == 105) {
                                spilelist.lockStatus = "LOCKEDBELEFT";
                                adapter.notifyDataSetChangedWrapper();
                            } else if (object.getInt("failReason") == 104) {
                                spilelist.lockStatus = "LOCKEDBERIGHT";
                                adapter.notifyDataSetChangedWrapper();
                            } else if (object.getInt("failReason") == 103) {
                                spilelist.lockStatus = "DOWNFAIL";
                                adapter.notifyDataSetChangedWrapper();
                            } else if (object.getInt("failReason") == 102) {
                                spilelist.lockStatus = "UPFAIL";
                                adapter.notifyDataSetChangedWrapper();
                            } else if (object.getInt("failReason") == 101) {
                                spilelist.lockStatus = "UNKNOWSTATE";
                                adapter.notifyDataSetChangedWrapper();
                            } else if (object.getInt("failReason") == 106) {
                                spilelist.lockStatus = "OFFLINE";
                                adapter.notifyDataSetChangedWrapper();
                            } else if (object.getInt("failReason") == 40102) {
                                // This code clears the stored user status and shows a dialog,
                                // leaving the row unchanged.
                                UserUtils.clearUserStatus();
                                DialogUtils.show20Dialog(getActivity());
                            } else {
                                showToast("请求失败,请稍后再试!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Polling resumes whether the reply was handled or threw, so the next
                            // poll soon replaces these local status edits with server data.
                            stopHandler = false;
                            if (getView() != null) {
                                handler.sendEmptyMessageDelayed(1, 10 * 1000);
                            }
                        }
                    }
                })
                .star(client);
    }

    /**
     * 关闭车位锁
     */
    private void toUpLock() {
        handler.removeCallbacksAndMessages(null);
        stopHandler = true;
        LoadUtils.showWaitProgress(getActivity(), "正在关闭车位锁,请稍等!");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        jsonObject.addProperty("gunNo", spilelist.gunno);
        jsonObject.addProperty("gunId", spilelist.gunid);
        jsonObject.addProperty("pileId", spilelist.pileid);
        HttpSocket client = new HttpSocket();
        client.setContentJson(jsonObject.toString())
                .setInterfaceName("toUpLock")
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        LoadUtils.dissmissWaitProgress();
                        showToast("连接失败,请稍后再试!");
                        Utils.out("关闭车位锁失败", "");
                        stopHandler = false;
                        if (getView() != null) {
                            handler.sendEmptyMessageDelayed(1, 10 * 1000);
                        }
                    }

                    @Override
                    public void onPostResponse(String result) {
                        Utils.out("关闭车位锁成功", result);
                        try {
                            LoadUtils.dissmissWaitProgress();
                            JSONObject object = new JSONObject(result);
                            if (object.getInt("failReason") == 0) {
                                spilelist.lockStatus = "LOCKED";
                                adapter.notifyDataSetChangedWrapper();
                            } else if (object.getInt("failReason") == 10) {
                                showToast("关闭车位锁超时,请稍后再试!");
                            } else if (object.getInt("failReason") == 110) {
                                spilelist.lockStatus = "problem";
                                adapter.notifyDataSetChangedWrapper();
                            } else if (object.getInt("failReason") == 105) {
                                spilelist.lockStatus = "LOCKEDBELEFT";
                                adapter.notifyDataSetChangedWrapper();
                            } else if (object.getInt("failReason") == 104) {
                                spilelist.lockStatus = "LOCKEDBERIGHT";
                                adapter.notifyDataSetChangedWrapper();
                            } else if (object.getInt("failReason") == 103) {
                                spilelist.lockStatus = "DOWNFAIL";
                                adapter.notifyDataSetChangedWrapper();
                            } else if (object.getInt("failReason") == 102) {
                                spilelist.lockStatus = "UPFAIL";
                                adapter.notifyDataSetChangedWrapper();
                            } else if (object.getInt("failReason") == 101) {
                                spilelist.lockStatus = "UNKNOWSTATE";
                                adapter.notifyDataSetChangedWrapper();
                            } else if (object.getInt("failReason") == 106) {
                                spilelist.lockStatus = "OFFLINE";
                                adapter.notifyDataSetChangedWrapper();
                            } else if (object.getInt("failReason") == 40102) {
                                UserUtils.clearUserStatus();
                                DialogUtils.show20Dialog(getActivity());
                            } else {
                                showToast("请求失败,请稍后再试!");
                            }
                            adapter.notifyDataSetChangedWrapper();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            stopHandler = false;
                            if (getView() != null) {
                                handler.sendEmptyMessageDelayed(1, 10 * 1000);
                            }
                        }
                    }
                })
                .star(client);
    }

    @Override
    public void onPause() {// 不能遗漏
        Utils.out("aMap", "onPause");
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {// 必须重写
        // Lets the map view store its own state in the bundle that initView later passes back to
        // onCreate.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {// 必须重写
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes that arrive before activate, or after deactivate, are dropped.
        if (mListener != null && aMapLocation != null) {
            // Error code 0 marks a usable fix; any other code is only logged.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                if (latLonPoint == null) {
                    latLonPoint = new LatLonPoint(latitude, longitude);
                } else {
                    latLonPoint.setLatitude(latitude);
                    latLonPoint.setLongitude(longitude);
                }

                userLocation = new NaviLatLng(latitude, longitude);
                // Forwarding the fix to the map's listener moves the my-location marker.
                mListener.onLocationChanged(aMapLocation);// 显示在我的位置图层

            } else {
                Utils.out("定位失败", latitude + "======" + longitude);
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                LogUtils.loge(errText);
            }
        }

    }

    // 定时刷新电桩列表
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // Only message 1 is handled. The callbacks of getDatas and the lock calls post it with a
        // 10 second delay, and removeCallbacksAndMessages in the lock calls and in onDestroyView
        // stops it.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getDatas();
                    break;
            }
        }
    };

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        startLocation();
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    private void startLocation() {
        // The null guard makes repeated activate calls reuse one running client.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(App.getInstance());
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mLocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            aMap.setMyLocationEnabled(true);

            mLocationOption.setNeedAddress(true);
            // Asks for repeated fixes instead of a single one, with location caching turned off
            // and mock locations rejected.
            mLocationOption.setOnceLocation(false);
            mLocationOption.setLocationCacheEnable(false);
            mLocationOption.setWifiActiveScan(true);
            //设置是否允许模拟位置,不允许模拟位置
            mLocationOption.setMockEnable(false);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationOption.setInterval(10 * 1000);// 设置定位间隔,单位毫秒
            // 启动定位
            mLocationClient.startLocation();
        }
    }
}

/*
 * Shows charging sites as clustered markers on an AMap map, follows the user's position, and opens
 * a detail popup when a marker holding a single site is tapped. initView must forward onCreate to
 * the MapView before initData calls initAMap, which fetches the map and registers this fragment as
 * its location source, so the map calls activate and starts the location client. Site lists arrive
 * as ScreenEvent posts on the main thread and are turned into ClusterItems for a ClusterOverlay,
 * which calls back into getDrawAble for marker backgrounds and into onClick on taps. The tapped
 * site is kept in mapInfo, which showPop and its click listeners read. Position and
 * first-camera-move state are shared through fields on App.getInstance().
 */
package com.example.nzkjcdz.ui.site.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.model.NaviLatLng;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.ui.site.activity.GPSNaviActivity;
import com.example.nzkjcdz.ui.site.activity.SiteDetailActivity;
import com.example.nzkjcdz.ui.site.bean.AllSiteInfo;
import com.example.nzkjcdz.ui.site.event.ScreenEvent;
import com.example.nzkjcdz.utils.LogUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.utils.gdamap.ClusterClickListener;
import com.example.nzkjcdz.utils.gdamap.ClusterItem;
import com.example.nzkjcdz.utils.gdamap.ClusterOverlay;
import com.example.nzkjcdz.utils.gdamap.ClusterRender;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AMapFragment1 extends BaseFragment implements LocationSource,
        ClusterRender, AMap.OnMapLoadedListener,
        ClusterClickListener, AMap.OnMapClickListener,
        AMapLocationListener {
    @BindView(R.id.map)
    MapView mMapView;
    /**
     * Obtained once in initAMap; every other map call relies on that having run first.
     */
    private AMap mAMap;
    /**
     * Last site list received in onScreenEvent; onClick searches it by id to find the site behind
     * a tapped marker.
     */
    private List<AllSiteInfo.SiteInfo> infoList;
    // 声明所需要的LocationListener
    private OnLocationChangedListener mListener;
    // 声明mLocationClient对象
    private AMapLocationClient mLocationClient;
    // 声明mLocationOption对象
    private AMapLocationClientOption mLocationOption;
    @BindView(R.id.fl_near_pop)
    FrameLayout mFlNearPop;
    /**
     * Created on the first ScreenEvent and reused afterwards, so later events only replace its
     * items.
     */
    private ClusterOverlay mClusterOverlay;
    /**
     * Cluster radius in dp; converted to pixels with dp2px before being given to the overlay.
     */
    private int clusterRadius = 30;
    /**
     * Caches marker backgrounds under key 1 for a single-site marker and key 2 for any other
     * count, so each resource is loaded at most once.
     */
    private Map<Integer, Drawable> mBackDrawAbles = new HashMap<Integer, Drawable>();
    /**
     * Built lazily on the first showPop call; the TextViews below are bound from its content view
     * at that moment and stay null until then.
     */
    private PopupWindow mPopupWindow;
    TextView tv_site_name;
    RatingBar rb_rating_bar;
    TextView tv_price;
    TextView tv_address;
    TextView tv_fast_number;
    TextView tv_slow_number;
    TextView tv_distance;
    TextView tv_operator;
    TextView tv_time_am;
    TextView tv_time_pm;
    TextView tv_parking;
    TextView tv_item_subsidy;
    RelativeLayout rl_big;
    TextView tv_item_list_nav;
    TextView tv_vending_machine;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_amap;
    }

    /**
     * 其他View的初始化工作
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
    }

    /**
     * 初始化数据的方法
     */
    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy; onScreenEvent receives nothing before
        // this call.
        EventBus.getDefault().register(this);
        initAMap();
    }

    /**
     * View点击监听的处理
     */
    @Override
    public void onClick(View v) {

    }

    // 初始化AMap对象
    private void initAMap() {
        // The null guard keeps a second initData call from registering listeners and styles a
        // second time.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            mAMap.setOnMapLoadedListener(this);
            mAMap.setOnMapClickListener(this);
            // Making this fragment the LocationSource is what causes the map to call activate and
            // deactivate when the my-location layer turns on or off.
            mAMap.setLocationSource(this);// 设置定位监听
            mAMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
            mAMap.getUiSettings().setZoomControlsEnabled(true);
            mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            mAMap.getUiSettings().setScaleControlsEnabled(true);
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            // 自定义定位蓝点图标
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                    fromResource(R.mipmap.map_icon3));
            // 自定义精度范围的圆形边框颜色
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置圆形的填充颜色
            // 自定义精度范围的圆形边框宽度
            myLocationStyle.strokeWidth(0f);
            mAMap.setMyLocationStyle(myLocationStyle);
            mAMap.setMyLocationStyle(myLocationStyle.myLocationType(0));
            mAMap.setMyLocationRotateAngle(180);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes arriving after deactivate has cleared mListener are dropped.
        if (mListener != null && aMapLocation != null) {
            // Error code 0 means a successful fix; any other code is logged with its code and info
            // instead of moving the dot.
            if (aMapLocation != null&&aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                int locationType = aMapLocation.getLocationType();
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                float accuracy = aMapLocation.getAccuracy();
                // Published to App.whereLocation so the popup's navigation button can use the
                // latest fix as the route start.
                userLocation = new NaviLatLng(latitude, longitude);
                App.getInstance().whereLocation = userLocation;
                mAMap.showBuildings(true);
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode()+ ": " + aMapLocation.getErrorInfo();
                LogUtils.loge(errText);
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The map passes the listener that draws its location dot; onLocationChanged forwards
        // successful fixes to it.
        mListener = listener;
        startLocation();
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing the client reference lets the next activate build a fresh client through
        // startLocation.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    /**
     * 开启高德地图定位
     */
    private void startLocation() {
        // Builds and starts a client only when none exists, so repeated activate calls do not
        // start several clients.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(App.getInstance());
            mLocationOption = new AMapLocationClientOption();
            mLocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mAMap.setMyLocationEnabled(true);
            mLocationOption.setNeedAddress(true);
            // Continuous mode: with onceLocation false the client keeps reporting, at the 10000 ms
            // interval set below, until deactivate stops it.
            mLocationOption.setOnceLocation(false);
            mLocationOption.setWifiActiveScan(true);
            mLocationOption.setMockEnable(false);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationOption.setInterval(10000);
            mLocationClient.startLocation();
        }
    }

    ///////////////////////////////////
    //覆写mMapView的生命周期方法
    ///////////////////////////////////

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The MapView must receive the lifecycle calls from this fragment; this and the overrides
        // below forward them.
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the overlay, the location client and the map view when the fragment's view goes
        // away.
        if (mClusterOverlay != null) {
            mClusterOverlay.onDestroy();
        }
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解除EventBus注册
        EventBus.getDefault().unregister(this);
        if (mClusterOverlay != null) {
            mClusterOverlay.onDestroy();
        }
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    public void onMapLoaded() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenEvent(ScreenEvent event) {
        // Kept in a field because onClick later looks sites up in this same list by id.
        infoList = event.getInfoList();
        Utils.out("地图数据",String.valueOf(infoList));
        List<ClusterItem> items = new ArrayList<ClusterItem>();
        if (infoList != null && infoList.size() > 0) {
            for (int i = 0; i < infoList.size(); i++) {
                AllSiteInfo.SiteInfo siteInfo = infoList.get(i);
                // A missing coordinate becomes "0", giving 0.0; a non-numeric string would make
                // Double.valueOf throw.
                String xstr = siteInfo.x == null ? "0" : siteInfo.x;
                String ystr = siteInfo.y == null ? "0" : siteInfo.y;
                // x is read as latitude and y as longitude.
                double lat = Double.valueOf(xstr);
                double lon = Double.valueOf(ystr);
                LatLng latLng = new LatLng(lat, lon, false);
                // The converted position is stored on the site object itself, which is then added
                // as a ClusterItem.
                siteInfo.mLatLng = latLng;
                items.add(siteInfo);
                // App.isFirstLoc makes the camera center on the first site only once across
                // events; after the flag is cleared, later lists leave the camera where the user
                // put it.
                if (App.getInstance().isFirstLoc) {
                    mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                    App.getInstance().isFirstLoc = false;
                }
            }
            // The overlay is built once with the radius in pixels; later events hand it the new
            // item list instead of building another overlay.
            if (mClusterOverlay == null) {
                mClusterOverlay = new ClusterOverlay(mAMap, items,
                        Utils.dp2px(getActivity(),clusterRadius),
                        getActivity());
                mClusterOverlay.setClusterRenderer(this);
                mClusterOverlay.setOnClusterClickListener(this);
            } else {
                mClusterOverlay.setClusterItems(items);
            }
        } else {
            // With no sites, the camera is moved to the stored user location, again only while
            // isFirstLoc is still set.
            NaviLatLng userLocation = App.getInstance().userLocation;
            if (userLocation!=null) {
                if (App.getInstance().isFirstLoc) {
                    mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(userLocation.getLatitude(), userLocation.getLongitude())));
                    App.getInstance().isFirstLoc = false;
                }
            }
            Utils.out("地图数据5555555","");
            // The (empty) item list is still passed to the overlay here, creating it if needed or
            // replacing its previous items.
            if (mClusterOverlay == null) {
                mClusterOverlay = new ClusterOverlay(mAMap, items,
                        Utils.dp2px(getActivity(),clusterRadius),
                        getActivity());
                mClusterOverlay.setClusterRenderer(this);
                mClusterOverlay.setOnClusterClickListener(this);
            } else {
                mClusterOverlay.setClusterItems(items);
            }
        }
    }

    /**
     * 自定义Marker样式
     */
    @Override
    public Drawable getDrawAble(int clusterNum) {
        int radius = Utils.dp2px(getActivity(),80);
        // A cluster of one site gets the single-site background; every other count shares the
        // second one, so the background does not vary with the size of the cluster.
        if (clusterNum == 1) {
            Drawable bitmapDrawable = mBackDrawAbles.get(1);
            if (null == bitmapDrawable) {
                bitmapDrawable =
                        getActivity().getResources().getDrawable(
                                R.drawable.yuan);
                mBackDrawAbles.put(1, bitmapDrawable);
            }

            return bitmapDrawable;
        } else {
            Drawable bitmapDrawable = mBackDrawAbles.get(2);
            if (null == bitmapDrawable) {
                bitmapDrawable =
                        getActivity().getResources().getDrawable(
                                R.mipmap.map_jl);
                mBackDrawAbles.put(2, bitmapDrawable);
            }
            return bitmapDrawable;
        }
    }

    /**
     * 通过颜色画圆形
     *
     * @param radious 半径
     * @param color   颜色
     * @return
     */
    private Bitmap drawCircle(int radious, int color) {
        Bitmap bitmap = Bitmap.createBitmap(radious * 2, radious * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        RectF rectF = new RectF(0, 0, radious * 2, radious * 2);
        paint.setColor(color);
        canvas.drawArc(rectF, 0, 360, true, paint);
        return bitmap;
    }


    @Override
    public void onMapClick(LatLng latLng) {
    }

    /**
     * Site currently shown in the popup; the popup's click listeners read this field when tapped,
     * so they act on the most recently shown site.
     */
    AllSiteInfo.SiteInfo mapInfo;

    @Override
    public void onClick(final Marker marker, List<ClusterItem> clusterItems) {
        // A single-site marker opens the popup; a marker holding several sites zooms the camera so
        // that all of them fit.
        if (clusterItems.size() == 1) {
            ClusterItem clusterItem = clusterItems.get(0);
            String itemID = clusterItem.getID();
            final LatLng position = clusterItem.getPosition();
            if(infoList!=null) {
                for (int i = 0; i < infoList.size(); i++) {
                    AllSiteInfo.SiteInfo info = infoList.get(i);
                    // The loop has no break, so every entry whose id matches runs showPop and
                    // jumpPoint.
                    if (info.id.equals(itemID)) {
                        mapInfo = null;
                        mapInfo = info;
                        showPop();
                        jumpPoint(marker, position);
                    }
                }
            }
        } else {
            // The bounds are grown to include every item's position; padding 0 lets the outermost
            // sites sit right at the screen edge.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (ClusterItem item : clusterItems) {
                builder.include(item.getPosition());
            }
            LatLngBounds latLngBounds = builder.build();
            mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0));
        }

    }

    /**
     * Bounces the marker from 50 screen pixels above its position down onto it over 1500 ms.
     */
    public void jumpPoint(final Marker marker, final LatLng latLng) {
        // The Handler is tied to the looper of the thread calling jumpPoint, so every frame runs
        // on that thread.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = mAMap.getProjection();
        Point startPoint = proj.toScreenLocation(latLng);
        // The start point is offset in screen pixels and then turned back into a LatLng through
        // the projection, so the drop height is the same on screen at any zoom level.
        startPoint.offset(0, -50);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 1500;
        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {

            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Elapsed time is normalized against the 1500 ms duration and passed through the
                // bounce curve; for example at 750 ms the input is 0.5.
                float t = interpolator.getInterpolation((float) elapsed / duration);
                // Linear blend between start and target: t 0 gives the raised start point and t 1
                // gives the real position.
                double lng = t * latLng.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * latLng.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                // A new frame is scheduled 16 ms later while t stays below 1; once t reaches 1 the
                // marker is left at its target and the loop ends.
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }

        });
    }

    /**
     * Prints at least one integer digit and one or two decimals, for example 1.5 as "1.5", 2 as
     * "2.0" and 1.256 as "1.26".
     */
    private DecimalFormat df = new DecimalFormat("######0.0#");

    /**
     * Requires mapInfo to be set first; onClick assigns it just before calling this.
     */
    protected void showPop() {
        if (mPopupWindow == null) {
            View view = View.inflate(getActivity(), R.layout.view_infowindow, null);
            tv_site_name = (TextView) view.findViewById(R.id.tv_site_name);
            rb_rating_bar = (RatingBar) view.findViewById(R.id.rb_rating_bar);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            tv_fast_number = (TextView) view.findViewById(R.id.tv_fast_number);
            tv_slow_number = (TextView) view.findViewById(R.id.tv_slow_number);
            tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            tv_operator = (TextView) view.findViewById(R.id.tv_operator);
            tv_time_am = (TextView) view.findViewById(R.id.tv_time_am);
            tv_time_pm = (TextView) view.findViewById(R.id.tv_time_pm);
            tv_parking = (TextView) view.findViewById(R.id.tv_parking);
            tv_item_subsidy = (TextView) view.findViewById(R.id.tv_item_subsidy);
            rl_big = (RelativeLayout) view.findViewById(R.id.rl_big);
            tv_item_list_nav = (TextView) view.findViewById(R.id.tv_item_list_nav);
            tv_vending_machine = (TextView) view.findViewById(R.id.tv_vending_machine);
            // Measuring with UNSPECIFIED specs gives the layout's natural height, which becomes
            // the popup height; the width is the screen width minus 22 dp.
            int w=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            //开始测量
            view.measure(w, h);
            //获取测量后的高度
            int measuredHeight =view.getMeasuredHeight();
            mPopupWindow = new PopupWindow(view, Utils.getScreenWidth(getActivity()) - Utils.dip2Px(getActivity(), 22), measuredHeight);
        }

        if (mapInfo.izHaveVendingMachine) {
            tv_vending_machine.setVisibility(View.VISIBLE);
        }else {
            tv_vending_machine.setVisibility(View.GONE);
        }

        // A null subsidy is treated as empty, and an empty subsidy hides the row.
        String subsidy = mapInfo.subsidy == null ? "" : mapInfo.subsidy;
        if (subsidy.equals("")) {
            tv_item_subsidy.setVisibility(View.GONE);
        } else {
            tv_item_subsidy.setText("充电优惠：" + subsidy);
            tv_item_subsidy.setVisibility(View.VISIBLE);
        }

        tv_site_name.setText(mapInfo.name);
        //tv_distance
        tv_distance.setText(mapInfo.distance + " km");
        //tv_address
        tv_address.setText("地址：" + mapInfo.stationAddress);
        //rb_rating_bar
        String score1 = mapInfo.score == null || mapInfo.score.equals("") ? "0" : mapInfo.score;
        // A null or empty score becomes "0", so the rating bar shows zero stars instead of failing
        // to parse.
        rb_rating_bar.setRating(Float.parseFloat(score1));
        //tv_fast_number
        String fastNum = "<span><font color=\"#1E82EE\">" + mapInfo.fastFreeCount + "</span> / " + mapInfo.fastTotalCount;
        tv_fast_number.setText(Html.fromHtml(fastNum));
        //tv_slow_number
        String slowNum = "<span><font color=\"#1E82EE\">" + mapInfo.slowFreeCount + "</span> / " + mapInfo.slowTotalCount;
        tv_slow_number.setText(Html.fromHtml(slowNum));
        //tv_price
        String servicePrice = mapInfo.servicePrice == null ? "0" : mapInfo.servicePrice;
        // Both prices are divided by 100 before summing; for example servicePrice "50" and
        // eletrPrice "100" give 0.5 + 1.0 = 1.5, shown as "1.5".
        double servicePrice1 = Double.parseDouble(servicePrice) / 100;
        String eletrPrice = mapInfo.eletrPrice == null ? "0" : mapInfo.eletrPrice;
        double eletrPrice1 = Double.parseDouble(eletrPrice) / 100;
        double price1 = servicePrice1 + eletrPrice1;
        tv_price.setText(df.format(price1));
        // With parkingFlag set, a positive parking price hides the parking row; a zero price, or
        // no parkingFlag, shows it.
        if (mapInfo.parkingFlag) {
            String parkingPrice1 = mapInfo.parkingPrice == null ? "0" : mapInfo.parkingPrice;
            double parkingPrice2 = Double.parseDouble(parkingPrice1) / 100;
            String parking = mapInfo.startingRestriction + "" + Double.valueOf(parkingPrice2) + "元";
            if (parkingPrice2 > 0) {
                tv_parking.setVisibility(View.GONE);
            } else {
                tv_parking.setVisibility(View.VISIBLE);
            }
        } else {
            tv_parking.setVisibility(View.VISIBLE);
        }

        // Missing times default to "0", so a half-day with both ends missing compares equal and is
        // treated as closed.
        String amOpenTime = mapInfo.amOpenTime == null ? "0" : mapInfo.amOpenTime;
        String amCloseTime = mapInfo.amCloseTime == null ? "0" : mapInfo.amCloseTime;
        String pmOpenTime = mapInfo.pmOpenTime == null ? "0" : mapInfo.pmOpenTime;
        String pmCloseTime = mapInfo.pmCloseTime == null ? "0" : mapInfo.pmCloseTime;

        //处理12点的时候
        if (amCloseTime.equals("11:59") && pmOpenTime.equals("12:00")) {
            amCloseTime = "12:00";
        }
        if (amCloseTime.equals("12:00") && pmOpenTime.equals("12:01")) {
            pmOpenTime = "12:00";
        }
        if (pmCloseTime.equals("23:59")) {
            pmCloseTime = "24:00";
        }

        // Both halves with equal open and close times mean the site is shown as closed all day.
        if (amOpenTime.equals(amCloseTime) && pmOpenTime.equals(pmCloseTime)) {
            tv_time_am.setText("全天不开放");
            tv_time_am.setVisibility(View.VISIBLE);
            tv_time_pm.setVisibility(View.GONE);
        } else {
            // When morning close equals afternoon open, the day is one continuous span; for
            // example 08:00-11:59 and 12:00-23:59 become "08:00-24:00", and 00:00-11:59 with
            // 12:00-23:59 becomes the all-day-open text.
            if (amCloseTime.equals(pmOpenTime)) {
                if (amOpenTime.equals(pmCloseTime)) {
                    tv_time_am.setText("全天不开放");
                    tv_time_am.setVisibility(View.VISIBLE);
                    tv_time_pm.setVisibility(View.GONE);
                } else {
                    if (amOpenTime.equals("00:00") && pmCloseTime.equals("24:00")) {
                        tv_time_am.setText("全天开放");
                    } else {
                        if (amOpenTime.equals("00:00") && pmCloseTime.equals("23:59")) {
                            tv_time_am.setText("全天开放");
                        } else {
                            tv_time_am.setText(amOpenTime + "-" + pmCloseTime);
                        }
                    }
                    tv_time_am.setVisibility(View.VISIBLE);
                    tv_time_pm.setVisibility(View.GONE);
                }
            } else {
                // Separate halves: each half is shown only when its open and close times differ
                // and hidden otherwise.
                if (!amOpenTime.equals(amCloseTime)) {
                    tv_time_am.setText(amOpenTime + "-" + amCloseTime);
                    tv_time_am.setVisibility(View.VISIBLE);
                } else {
                    tv_time_am.setVisibility(View.GONE);
                }

                if (!pmOpenTime.equals(pmCloseTime)) {
                    tv_time_pm.setText(pmOpenTime + "-" + pmCloseTime);
                    tv_time_pm.setVisibility(View.VISIBLE);
                } else {
                    tv_time_pm.setVisibility(View.GONE);
                }
            }
        }

        if (mapInfo.isauto) {
            tv_operator.setVisibility(View.VISIBLE);
        } else {
            tv_operator.setVisibility(View.GONE);
        }

        // Listeners are replaced on every showPop call because the popup view is reused across
        // sites.
        rl_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // The detail screen receives the site id, name and vending-machine flag as extras.
                b.putString("siteId", mapInfo.id);
                b.putString("name", mapInfo.name);
                b.putBoolean("izHaveVendingMachine", mapInfo.izHaveVendingMachine);
                Intent intent = new Intent(getActivity(), SiteDetailActivity.class);
                intent.putExtras(b);
                getActivity().startActivity(intent);
            }
        });

        tv_item_list_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // whereLocation is null until the first successful fix; the resulting exception,
                // like an unparsable x or y, is caught and turned into a toast.
                NaviLatLng whereLocation = App.getInstance().whereLocation;
                try {
                    Intent intent = new Intent(App.getInstance(), GPSNaviActivity.class);
                    intent.putExtra("startLa", whereLocation.getLatitude());
                    intent.putExtra("startLo", whereLocation.getLongitude());
                    // x and y are passed as the end latitude and longitude, in the same order
                    // onScreenEvent used to build the marker.
                    intent.putExtra("endLa", Double.valueOf(mapInfo.x));
                    intent.putExtra("endLo", Double.valueOf(mapInfo.y));
                    startActivity(intent);
                } catch (Exception e) {
                    showToast("当前位置的数据为空，请稍后再试...");
                    e.printStackTrace();
                }
            }
        });

        // Not focusable and touchable outside, so taps elsewhere on the map still reach it and can
        // dismiss the popup.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.popDownToTop);

        // An empty background drawable is set so that the outside-touch dismissal takes effect on
        // platform versions that require a background for it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored to the bottom of the map's popup container with no offset.
        mPopupWindow.showAtLocation(mFlNearPop, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 保存用户当前的经纬度
     */
    private double latitude = -1;
    /**
     * latitude and longitude start at -1 and hold the last successful fix once onLocationChanged
     * has run.
     */
    private double longitude = -1;

    private boolean isFirstLoc = true;

    /**
     * Replaced with a new NaviLatLng on every successful fix; it is the same value written to
     * App.whereLocation.
     */
    public NaviLatLng userLocation;
    public static LatLng userLatLng;

}

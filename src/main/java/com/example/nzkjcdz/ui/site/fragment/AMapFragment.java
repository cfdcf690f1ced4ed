/*
 * Shows charging sites on an AMap map as clustered markers, tracks the user's position, and opens
 * a detail popup for a tapped site. The map view gets its lifecycle calls forwarded from the
 * fragment. initAMap makes this fragment the location source, so the map calls activate, which
 * starts a location client that feeds onLocationChanged. Site lists arrive as ScreenEvent on the
 * main thread and are turned into cluster items for a lazily built ClusterOverlay. The overlay
 * calls back into getDrawAble for marker icons and into onClick for taps. A single-site tap fills
 * mapInfo, binds the popup and bounces the marker; a multi-site tap zooms to fit the cluster.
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
import com.amap.api.maps.UiSettings;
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

public class AMapFragment extends BaseFragment implements LocationSource, ClusterRender, AMap.OnMapLoadedListener, ClusterClickListener, AMap.OnMapClickListener, AMapLocationListener {

    @BindView(R.id.map) MapView mMapView;
    private AMap mAMap;
    private ClusterOverlay mClusterOverlay;
    /**
     * Cluster radius in dp; onScreenEvent converts it to pixels with dp2px before handing it to
     * the overlay.
     */
    private int clusterRadius = 30;
    /**
     * Icon cache for getDrawAble: key 1 holds the single-site icon and key 2 the cluster icon, so
     * each drawable is loaded from resources at most once per fragment.
     */
    private Map<Integer, Drawable> mBackDrawAbles = new HashMap<Integer, Drawable>();
    /**
     * Replaced on every successful fix in onLocationChanged.
     */
    public NaviLatLng userLocation;
    /**
     * Set by activate and cleared by deactivate; fixes are forwarded to the map only while it is
     * non-null.
     */
    private OnLocationChangedListener mListener;
    /**
     * Both coordinates stay at -1 until the first successful fix.
     */
    private double latitude = -1;
    private double longitude = -1;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Lets the camera centre only on the first site event when the fragment has no arguments; with
     * arguments the app-wide flag in App is used instead.
     */
    private boolean isFirstLoc = true;
    /**
     * Last site list received; onClick searches it by id to find the tapped site.
     */
    private List<AllSiteInfo.SiteInfo> infoList;
    private PopupWindow mPopupWindow;
    /**
     * Site currently bound to the popup; the popup click listeners read this field when clicked,
     * so they always act on the latest site shown.
     */
    AllSiteInfo.SiteInfo mapInfo;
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
    /**
     * Prints at least one integer digit and one or two decimals, e.g. 2 gives "2.0" and 1.234
     * gives "1.23".
     */
    private DecimalFormat df = new DecimalFormat("######0.0#");
    public static LatLng userLatLng;
    /**
     * Anchor whose window the popup is shown in, at its bottom edge.
     */
    @BindView(R.id.fl_near_pop) FrameLayout mFlNearPop;

    @Override protected int getLayoutResource() {
        return R.layout.fragment_amap;
    }

    @Override protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Forwards onCreate so the MapView can set itself up; resume, pause, save-state and
        // destroy are forwarded the same way further down.
        mMapView.onCreate(savedInstanceState);
    }

    @Override protected void initData() {
        // Registers for ScreenEvent delivery; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initAMap();
    }

    @Override public void onClick(View v) {

    }

    private void initAMap() {
        // Guard so repeated calls keep the same map and do not register the listeners twice.
        if (mAMap == null) {
            mAMap = mMapView.getMap();

            mAMap.setOnMapLoadedListener(this);
            mAMap.setOnMapClickListener(this);
            // With this fragment as location source, enabling the my-location layer makes the map
            // call activate, which starts the location client.
            mAMap.setLocationSource(this);
            UiSettings uiSettings = mAMap.getUiSettings();
            uiSettings.setMyLocationButtonEnabled(true);
            uiSettings.setZoomControlsEnabled(true);
            mAMap.setMyLocationEnabled(true);
            mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            uiSettings.setScaleControlsEnabled(true);

            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon3));
            // Transparent stroke and fill, together with zero stroke width, hide the accuracy
            // circle so only the custom icon marks the user.
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
            myLocationStyle.strokeWidth(0);
            mAMap.setMyLocationStyle(myLocationStyle);
            mAMap.setMyLocationStyle(myLocationStyle.myLocationType(0));
            mAMap.setMyLocationRotateAngle(180);

        }
    }

    /**
     * Ignores fixes when the map has no active listener. Error code 0 is success: the fix goes to
     * the map to move the location icon, and its coordinates are stored in latitude, longitude and
     * userLocation. Any other code is logged with its code and message.
     */
    @Override public void onLocationChanged(AMapLocation aMapLocation) {
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);
                aMapLocation.getLocationType();
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                aMapLocation.getAccuracy();
                userLocation = new NaviLatLng(latitude, longitude);
                mAMap.showBuildings(true);
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                LogUtils.loge(errText);
            }
        }
    }

    /**
     * Keeps the map's callback first, so fixes that arrive after startLocation have somewhere to
     * go.
     */
    @Override public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        startLocation();
    }

    /**
     * Stops and destroys the client and nulls it, so the next activate builds a fresh one through
     * startLocation.
     */
    @Override public void deactivate() {
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    private void startLocation() {
        // Only one client exists at a time; a second activate while running starts nothing new.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(App.getInstance());
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mLocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mAMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置
            mLocationOption.setNeedAddress(true);// 是否返回地址信息
            // False keeps locating continuously instead of returning a single fix.
            mLocationOption.setOnceLocation(false);// 是否只定位一次
            mLocationOption.setWifiActiveScan(true);// 是否强制刷新WIFI
            mLocationOption.setMockEnable(false);// 是否允许模拟位置
            mLocationClient.setLocationOption(mLocationOption);
            mLocationOption.setInterval(10000);
            mLocationClient.startLocation();
        }
    }

    /**
     * Map state is saved into the bundle before the superclass handles it.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Each resource is released only if it was created, so a view torn down before any site
        // event or location start is handled.
        if (mClusterOverlay != null) {
            mClusterOverlay.onDestroy();
        }
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mClusterOverlay != null) {
            mClusterOverlay.onDestroy();
        }
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override public void onMapLoaded() {

    }

    /**
     * Runs on the main thread because it moves the camera and changes map overlays. An empty or
     * null list centres on the user's stored location, if any, and leaves the overlay with no
     * items. Otherwise each site is converted to a positioned cluster item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenEvent(ScreenEvent event) {
        infoList = event.getInfoList();
        Utils.out("地图数据", String.valueOf(infoList));

        List<ClusterItem> items = new ArrayList<>();
        if (infoList == null || infoList.size() <= 0){
            NaviLatLng userLatLng = App.getInstance().userLocation;
            if (userLatLng != null){
                // Whether the fragment has arguments picks which flag limits centring to once: the
                // fragment's own isFirstLoc or the app-wide App flag.
                if (getArguments() == null){
                    if(isFirstLoc){
                        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(userLatLng.getLatitude(), userLatLng.getLongitude())));
                        isFirstLoc = false;
                    }
                }else{
                    if(App.getInstance().isFirstLoc){
                        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(userLatLng.getLatitude(), userLatLng.getLongitude())));
                        App.getInstance().isFirstLoc = false;
                    }
                }
            }

            // Even with no sites, the overlay is built or given the empty list, so it holds no
            // site markers.
            if (mClusterOverlay == null) {
                mClusterOverlay = new ClusterOverlay(mAMap, items, Utils.dp2px(getActivity(), clusterRadius), getActivity());
                mClusterOverlay.setClusterRenderer(this);
                mClusterOverlay.setOnClusterClickListener(this);
            } else {
                mClusterOverlay.setClusterItems(items);
            }
        }else{
            for (int i=0;i<infoList.size();i++){
                AllSiteInfo.SiteInfo mapInfo = infoList.get(i);
                // A missing x or y becomes "0", so the site sits at 0,0 instead of failing. A
                // non-numeric string still throws NumberFormatException from Double.valueOf. x is
                // read as latitude and y as longitude.
                String x = mapInfo.x==null ? "0":mapInfo.x;
                String y = mapInfo.y==null ? "0":mapInfo.y;
                double lat = Double.valueOf(x);
                double lon = Double.valueOf(y);
                LatLng latLng = new LatLng(lat, lon,false);

                // The site object itself is the cluster item; its position is filled in here
                // before it goes to the overlay.
                mapInfo.mLatLng = latLng;

                items.add(mapInfo);
                // Only the first site reached while the flag is still set moves the camera. Later
                // sites and later events leave the view where the user has it.
                if (getArguments() == null) {
                    if (isFirstLoc){
                        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                        isFirstLoc = false;
                    }
                } else if (App.getInstance().isFirstLoc) {
                    mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                    App.getInstance().isFirstLoc = false;
                }
            }


            // The first event with sites builds the overlay and registers this fragment as its
            // renderer and click listener; later events only replace its items.
            if (mClusterOverlay == null) {
                mClusterOverlay = new ClusterOverlay(mAMap, items, Utils.dp2px(getActivity(), clusterRadius), getActivity());
                mClusterOverlay.setClusterRenderer(this);
                mClusterOverlay.setOnClusterClickListener(this);
            } else {
                mClusterOverlay.setClusterItems(items);
            }
        }




    }

    /**
     * A count of exactly 1 gets the single-site icon (yuan); every other count, including 0, gets
     * the cluster icon (map_jl). Both are cached in mBackDrawAbles under keys 1 and 2.
     */
    @Override public Drawable getDrawAble(int clusterNum) {
        Utils.dp2px(getActivity(), 80);
        if (clusterNum == 1) {
            Drawable bitmapDrawable = mBackDrawAbles.get(1);
            if (bitmapDrawable == null) {
                bitmapDrawable = getActivity().getResources().getDrawable(R.drawable.yuan);
                mBackDrawAbles.put(1, bitmapDrawable);
            }
            return bitmapDrawable;
        } else{
            Drawable bitmapDrawable = mBackDrawAbles.get(2);
            if (bitmapDrawable == null) {
                bitmapDrawable = getActivity().getResources().getDrawable(R.mipmap.map_jl);
                mBackDrawAbles.put(2, bitmapDrawable);
            }
            return bitmapDrawable;
        }
    }

    private Bitmap drawCircle(int radius, int color) {
        Bitmap bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        RectF rectF = new RectF(0, 0, radius * 2, radius * 2);
        paint.setColor(color);
        canvas.drawArc(rectF, 0, 360, true, paint);
        return bitmap;
    }

    @Override public void onMapClick(LatLng latLng) {

    }

    /**
     * A one-item cluster is matched by id against infoList; the match becomes mapInfo, the popup
     * is bound and shown, and the marker bounces. Nothing happens if no list has arrived. A larger
     * cluster makes the camera fit all its item positions with zero padding, spreading the cluster
     * apart.
     */
    @Override public void onClick(Marker marker, List<ClusterItem> clusterItems) {
        if (clusterItems.size() == 1) {
            ClusterItem clusterItem = clusterItems.get(0);
            String id = clusterItem.getID();
            LatLng position = clusterItem.getPosition();
            if (infoList != null) {
                for (AllSiteInfo.SiteInfo info: infoList){
                    if (info.id.equals(id)){
                        mapInfo = null;
                        mapInfo = info;

                        showPop();
                        jumpPoint(marker,position);
                    }
                }
            }



        } else{
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (ClusterItem clusterItem : clusterItems) {
                builder.include(clusterItem.getPosition());
            }
            LatLngBounds latLngBounds = builder.build();
            mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0));
        }

    }

    /**
     * marker图标移动
     *  @param marker      marker标记
     * @param latLng 目标位置
     */
    public void jumpPoint(final Marker marker, final LatLng latLng) {
        // The Handler uses the calling thread's looper, so frames run on the same thread that
        // handled the click and may touch the marker.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = mAMap.getProjection();
        // The start point is the target moved 50 pixels up on screen and converted back to map
        // coordinates, so the drop distance looks the same at any zoom level.
        Point startPoint = proj.toScreenLocation(latLng);
        startPoint.offset(0, -50);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 1500;

        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Elapsed time over 1500 ms gives the input fraction. The bounce curve maps it to
                // t: at t 0 the marker is at the raised start and at t 1 on the target, and
                // between them lat and lng are mixed linearly.
                float t = interpolator.getInterpolation((float) elapsed / duration);
                double lng = t * latLng.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * latLng.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                // Repaints about every 16 ms until t reaches 1, which happens around the end of
                // the 1500 ms; the last frame leaves the marker on the target.
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * The first call inflates the layout, looks up its views and builds the popup. Later calls
     * reuse them and only rebind the data of mapInfo and the two click listeners, so mapInfo must
     * be set before each call.
     */
    protected void showPop() {
        if (mPopupWindow == null) {
            //加载popupwindow的布局文件
            View popView = View.inflate(getActivity(), R.layout.view_infowindow, null);
            tv_site_name = (TextView) popView.findViewById(R.id.tv_site_name);
            rb_rating_bar = (RatingBar) popView.findViewById(R.id.rb_rating_bar);
            tv_price = (TextView) popView.findViewById(R.id.tv_price);
            tv_address = (TextView) popView.findViewById(R.id.tv_address);
            tv_fast_number = (TextView) popView.findViewById(R.id.tv_fast_number);
            tv_slow_number = (TextView) popView.findViewById(R.id.tv_slow_number);
            tv_distance = (TextView) popView.findViewById(R.id.tv_distance);
            tv_operator = (TextView) popView.findViewById(R.id.tv_operator);
            tv_time_am = (TextView) popView.findViewById(R.id.tv_time_am);
            tv_time_pm = (TextView) popView.findViewById(R.id.tv_time_pm);
            tv_parking = (TextView) popView.findViewById(R.id.tv_parking);
            tv_item_subsidy = (TextView) popView.findViewById(R.id.tv_item_subsidy);
            rl_big = (RelativeLayout) popView.findViewById(R.id.rl_big);
            tv_item_list_nav = (TextView) popView.findViewById(R.id.tv_item_list_nav);

            // Measuring with UNSPECIFIED specs yields the layout's natural height, which sizes the
            // popup. Its width is the screen width minus 22 dp.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            popView.measure(w, h);
            int popViewHeight = popView.getMeasuredHeight();

            //创建了一个PopuWidth对象
            mPopupWindow = new PopupWindow(popView,Utils.getScreenWidth(getActivity()) - Utils.dip2Px(getActivity(), 22),popViewHeight);

        }

        String subsidy =  mapInfo.subsidy == null ? "":mapInfo.subsidy;
        // The subsidy line is hidden when the subsidy is missing or empty.
        if (subsidy.equals("")){
            tv_item_subsidy.setVisibility(View.GONE);
        }else{
            tv_item_subsidy.setText("充电优惠：" + subsidy);
            tv_item_subsidy.setVisibility(View.VISIBLE);
        }
        tv_site_name.setText(mapInfo.name);
        tv_distance.setText(mapInfo.distance + " km");
        tv_address.setText("地址：" + mapInfo.stationAddress);
        // An empty or missing score is read as 0.
        String score = mapInfo.score == null || mapInfo.score.equals("") ? "0":mapInfo.score;
        rb_rating_bar.setRating(Float.parseFloat(score));
        // Shows free over total chargers, with the free count coloured blue by Html.fromHtml, e.g.
        // "3 / 8".
        String fastNum = "<span><font color=\"#1E82EE\">" + mapInfo.fastFreeCount + "</span> / " + mapInfo.fastTotalCount;
        tv_fast_number.setText(Html.fromHtml(fastNum));
        String slowNum = "<span><font color=\"#1E82EE\">" + mapInfo.slowFreeCount + "</span> / " + mapInfo.slowTotalCount;
        tv_slow_number.setText(Html.fromHtml(slowNum));
        String servicePrice = mapInfo.servicePrice==null ? "0":mapInfo.servicePrice;
        // Prices are stored in hundredths and shown as their sum: service "80" and electricity
        // "120" give 0.8 + 1.2 = 2.0, displayed as "2.0". A missing price counts as 0.
        double servicePrice1 = Double.parseDouble(servicePrice)/100.0;
        String eletrPrice = mapInfo.eletrPrice==null ? "0":mapInfo.eletrPrice;
        double eletrPrice1 = Double.parseDouble(eletrPrice)/100.0;
        double price = servicePrice1 + eletrPrice1;
        tv_price.setText(df.format(price));
        // The parking line is hidden only when the site has parking and a parking price above 0;
        // in every other case it is shown.
        if (mapInfo.parkingFlag){
            String parkingPrice = mapInfo.parkingPrice == null ? "0":mapInfo.parkingPrice;
            double parkingPrice1 = Double.parseDouble(parkingPrice)/100.0;
            String parkMsg = mapInfo.startingRestriction + parkingPrice1 + "元";
            if (parkingPrice1 > 0){
                tv_parking.setVisibility(View.GONE);
            }else{
                tv_parking.setVisibility(View.VISIBLE);
            }
        }else{
            tv_parking.setVisibility(View.VISIBLE);
        }



        // A missing time becomes "0"; if all four are missing, both halves compare equal and the
        // site shows as not open all day.
        String amOpenTime = mapInfo.amOpenTime ==null ? "0":mapInfo.amOpenTime;
        String amCloseTime = mapInfo.amCloseTime ==null ? "0": mapInfo.amCloseTime;
        String pmOpenTime = mapInfo.pmOpenTime ==null ? "0":mapInfo.pmOpenTime;
        String pmCloseTime = mapInfo.pmCloseTime ==null ? "0":mapInfo.pmCloseTime;

        // Normalises near-noon and midnight edges: 11:59 next to 12:00 and 12:00 next to 12:01
        // both meet at 12:00, and a close of 23:59 becomes 24:00, so a continuous day can be
        // detected below.
        if (amCloseTime.equals("11:59") && pmOpenTime.equals("12:00")){
            amCloseTime = "12:00";
        }
        if (amCloseTime.equals("12:00") && pmOpenTime.equals("12:01")){
            pmOpenTime = "12:00";
        }
        if (pmCloseTime.equals("23:59")){
            pmCloseTime = "24:00";
        }
        // Closed all day when both halves open and close at the same time.
        if (amOpenTime.equals(amCloseTime) && pmOpenTime.equals(pmCloseTime)){
            tv_time_am.setText("全天不开放");
            tv_time_am.setVisibility(View.VISIBLE);
            tv_time_pm.setVisibility(View.GONE);
        }else if (amCloseTime.equals(pmOpenTime)){
            if (amOpenTime.equals(pmCloseTime)){
                //全天暂停服务
                tv_time_am.setText("全天不开放");
                tv_time_am.setVisibility(View.VISIBLE);
                tv_time_pm.setVisibility(View.GONE);
            }else{
                if (amOpenTime.equals("00:00") && pmCloseTime.equals("24:00")){
                    tv_time_am.setText("全天开放");
                }else if (amOpenTime.equals("00:00") && pmCloseTime.equals("23:59")){
                    tv_time_am.setText("全天开放");
                }else{
                    tv_time_am.setText(amOpenTime + "-" + pmCloseTime);
                }
                tv_time_am.setVisibility(View.VISIBLE);
                tv_time_pm.setVisibility(View.GONE);
            }
        }else{
            // With a gap at noon, each half is shown on its own line only if it has a non-zero
            // span. Example: 08:00-11:30 and 13:00-18:00 give two lines.
            if (!amOpenTime.equals(amCloseTime)){
                tv_time_am.setText(amOpenTime + "-" + amCloseTime);
                tv_time_am.setVisibility(View.VISIBLE);
            }else{
                tv_time_am.setVisibility(View.GONE);
            }

            if (!pmOpenTime.equals(pmCloseTime)){
                tv_time_pm.setText(pmOpenTime + "-" + pmCloseTime);
                tv_time_pm.setVisibility(View.VISIBLE);
            }else{
                tv_time_pm.setVisibility(View.GONE);
            }

        }

        // The operator label is shown only for sites whose isauto flag is set.
        if (mapInfo.isauto){
            tv_operator.setVisibility(View.VISIBLE);
        }else{
            tv_operator.setVisibility(View.GONE);
        }

        // Opens the site detail screen with the site's id and name; the listener is reassigned on
        // every call but reads mapInfo when clicked.
        rl_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("siteId", mapInfo.id);
                bundle.putString("name", mapInfo.name);
                Intent intent = new Intent(getActivity(), SiteDetailActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });


        // Starts navigation from the app's stored user location to the site's x/y. A missing
        // location or unparsable coordinates throw inside the try, and the user sees a toast
        // instead of the screen opening.
        tv_item_list_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NaviLatLng userLatLng = App.getInstance().userLocation;
                try {
                    Intent intent = new Intent(App.getInstance(), GPSNaviActivity.class);
                    intent.putExtra("startLa", userLatLng.getLatitude());
                    intent.putExtra("startLo", userLatLng.getLongitude());

                    intent.putExtra("endLa", Double.valueOf(mapInfo.x));
                    intent.putExtra("endLo", Double.valueOf(mapInfo.y));
                    startActivity(intent);

                } catch (Exception e) {
                    showToast("当前位置的数据为空，请稍后再试...");
                    e.printStackTrace();
                }
            }
        });

        // Not focusable, so the map stays usable behind it. Outside touches are allowed, and a
        // background drawable is set with them so a tap outside dismisses the popup.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.popDownToTop);

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Docked at the bottom of the anchor's window with no offset.
        mPopupWindow.showAtLocation(mFlNearPop, Gravity.BOTTOM, 0,0);

    }
}

/*
 * Robolectric tests for the stations on the home screen's map tab, its search and city screens,
 * and the older SiteActivity list, each run against a PlatformServer started in setUp. tab opens
 * HomeActivity, switches to the map tab and waits for the expected station count. Helpers then
 * read station names from the SiteListAdapter's data, drive the distance, screen and sort popups,
 * and tap map markers by projecting their position to screen pixels. Replies counts the
 * ScreenEvents posted on EventBus, so tests can check how many poll answers the lists took.
 * Jobs.closeAll followed by tab plays an app restart when checking what is remembered.
 */
package com.example.nzkjcdz.ui.site;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.example.nzkjcdz.Jobs;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.ui.home.activity.HomeActivity;
import com.example.nzkjcdz.ui.site.activity.CityPickerActivity;
import com.example.nzkjcdz.ui.site.activity.GPSNaviActivity;
import com.example.nzkjcdz.ui.site.activity.SearchActivity;
import com.example.nzkjcdz.ui.site.activity.SiteActivity;
import com.example.nzkjcdz.ui.site.activity.SiteDetailActivity;
import com.example.nzkjcdz.ui.site.adapter.SiteListAdapter;
import com.example.nzkjcdz.ui.site.bean.AllSiteInfo;
import com.example.nzkjcdz.ui.site.event.PoiItemEvent;
import com.example.nzkjcdz.ui.site.event.ScreenEvent;
import com.example.nzkjcdz.ui.site.fragment.AMapFragment1;
import com.example.nzkjcdz.utils.gdamap.ClusterOverlay;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.PlatformServer;

import static com.example.nzkjcdz.Jobs.click;
import static com.example.nzkjcdz.Jobs.waitFor;
import static com.example.nzkjcdz.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's station map and list: map, list, filter, sort, city, search, nearby places, navigation; and the older list screen. */
@RunWith(RobolectricTestRunner.class)
public class SiteMapJobsTest {
    private PlatformServer server;

    @Before
    public void setUp() {
        server = Jobs.server();
    }

    @After
    public void tearDown() {
        Jobs.closeAll();
        server.stop();
    }

    /** The home screen on its map tab ("地图"), with the tab's stations loaded. */
    static Activity tab(int stations) {
        Activity home = Jobs.open(HomeActivity.class);  // closed after the test, so its subscriptions end
        click(home, R.id.rb_service);
        // The count differs by test because a remembered filter or city cuts the tab's stations
        // below the usual four.
        waitFor(() -> list(home).getAdapter().getItemCount() == stations);
        return home;
    }

    /** The map tab's own view: the other tabs hold views with the same ids. */
    static View mapTab(Activity home) {
        // Page 1 of the home screen's pager is the map tab.
        return Jobs.page(home, 1);
    }

    static android.support.v4.app.Fragment mapTabFragment(Activity home) {
        // The home pager's adapter gives the map tab's fragment at position 1. Its child manager
        // holds the map fragment at R.id.site_frame.
        return ((android.support.v4.app.FragmentPagerAdapter) ((android.support.v4.view.ViewPager) home.findViewById(R.id.viewPager))
                .getAdapter()).getItem(1);
    }

    static RecyclerView list(Activity activity) {
        return (RecyclerView) mapTab(activity).findViewById(R.id.recyclerView);
    }

    static List<String> names(RecyclerView list) {
        // Reads the adapter's data, so off-screen rows count too and the order is the adapter's.
        List<String> names = new ArrayList<>();
        for (AllSiteInfo.SiteInfo station : ((SiteListAdapter) list.getAdapter()).getData()) {
            names.add(station.name);
        }
        return names;
    }

    /** The search's rows that are stations, not places. */
    static List<String> foundStations(RecyclerView results) {
        List<String> stations = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getItemCount(); i++) {
            // Only laid-out rows have a holder. Rows without one are skipped, as are place rows
            // whose name ends in "附近的站点".
            RecyclerView.ViewHolder row = results.findViewHolderForAdapterPosition(i);
            String name = row == null ? null : text(row.itemView, R.id.tv_name);
            if (name != null && !name.endsWith("附近的站点")) stations.add(name);
        }
        return stations;
    }

    static void showList(Activity activity) {
        // bt_aMap switches between map and list. In list mode it reads "地图", offering the way back
        // to the map.
        click(mapTab(activity), R.id.bt_aMap);
        assertEquals("地图", text(mapTab(activity), R.id.bt_aMap));
    }

    static void tap(MapView map, Marker marker) {
        // The projection turns the marker's map position into the pixel at which the map draws it.
        android.graphics.Point p = map.getMap().getProjection().toScreenLocation(marker.getPosition());
        long t = SystemClock.uptimeMillis();
        // A down and an up at that pixel 50 ms apart make a tap. Idling the main looper then runs
        // the map's click handling and any zoom it starts.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static int clusterSize(Marker marker) {
        // Each marker's object is the cluster it draws, and items lists the stations inside it.
        return ((ClusterOverlay.Cluster) marker.getObject()).items.size();
    }

    @Test
    public void mapClustersStationsAndOpensAStationsPopup() {
        Activity activity = tab(4);
        MapView map = (MapView) mapTab(activity).findViewById(R.id.map);
        AMap aMap = map.getMap();
        // At the first zoom, all four stations share one cluster marker.
        waitFor(() -> aMap.getMapScreenMarkers().size() == 1);
        Marker country = aMap.getMapScreenMarkers().get(0);
        assertEquals(4, clusterSize(country));

        tap(map, country);  // zooms to the cluster: its stations part
        assertEquals(4, aMap.getMapScreenMarkers().size());
        Marker station = null;
        for (Marker m : aMap.getMapScreenMarkers()) {
            assertEquals(1, clusterSize(m));
            // Station 1 is picked by its cluster item's ID.
            if (((ClusterOverlay.Cluster) m.getObject()).items.get(0).getID().equals("1")) station = m;
        }
        tap(map, station);
        View popup = Jobs.latestPopup().getContentView();
        assertEquals("天河南站充电站", text(popup, R.id.tv_site_name));
        assertEquals("1.5", text(popup, R.id.tv_price));
        assertEquals("2 / 2", text(popup, R.id.tv_fast_number));
        assertEquals("0 / 1", text(popup, R.id.tv_slow_number));
        assertEquals("全天开放", text(popup, R.id.tv_time_am));
        assertEquals("充电优惠：新用户首单服务费减半", text(popup, R.id.tv_item_subsidy));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.tv_operator).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.tv_vending_machine).getVisibility());

        click(popup.findViewById(R.id.tv_item_list_nav));  // no position known yet
        assertEquals("当前位置的数据为空，请稍后再试...", ShadowToast.getTextOfLatestToast());
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(23.13);
        fix.setLongitude(113.32);
        // The map fragment is a child of the map tab's fragment at R.id.site_frame; calling its
        // location callback supplies the position.
        AMapFragment1 mapFragment = (AMapFragment1) mapTabFragment(activity).getChildFragmentManager().findFragmentById(R.id.site_frame);
        mapFragment.onLocationChanged(fix);
        click(popup.findViewById(R.id.tv_item_list_nav));
        Intent navi = shadowOf(activity).getNextStartedActivity();
        assertEquals(GPSNaviActivity.class.getName(), navi.getComponent().getClassName());
        // The route starts at the fix (23.13) and ends at station 1 (23.135).
        assertEquals(23.13, navi.getDoubleExtra("startLa", 0), 1e-9);
        assertEquals(23.135, navi.getDoubleExtra("endLa", 0), 1e-9);

        click(popup.findViewById(R.id.rl_big));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SiteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("siteId"));
        // The popup passes the station's vending-machine flag on to the detail screen.
        assertTrue(detail.getBooleanExtra("izHaveVendingMachine", false));
    }

    @Test
    public void listShowsNearestFirstRefreshesAndTellsAFailure() {
        Activity activity = tab(4);
        showList(activity);
        RecyclerView list = list(activity);
        assertEquals(java.util.Arrays.asList("天河南站充电站", "番禺广场充电站", "白云机场充电站", "深圳北站充电站"), names(list));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1.5", text(row, R.id.tv_price));
        assertEquals("地址：广州市天河区天河南路1号", text(row, R.id.tv_address));

        click(row.findViewById(R.id.tv_item_list_nav));  // from the city's point to the station
        Intent navi = shadowOf(activity).getNextStartedActivity();
        // 23.168472 is the city point, the same one olderList sets as userLocation.
        assertEquals(23.168472, navi.getDoubleExtra("startLa", 0), 1e-9);
        GPSNaviActivity screen = Jobs.open(GPSNaviActivity.class, navi);
        // The first child of navi_view is the distance text, here "11.9 km".
        assertEquals("11.9 km", ((TextView) ((android.view.ViewGroup) screen.findViewById(R.id.navi_view)).getChildAt(0)).getText().toString());

        server.stop();
        // pull with false refreshes from the top. With the server stopped, it fails with a toast
        // and keeps the four rows already shown.
        Jobs.pull(mapTab(activity).findViewById(R.id.refreshLayout), false);
        Jobs.waitForToast("连接失败,请稍后再试!");
        assertEquals(4, list.getAdapter().getItemCount());
    }

    /** Picks a distance in the distance popup and confirms. */
    static void distance(Activity activity, String name) {
        click(mapTab(activity), R.id.rb_region);
        View popup = Jobs.latestPopup().getContentView();
        ListView distances = (ListView) popup.findViewById(R.id.region_listView);
        // Each row is built fresh with getView and no recycled view, and every row whose name
        // matches is tapped; a name that matches none taps nothing and only confirms.
        for (int i = 0; i < distances.getAdapter().getCount(); i++) {
            View row = distances.getAdapter().getView(i, null, distances);
            if (text(row, R.id.tv_name).equals(name)) click(row.findViewById(R.id.ll_big));
        }
        click(popup.findViewById(R.id.confirm));
    }

    /** Ticks the screen popup's choices (by id) and confirms. */
    static void screen(Activity activity, int... ids) {
        click(mapTab(activity), R.id.rb_screen);
        View popup = Jobs.latestPopup().getContentView();
        // Choices persist between openings, so ticking an id already ticked clears it; the filter
        // test uses this to switch one choice off while turning another on.
        for (int id : ids) click(popup.findViewById(id));
        click(popup.findViewById(R.id.confirm));
    }

    static void sort(Activity activity, int position, List<String> expected) {
        click(mapTab(activity), R.id.rb_sort);
        ListView sorts = (ListView) Jobs.latestPopup().getContentView().findViewById(R.id.listView);
        // performItemClick with the row's view, position and id chooses that sort; the wait then
        // checks the new order.
        sorts.performItemClick(sorts.getAdapter().getView(position, null, sorts), position, position);
        waitFor(() -> names(list(activity)).equals(expected));
    }

    @Test
    public void filtersKeepTheMatchingStationsAndTheEmptyPrompt() {
        Activity activity = tab(4);
        showList(activity);
        RecyclerView list = list(activity);
        distance(activity, "20km");
        // 20 km from the city point leaves only station 1, 1 km leaves none and shows ll_empty,
        // and "全市" lifts the distance limit.
        waitFor(() -> names(list).equals(java.util.Arrays.asList("天河南站充电站")));
        distance(activity, "1km");
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, mapTab(activity).findViewById(R.id.ll_empty).getVisibility());
        distance(activity, "全市");
        waitFor(() -> list.getAdapter().getItemCount() == 4);

        screen(activity, R.id.cb_parking);  // free parking
        waitFor(() -> names(list).equals(java.util.Arrays.asList("番禺广场充电站", "白云机场充电站", "深圳北站充电站")));
        screen(activity, R.id.cb_parking, R.id.cb_time);  // parking off, open all day
        waitFor(() -> names(list).equals(java.util.Arrays.asList("天河南站充电站", "白云机场充电站")));
        screen(activity, R.id.cb_time, R.id.state_complete);  // slow piles free
        waitFor(() -> names(list).equals(java.util.Arrays.asList("白云机场充电站")));
        screen(activity, R.id.state_filling, R.id.tv_operate_other);  // fast piles free, other operators
        waitFor(() -> names(list).equals(java.util.Arrays.asList("番禺广场充电站", "深圳北站充电站")));
        // tv_reset clears every screen choice, bringing back all four stations.
        screen(activity, R.id.tv_reset);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void rememberedFilterIsRestoredOnTheNextStart() {
        Activity activity = tab(4);
        // cb_preference asks for the choice to be kept; tv_operate_cdw keeps the own operator's
        // stations, two of the four.
        screen(activity, R.id.tv_operate_cdw, R.id.cb_preference);  // own stations, remembered
        waitFor(() -> list(activity).getAdapter().getItemCount() == 2);
        Jobs.closeAll();  // the app restarts
        // tab(2) waits for two stations, so the kept filter already applies to the first load.
        Activity again = tab(2);
        assertEquals(java.util.Arrays.asList("天河南站充电站", "白云机场充电站"), names(list(again)));
    }

    @Test
    public void sortsOrderTheListAndLabelTheChoice() {
        Activity activity = tab(4);
        showList(activity);
        // Position 2 sorts by lowest price and relabels the sort button "价格最低".
        sort(activity, 2, java.util.Arrays.asList("白云机场充电站", "深圳北站充电站", "天河南站充电站", "番禺广场充电站"));
        assertEquals("价格最低", text(mapTab(activity), R.id.rb_sort));
        sort(activity, 0, java.util.Arrays.asList("天河南站充电站", "番禺广场充电站", "白云机场充电站", "深圳北站充电站"));  // best rated first
        assertEquals("综合排序", text(mapTab(activity), R.id.rb_sort));
    }

    @Test
    public void cityPickReloadsTheCitysStationsAndIsKept() {
        Activity activity = tab(4);
        click(mapTab(activity), R.id.bt_city);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The extra defaults to true here, so the check passes only if it is present and false.
        assertTrue(!intent.getBooleanExtra("isHome", true));
        CityPickerActivity picker = Jobs.open(CityPickerActivity.class, intent);
        ListView cities = (ListView) picker.findViewById(R.id.lv_city);
        waitFor(() -> cities.getAdapter().getCount() == 2);
        // performItemClick with no view still reaches the list's item listener for position 1, and
        // the picker finishes at once.
        cities.performItemClick(null, 1, 1);  // 深圳市
        assertTrue(picker.isFinishing());
        waitFor(() -> list(activity).getAdapter().getItemCount() == 1);
        assertEquals("深圳市", text(mapTab(activity), R.id.bt_city));
        // Picking the city moves userLocation to that city's point.
        assertEquals(22.543099, App.getInstance().userLocation.getLatitude(), 1e-9);
        click(mapTab(activity), R.id.tv_list_key);  // the search looks in the picked city
        SearchActivity search = Jobs.open(SearchActivity.class, shadowOf(activity).getNextStartedActivity());
        RecyclerView results = (RecyclerView) search.findViewById(R.id.recyclerView);
        Jobs.type(search, R.id.et_list_key, "站");
        waitFor(() -> foundStations(results).contains("深圳北站充电站"));
        // The search in 深圳市 finds only the station there, not the Guangzhou stations whose names
        // also contain "站".
        assertEquals(java.util.Arrays.asList("深圳北站充电站"), foundStations(results));

        Jobs.closeAll();  // the app restarts
        // tab(1) waits for the one Shenzhen station, so the picked city is restored at start.
        Activity again = tab(1);
        assertEquals("深圳市", text(mapTab(again), R.id.bt_city));
    }

    @Test
    public void searchListsStationsAndPlacesAndAPlacesNearbyStations() {
        Activity activity = tab(4);
        click(mapTab(activity), R.id.tv_list_key);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SearchActivity search = Jobs.open(SearchActivity.class, intent);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.recyclerView);
        Jobs.type(search, R.id.et_list_key, "没有的地方");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Jobs.type(search, R.id.et_list_key, "番禺");
        waitFor(() -> results.getAdapter().getItemCount() == 2);
        // The place row comes first, named after the place with "附近的站点", then the matching
        // station.
        assertEquals("番禺广场　　附近的站点", text(results.findViewHolderForAdapterPosition(0).itemView, R.id.tv_name));
        assertEquals("番禺广场充电站", text(results.findViewHolderForAdapterPosition(1).itemView, R.id.tv_name));

        click(results.findViewHolderForAdapterPosition(0).itemView);  // the place: its stations within 10 km
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The place's nearby list is a fragment tagged "SearchListFragment" added to the search
        // screen; iv_back removes it again.
        View nearby = search.getSupportFragmentManager().findFragmentByTag("SearchListFragment").getView();
        assertEquals("番禺广场　附近站点", text(nearby.findViewById(R.id.titleBar), R.id.tv_title));
        RecyclerView stations = (RecyclerView) nearby.findViewById(R.id.recyclerView);
        waitFor(() -> names(stations).equals(java.util.Arrays.asList("番禺广场充电站")));
        click(stations.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_list_nav));
        Intent navi = shadowOf(search).getNextStartedActivity();
        // The route ends at 番禺广场充电站's latitude, 22.94.
        assertEquals(22.94, navi.getDoubleExtra("endLa", 0), 1e-9);
        click(nearby.findViewById(R.id.iv_back));
        assertEquals(null, search.getSupportFragmentManager().findFragmentByTag("SearchListFragment"));

        Jobs.type(search, R.id.et_list_key, "没有的地方");
        // An unknown key empties the results.
        waitFor(() -> results.getAdapter().getItemCount() == 0);
    }

    @Test
    public void searchShowsOnlyTheLatestKeysResultsOnce() throws Exception {
        SearchActivity search = Jobs.open(SearchActivity.class);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.recyclerView);
        Jobs.type(search, R.id.et_list_key, "站");  // typed fast: "站" is still being asked
        Jobs.type(search, R.id.et_list_key, "番禺");
        search.findViewById(R.id.tv_search).performClick();  // and the search key asks "番禺" again
        waitFor(() -> foundStations(results).contains("番禺广场充电站"));
        // settle lets any answer still on its way arrive, so the count shows that neither the "站"
        // answer nor a second "番禺" one was added.
        settle();
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals(java.util.Arrays.asList("番禺广场充电站"), foundStations(results));

        // Tip's constructor taking two strings and a point is not public, so reflection opens it
        // to build place tips.
        java.lang.reflect.Constructor<Tip> tip = Tip.class.getDeclaredConstructor(String.class, String.class, LatLonPoint.class);
        tip.setAccessible(true);
        ArrayList<Tip> tips = new ArrayList<>();
        tips.add(tip.newInstance("充电站", "", null));  // a category: no point
        tips.add(tip.newInstance("天河城", "广州市", new LatLonPoint(23.132, 113.323)));
        // Tips reach the screen as a PoiItemEvent tagged with their key. "番禺" matches the current
        // key, so these are shown.
        EventBus.getDefault().post(new PoiItemEvent(tips, "番禺"));
        waitFor(() -> text(results.findViewHolderForAdapterPosition(0).itemView, R.id.tv_name).startsWith("天河城"));
        assertEquals(2, results.getAdapter().getItemCount());
        ArrayList<Tip> late = new ArrayList<>();
        late.add(tip.newInstance("广州塔", "广州市", new LatLonPoint(23.1065, 113.3245)));
        EventBus.getDefault().post(new PoiItemEvent(late, "站"));  // "站"'s tips come last
        settle();
        // Tips tagged with the older key "站" leave the rows as they were.
        assertTrue(text(results.findViewHolderForAdapterPosition(0).itemView, R.id.tv_name).startsWith("天河城"));
        assertEquals(2, results.getAdapter().getItemCount());

        Jobs.type(search, R.id.et_list_key, "天河城充");  // a row is tapped before this key's answers come
        // The tapped row is still 天河城 from the earlier key, and its nearby list opens under that
        // place's name.
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View nearby = search.getSupportFragmentManager().findFragmentByTag("SearchListFragment").getView();
        assertEquals("天河城　附近站点", text(nearby.findViewById(R.id.titleBar), R.id.tv_title));
    }

    /** Counts the station lists that the list screens hand to their map: one for each reply they take. */
    public static class Replies {
        int count;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onScreenEvent(ScreenEvent event) {
            // Incremented on the main thread by EventBus; tests read it after idling the main
            // looper.
            count++;
        }
    }

    /** Lets replies still on their way arrive, for checks that no more come. */
    static void settle() {
        // Unlike the station tests' settle, this loops for 500 ms of real time and idles the main
        // looper every 20 ms, so answers arriving at any point in that window are run.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The older station list screen; it measures distances from App.userLocation, which the map tab sets at its start. */
    static Activity olderList() {
        // 23.168472, 113.435521 is the city point the map tab's navigation starts from, so
        // distances match the tab's.
        App.getInstance().userLocation = new NaviLatLng(23.168472, 113.435521);
        Activity activity = Jobs.open(SiteActivity.class);
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 4);
        return activity;
    }

    /** Picks an operator in the screen popup and cancels; the next poll must keep all stations. */
    static void cancelledOperatorIsNotApplied(View screen, RecyclerView list) {
        Replies replies = new Replies();
        // Registered before the popup opens, so the poll's reply is counted.
        EventBus.getDefault().register(replies);
        click(screen, R.id.rb_screen);
        View popup = Jobs.latestPopup().getContentView();
        click(popup.findViewById(R.id.tv_operate_cdw));
        click(popup.findViewById(R.id.cancel));
        // Ten seconds of looper time makes the list poll once; its single reply must leave all
        // four stations, showing the cancelled choice was left out.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor(() -> replies.count == 1);
        // Unregistered so it counts nothing after this helper.
        EventBus.getDefault().unregister(replies);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void aCancelledScreenChoiceIsNotAppliedByTheNextPoll() {
        Activity activity = tab(4);
        showList(activity);
        cancelledOperatorIsNotApplied(mapTab(activity), list(activity));

        Jobs.closeAll();
        Activity older = olderList();
        cancelledOperatorIsNotApplied(older.getWindow().getDecorView(), (RecyclerView) older.findViewById(R.id.recyclerView));
    }

    @Test
    public void aSortDuringAPollLeavesOnePoll() {
        Activity activity = tab(4);
        showList(activity);
        click(mapTab(activity), R.id.rb_sort);
        ListView sorts = (ListView) Jobs.latestPopup().getContentView().findViewById(R.id.listView);
        Replies replies = new Replies();
        EventBus.getDefault().register(replies);
        // Runs right after the poll has asked, before its reply: the sort asks again.
        new Handler(Looper.getMainLooper()).postDelayed(() -> sorts.performItemClick(sorts.getAdapter().getView(1, null, sorts), 1, 1), 10000);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // The poll and the sort each bring a reply, two in all.
        waitFor(() -> replies.count == 2);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // The next ten seconds bring one more poll. settle then lets any extra reply in, and
        // exactly three shows the sort left a single polling loop.
        waitFor(() -> replies.count >= 3);
        settle();
        EventBus.getDefault().unregister(replies);
        assertEquals(3, replies.count);
    }

    @Test
    public void pollsEndWithTheListsView() {
        tab(4);
        olderList();
        Replies replies = new Replies();
        EventBus.getDefault().register(replies);
        // Runs right after both lists' polls have asked, before their replies: the screens close.
        new Handler(Looper.getMainLooper()).postDelayed(Jobs::closeAll, 10000);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        settle();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        settle();
        EventBus.getDefault().unregister(replies);
        // No reply is taken after the close, neither from requests already sent nor from later
        // polls.
        assertEquals(0, replies.count);
    }

    @Test
    public void mapTabKeepsItsMapWhenTheHomeScreenIsRecreated() {
        Activity activity = tab(4);
        // recreate builds a new HomeActivity from the old one's state; the map tab in the new one
        // must again hold an AMapFragment1 with a view.
        Activity again = (Activity) Jobs.controllerOf(activity).recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.app.Fragment map = mapTabFragment(again).getChildFragmentManager().findFragmentById(R.id.site_frame);
        assertTrue(map instanceof AMapFragment1);
        assertTrue(map.getView() != null);
    }

    @Test
    public void olderMapDrawsStationsAndClustersWithTheirOwnPictures() {
        Activity activity = olderList();
        // bt_aMap on the older screen switches its list to the map.
        click(activity, R.id.bt_aMap);
        MapView map = (MapView) activity.findViewById(R.id.map);
        AMap aMap = map.getMap();
        waitFor(() -> aMap.getMapScreenMarkers().size() == 1);
        Marker country = aMap.getMapScreenMarkers().get(0);
        // The single cluster marker has a bitmap background, while each station marker after the
        // tap has a gradient one.
        assertTrue(country.getIcon().getView().getBackground() instanceof android.graphics.drawable.BitmapDrawable);
        tap(map, country);
        assertEquals(4, aMap.getMapScreenMarkers().size());
        for (Marker station : aMap.getMapScreenMarkers()) {
            assertTrue(station.getIcon().getView().getBackground() instanceof android.graphics.drawable.GradientDrawable);
        }
    }
}

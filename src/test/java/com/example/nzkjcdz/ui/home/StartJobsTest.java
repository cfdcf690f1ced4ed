package com.example.nzkjcdz.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.example.nzkjcdz.Jobs;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.ui.UnrealizedActivity;
import com.example.nzkjcdz.ui.home.activity.EventActivity;
import com.example.nzkjcdz.ui.home.activity.HomeActivity;
import com.example.nzkjcdz.ui.home.activity.LoginActivity;
import com.example.nzkjcdz.ui.home.activity.SplashActivity;
import com.example.nzkjcdz.ui.home.event.LoginEvent;
import com.example.nzkjcdz.ui.kf.activity.KfActivity;
import com.example.nzkjcdz.ui.msg.activity.MsgActivity;
import com.example.nzkjcdz.ui.other.activity.LookBigPictureActivity;
import com.example.nzkjcdz.ui.scan.activity.ChargeActivity;
import com.example.nzkjcdz.ui.scan.activity.ScanActivity;
import com.example.nzkjcdz.ui.site.activity.TerminalDetailsActivity;
import com.example.nzkjcdz.ui.site.activity.CityPickerActivity;
import com.example.nzkjcdz.ui.site.activity.SearchActivity;
import com.example.nzkjcdz.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.PlatformServer;

import static com.example.nzkjcdz.Jobs.click;
import static com.example.nzkjcdz.Jobs.dialogText;
import static com.example.nzkjcdz.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the splash's countdown into the home screen, its tabs, and the home page's jobs. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private static final String MEMBER = "13800000001";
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

    /** The manifest's launcher activity, started as the system starts the app. */
    private static Activity launch() {
        // Asserts the manifest's launcher is the splash, then opens it with that same intent.
        Intent launch = App.getInstance().getPackageManager().getLaunchIntentForPackage(App.getInstance().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        return Jobs.open(SplashActivity.class, launch);
    }

    /** From the launcher, past the splash, to the home screen with its home page filled. */
    private static Activity home() {
        // Skips the countdown, then opens home with the splash's own intent. Waits until the news
        // grid has items.
        Activity splash = launch();
        click(splash, R.id.btn_splash_skip);
        Activity home = Jobs.open(HomeActivity.class, shadowOf(splash).getNextStartedActivity());
        AdapterView<?> news = home.findViewById(R.id.gv_advertisement);
        waitFor(() -> news.getCount() > 0);
        return home;
    }

    /** Gives the server's replies to the page's last requests a second to arrive and be shown. */
    private static void settle() {
        // A wall-clock wait of one second, polled through waitFor. Each call adds at least a
        // second to the test.
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void countdownRunsIntoHomeAndSkipGoesAtOnce() {
        Activity splash = launch();
        Button skip = splash.findViewById(R.id.btn_splash_skip);
        // After 2 s the label shows the seconds left and nothing has started. Three seconds more
        // and home is started and the splash finishes.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("跳过2s", skip.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(HomeActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());

        Activity skipped = launch();
        click(skipped, R.id.btn_splash_skip);
        assertEquals(HomeActivity.class.getName(), started(skipped));
        // After a skip, the countdown must not start home a second time.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(shadowOf(skipped).getNextStartedActivity());

        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // Backing out and destroying the splash stops the countdown from opening home later.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void recreatedHomeScreenShowsItsPages() {
        // Recreated the way a configuration change does it. The news grid must fill again and the
        // tabs still work.
        Activity home = Jobs.controllerOf(home()).recreate().get();
        AdapterView<?> news = home.findViewById(R.id.gv_advertisement);
        waitFor(() -> news.getCount() > 0);
        click(home, R.id.ll_personal);
        assertTrue(Jobs.page(home, 3).isShown());
        settle();
    }

    @Test
    public void tabsPageTheFourSections() {
        Activity home = home();
        ViewPager pager = home.findViewById(R.id.viewPager);
        assertEquals("地图", ((TextView) home.findViewById(R.id.rb_service)).getText().toString());
        click(home, R.id.ll_community);
        // Pager pages: home 0, map 1, community 2, personal 3. The first grid function also leads
        // to page 1.
        assertEquals(2, pager.getCurrentItem());
        click(home, R.id.ll_personal);
        assertEquals(3, pager.getCurrentItem());
        click(home, R.id.ll_home);
        assertEquals(0, pager.getCurrentItem());
        AdapterView<?> grid = home.findViewById(R.id.gv_grid);
        click(grid.getChildAt(0).findViewById(R.id.ll_function));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((android.widget.RadioButton) home.findViewById(R.id.rb_service)).isChecked());
        settle();
    }

    @Test
    public void savedLoginIsRestoredAndAnExpiredOneLogsOut() {
        // A token saved in preferences is enough to restore the session at launch.
        SPUtils.setSharedStringData(App.getInstance(), "token", server.logInForTest(MEMBER));
        Activity home = home();
        waitFor(() -> App.getInstance().getPersonInfo() != null);
        waitFor(() -> home.findViewById(R.id.view_read).getVisibility() == View.VISIBLE);  // messages checked as after a login
        assertEquals("张三", App.getInstance().getPersonInfo().name);
        Jobs.closeAll();

        // Cleared in memory so only the saved "expired" token decides. The server rejects it, and
        // the app logs out and clears it.
        App.getInstance().setToken(null);
        App.getInstance().setPersonInfo(null);
        SPUtils.setSharedStringData(App.getInstance(), "token", "expired");
        home();
        waitFor(() -> App.getInstance().getToken() == null);
        assertEquals("下线通知", dialogText(R.id.tv_vu_title));
        assertEquals("", SPUtils.getSharedStringData(App.getInstance(), "token"));
    }

    @Test
    public void scanAsksForLoginThenOpensTheScanner() {
        Activity home = home();
        click(home, R.id.iv_scan);
        assertEquals(LoginActivity.class.getName(), started(home));
        Jobs.logIn(server, MEMBER);
        click(home, R.id.iv_scan);
        // peek waits without consuming; get then takes the intent.
        waitFor(() -> shadowOf(App.getInstance()).peekNextStartedActivity() != null);
        assertEquals(ScanActivity.class.getName(), shadowOf(App.getInstance()).getNextStartedActivity().getComponent().getClassName());

        waitFor(() -> App.getInstance().getPersonInfo() != null);
        // Starts a charge on pile 11, gun 0. Scanning afterwards resumes that charge instead of
        // opening the scanner.
        Activity terminal = Jobs.open(TerminalDetailsActivity.class, new Intent(App.getInstance(), TerminalDetailsActivity.class)
                .putExtra("pileid", "11").putExtra("gunno", "0"));
        waitFor(() -> ((TextView) terminal.findViewById(R.id.tv_state)).getText().length() > 0);
        click(terminal, R.id.bt_openCharge);
        waitFor(() -> shadowOf(App.getInstance()).peekNextStartedActivity() != null);
        assertEquals(ChargeActivity.class.getName(), shadowOf(App.getInstance()).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.iv_scan);
        waitFor(() -> shadowOf(App.getInstance()).peekNextStartedActivity() != null);
        Intent resume = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), resume.getComponent().getClassName());
        assertEquals("10001", resume.getStringArrayListExtra("pileno").get(0));
        // The resume carries the running pile's number and one busId.
        assertEquals(1, resume.getStringArrayListExtra("busId").size());
    }

    @Test
    public void homePageShowsTheCountrysItemsAndOpensThem() {
        Activity home = home();
        AdapterView<?> news = home.findViewById(R.id.gv_advertisement);
        AdapterView<?> adverts = home.findViewById(R.id.gv_middle_advertisement);
        // With no city chosen, the country-wide items are shown: 2 news, 2 adverts.
        assertEquals("全国", ((TextView) home.findViewById(R.id.bt_city)).getText().toString());
        assertEquals(2, news.getCount());
        assertEquals(2, adverts.getCount());
        // A news item with a link opens EventActivity; one with only a picture opens the viewer.
        click(news.getChildAt(0).findViewById(R.id.ll_function));
        Intent event = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("充电安全须知", event.getStringExtra("title"));
        assertEquals("http://127.0.0.1/news/1.html", event.getStringExtra("url"));
        click(news.getChildAt(1).findViewById(R.id.ll_function));
        Intent picture = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(LookBigPictureActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("http://cdn.example/news/2.png", picture.getStringArrayListExtra("image_urls").get(0));

        Jobs.pull(home.findViewById(R.id.refreshLayout), false);
        settle();
        // A refresh replaces the items rather than adding to them.
        assertEquals(2, news.getCount());
    }

    @Test
    public void functionsSearchPlaceholdersAndCity() {
        Activity home = home();
        AdapterView<?> grid = home.findViewById(R.id.gv_grid);
        // Grid item 1 needs login, item 2 is a placeholder toast, and the last item opens customer
        // service.
        click(grid.getChildAt(1).findViewById(R.id.ll_function));
        assertEquals(LoginActivity.class.getName(), shadowOf(App.getInstance()).getNextStartedActivity().getComponent().getClassName());
        click(grid.getChildAt(2).findViewById(R.id.ll_function));
        assertEquals("待后续提供服务", ShadowToast.getTextOfLatestToast());
        click(grid.getChildAt(grid.getCount() - 1).findViewById(R.id.ll_function));
        assertEquals(KfActivity.class.getName(), shadowOf(App.getInstance()).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.tv_list_key);
        assertEquals(SearchActivity.class.getName(), shadowOf(App.getInstance()).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.ll_3);
        assertEquals(UnrealizedActivity.class.getName(), shadowOf(App.getInstance()).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.bt_city);
        Intent city = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(CityPickerActivity.class.getName(), city.getComponent().getClassName());
        assertTrue(city.getBooleanExtra("isHome", false));
        Activity picker = Jobs.open(CityPickerActivity.class, city);
        android.widget.ListView cities = picker.findViewById(R.id.lv_city);
        waitFor(() -> cities.getCount() == 2 && cities.getChildAt(1) != null);
        cities.performItemClick(cities.getChildAt(1), 1, 1);
        AdapterView<?> news = home.findViewById(R.id.gv_advertisement);
        // Picking a city reloads the news for it, down to 1 item.
        waitFor(() -> news.getCount() == 1);
        assertEquals("深圳市", ((TextView) home.findViewById(R.id.bt_city)).getText().toString());
        Jobs.closeAll();
        // The chosen city is kept and shown again after a fresh launch.
        assertEquals("深圳市", ((TextView) home().findViewById(R.id.bt_city)).getText().toString());
    }

    @Test
    public void messagesBadgeShowsUntilAllAreRead() {
        Activity home = home();
        View badge = home.findViewById(R.id.view_read);
        Jobs.logIn(server, MEMBER);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        click(home, R.id.iv_notice);
        // Opening notices hides the badge at once.
        assertEquals(View.GONE, badge.getVisibility());
        Activity messages = Jobs.open(MsgActivity.class, shadowOf(App.getInstance()).getNextStartedActivity());
        android.support.v7.widget.RecyclerView list = messages.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // A later login event re-checks messages, and the badge stays hidden now that all are
        // read.
        EventBus.getDefault().post(new LoginEvent(true));
        settle();
        assertEquals(View.GONE, badge.getVisibility());
    }
}

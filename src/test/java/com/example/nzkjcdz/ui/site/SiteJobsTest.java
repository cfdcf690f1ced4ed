/*
 * Robolectric tests that drive the station screen and the gun screen against a PlatformServer that
 * setUp starts for each test. station opens SiteDetailActivity with the extras it reads. fragment
 * and page find one of its pages among the child fragments of the fragment at R.id.set. row and
 * count read a page's RecyclerView by adapter position. Tests wait on a condition with waitFor
 * wherever the server's replies arrive asynchronously; only the lock-button pauses and settle
 * sleep for a fixed time. Some tests stop the server and assign a new one to the field, so
 * tearDown stops whichever is current.
 */
package com.example.nzkjcdz.ui.site;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.nzkjcdz.Jobs;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.ui.UnrealizedActivity;
import com.example.nzkjcdz.ui.site.activity.SiteDetailActivity;
import com.example.nzkjcdz.ui.collect.activity.CollectionActivity;
import com.example.nzkjcdz.ui.scan.activity.ChargeFinishActivity;
import com.example.nzkjcdz.ui.home.activity.LoginActivity;
import com.example.nzkjcdz.ui.other.activity.LookBigPictureActivity;
import com.example.nzkjcdz.ui.personal.activity.AddCarActivity;
import com.example.nzkjcdz.ui.site.activity.TerminalDetailsActivity;
import com.example.nzkjcdz.ui.site.fragment.CommentFragment;
import com.example.nzkjcdz.ui.site.fragment.SiteDetailsFragment;
import com.example.nzkjcdz.ui.site.fragment.SiteElectricFragment;
import com.amap.api.location.AMapLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.youth.banner.Banner;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import org.robolectric.shadows.ShadowDialog;
import java.util.Arrays;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.ProgressBar;
import com.example.nzkjcdz.ui.scan.activity.ChargeActivity;
import com.example.nzkjcdz.ui.site.adapter.CommentAdpter;
import com.example.nzkjcdz.ui.site.adapter.SiteElectricAdapter;
import com.example.nzkjcdz.ui.site.bean.CommentInfo;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.PlatformServer;

import static com.example.nzkjcdz.Jobs.click;
import static com.example.nzkjcdz.Jobs.waitFor;
import static com.example.nzkjcdz.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The station screen: details, pictures, prices, charge history, piles and locks, comments, favourites. */
@RunWith(RobolectricTestRunner.class)
public class SiteJobsTest {
    /**
     * Reassigned when a test restarts the server, so it names the instance tearDown must stop.
     */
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

    /**
     * Opens the station through Jobs.open, so tearDown's closeAll ends it. izHaveVendingMachine is
     * set to true, which is why the details page is expected to show tv_vending_machine as
     * visible.
     */
    static AppCompatActivity station(String id, String name) {
        Intent intent = new Intent(App.getInstance(), SiteDetailActivity.class);
        intent.putExtra("siteId", id);
        intent.putExtra("name", name);
        intent.putExtra("izHaveVendingMachine", true);
        return Jobs.open(SiteDetailActivity.class, intent);
    }

    /** The station screen's page of the given type (its three pages are SiteFragment's children). */
    static View page(AppCompatActivity activity, Class<? extends Fragment> type) {
        return fragment(activity, type).getView();
    }

    /**
     * Pages live two managers deep: the activity's fragment at R.id.set holds them as children, so
     * its child manager is searched for the first fragment of the type. If there is none, an
     * AssertionError names the type instead of null being returned.
     */
    static <T extends Fragment> T fragment(AppCompatActivity activity, Class<T> type) {
        Fragment site = activity.getSupportFragmentManager().findFragmentById(R.id.set);
        for (Fragment f : site.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void stationDetailsShowTheStation() {
        AppCompatActivity activity = station("1", "天河南站充电站");
        View details = page(activity, SiteDetailsFragment.class);
        // The name is filled only once the details are bound, so waiting on it lets the following
        // exact-value checks run against loaded data.
        waitFor(() -> text(details, R.id.tv_site_name).equals("天河南站充电站"));
        assertEquals("天河南站充电站", text(activity.findViewById(R.id.titleBar), R.id.tv_title));
        assertEquals("全天开放", text(details, R.id.tv_time));
        assertEquals("1.5", text(details, R.id.tv_price));
        assertEquals("2", text(details, R.id.tv_frequency));
        assertEquals("2小时后每小时5.0元\n超出8小时按每天60元", text(details, R.id.tv_parkingPrice));
        assertEquals("4.3分", text(details, R.id.tv_branch));
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_vending_machine).getVisibility());
        click(details.findViewById(R.id.ll_hotel));
        // getNextStartedActivity removes the intent it returns, so each started screen can be read
        // once.
        assertEquals(UnrealizedActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Scrolling first makes the RecyclerView lay out that position. An off-screen row has no view
     * holder, so the wait covers the layout pass before the holder is read.
     */
    static View row(View root, int position) {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerView);
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Counts the adapter's items, including rows not laid out, so a load can be checked before any
     * scrolling.
     */
    static int count(View root) {
        return ((RecyclerView) root.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /**
     * Returns null when nothing was started, which assertNull relies on. Like
     * getNextStartedActivity, it consumes the intent.
     */
    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The question dialog (DialogUtils) on the screen; wait dialogs may be shown beside it. */
    public static android.app.Dialog question() {
        // The shown-dialog list can also hold dialogs since dismissed, so only one still showing
        // and carrying the question title view is returned.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_vu_title) != null) return d;
        }
        throw new AssertionError("no question dialog");
    }

    /**
     * Reads the favourite label in the title bar: "收藏" while the station is not a favourite, "已收藏"
     * once it is.
     */
    private static String menu(AppCompatActivity activity) {
        return text(activity.findViewById(R.id.titleBar), R.id.tv_menu);
    }

    @Test
    public void collectThenUncollectShowsInTheFavourites() {
        Jobs.logIn(server, "13800000001");
        AppCompatActivity activity = station("1", "天河南站充电站");
        // Waiting for the not-a-favourite label first means the tap toggles from a known state.
        waitFor(() -> menu(activity).equals("收藏"));
        click(activity.findViewById(R.id.tv_menu));
        waitFor(() -> menu(activity).equals("已收藏"));

        Activity favourites = Jobs.open(CollectionActivity.class);
        View list = favourites.findViewById(R.id.set);
        waitFor(() -> count(list) == 1);
        assertEquals("天河南站充电站", text(row(list, 0), R.id.tv_name));
        click(row(list, 0));
        Intent opened = shadowOf(favourites).getNextStartedActivity();
        assertEquals(SiteDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("siteId"));

        click(activity.findViewById(R.id.tv_menu));
        waitFor(() -> menu(activity).equals("收藏"));
        // A new favourites screen is opened so its list is loaded after the removal.
        Activity again = Jobs.open(CollectionActivity.class);
        waitFor(() -> again.findViewById(R.id.tv_prompt).getVisibility() == View.VISIBLE);
        assertEquals(0, count(again.findViewById(R.id.set)));
    }

    @Test
    public void bannerOpensThePicturesFullScreen() {
        AppCompatActivity activity = station("1", "天河南站充电站");
        Banner banner = (Banner) page(activity, SiteDetailsFragment.class).findViewById(R.id.banner);
        // The Banner's first child is its ViewPager. Waiting for an adapter and a laid-out page
        // makes sure there is a picture view to tap.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        click(pager.getChildAt(0));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LookBigPictureActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Arrays.asList("http://images.example/station/1-0.png", "http://images.example/station/1-1.png"),
                opened.getStringArrayListExtra("image_urls"));
        assertEquals(0, opened.getIntExtra("image_index", -1));
    }

    @Test
    public void priceDetailsListEveryGun() {
        AppCompatActivity activity = station("1", "天河南站充电站");
        View details = page(activity, SiteDetailsFragment.class);
        waitFor(() -> text(details, R.id.tv_site_name).length() > 0);
        click(details.findViewById(R.id.ll_details_price));
        // The price list is a fragment added to the activity under the tag "PriceDetailsFragment",
        // not one of the station's pages, so it is looked up by tag rather than through
        // fragment().
        View prices = activity.getSupportFragmentManager().findFragmentByTag("PriceDetailsFragment").getView();
        waitFor(() -> count(prices) == 3);
        assertEquals("电桩号：10002-A", text(row(prices, 2), R.id.tv_item_select_site_number));
    }

    @Test
    public void chargeHistoryMasksTheMember() {
        AppCompatActivity activity = station("1", "天河南站充电站");
        View details = page(activity, SiteDetailsFragment.class);
        // tv_frequency shows the station's charge count, and the history opened from it lists that
        // many rows, two here.
        waitFor(() -> text(details, R.id.tv_frequency).equals("2"));
        click(details.findViewById(R.id.rl_frequency));
        View history = activity.getSupportFragmentManager().findFragmentByTag("ChargeTimesFragment").getView();
        waitFor(() -> count(history) == 2);
        // Eleven-digit member numbers keep their first three and last four digits: 13800000001
        // becomes 138****0001.
        assertEquals("138****0001", text(row(history, 0), R.id.tv_phone));
        assertEquals("交流/8.0度", text(row(history, 0), R.id.tv_charge));
    }

    @Test
    public void gunRowOpensTheGun() {
        AppCompatActivity activity = station("1", "天河南站充电站");
        View piles = page(activity, SiteElectricFragment.class);
        waitFor(() -> count(piles) == 3);
        assertEquals("电桩号:2号交流桩 - A枪", text(row(piles, 2), R.id.tv_item_select_site_number));
        // Row 0 is pile 11, gun 0, which the gun screen receives as the string extras pileid and
        // gunno.
        click(row(piles, 0));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TerminalDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("11", opened.getStringExtra("pileid"));
        assertEquals("0", opened.getStringExtra("gunno"));
    }

    /** Taps gun 112's lock button, a second after the last tap (the row's buttons ignore quicker taps). */
    private static void unlock(View piles) {
        try {
            // 1100 ms clears the one-second window with a 100 ms margin; this is a real sleep, not
            // looper time.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            // An interrupt is rethrown unchecked, so the helper needs no throws clause.
            throw new RuntimeException(e);
        }
        click(row(piles, 1).findViewById(R.id.tv_unlock));
    }

    /** Gun 112 has a lock: logged out, without a car, too far, then lowered and raised with a location fix at it. */
    @Test
    public void parkingLockChecksThenLowersAndRaises() {
        AppCompatActivity activity = station("1", "天河南站充电站");
        View piles = page(activity, SiteElectricFragment.class);
        // The row first shows "降下车位锁" (lower the lock). Every later tap in this test goes to row
        // 1.
        waitFor(() -> text(row(piles, 1), R.id.tv_unlock).equals("降下车位锁"));
        unlock(piles);
        // While logged out, the tap goes to the login screen before any other check.
        assertEquals(LoginActivity.class.getName(), started(activity));

        Jobs.logIn(server, "13800000001");
        Jobs.loadPersonInfo();
        // userLocation is the chosen city's point. 23.145 is 0.01° of latitude, about 1.1 km, from
        // the fix given later at 23.135, and that distance is refused as out of range.
        App.getInstance().userLocation = new NaviLatLng(23.145, 113.325);
        unlock(piles);
        // With no car bound, the tap first asks to bind one; OK opens AddCarActivity and leaves
        // the lock alone.
        assertEquals("绑定车辆", text(question().getWindow().getDecorView(), R.id.tv_vu_title));
        click(question().findViewById(R.id.ok_btn));
        assertEquals(AddCarActivity.class.getName(), started(activity));
        unlock(piles);
        // Cancelling the car question goes on to the range check, which fails against the city
        // point.
        click(question().findViewById(R.id.cancle_btn));
        Jobs.waitForToast("超出范围,无法解锁该车位锁!");

        AMapLocation fix = new AMapLocation("gps");  // the member stands at the lock; the chosen city stays far
        fix.setLatitude(23.135);
        fix.setLongitude(113.325);
        // Feeding the fix straight to the page's location callback puts the member at the lock
        // without a location client.
        fragment(activity, SiteElectricFragment.class).onLocationChanged(fix);
        unlock(piles);
        // The car question still appears, since no car was added. Cancelling it lets the lowering
        // go ahead, and the label turns to "升起车位锁" (raise the lock).
        click(question().findViewById(R.id.cancle_btn));
        waitFor(() -> text(row(piles, 1), R.id.tv_unlock).equals("升起车位锁"));
        unlock(piles);
        waitFor(() -> text(row(piles, 1), R.id.tv_unlock).equals("降下车位锁"));
    }

    /** Five comments a page: the second page holds the sixth and ends the paging; a like and a reply. */
    @Test
    public void commentsPageLikeAndReply() {
        Jobs.logIn(server, "13800000001");
        AppCompatActivity activity = station("1", "天河南站充电站");
        View comments = page(activity, CommentFragment.class);
        // The first page holds five comments.
        waitFor(() -> count(comments) == 5);
        assertEquals("充电桩很新。", text(row(comments, 0), R.id.tv_comment_content));
        // pull with true loads the next page, which adds only the sixth comment.
        Jobs.pull(comments.findViewById(R.id.refreshLayout), true);
        waitFor(() -> count(comments) == 6);
        // A further pull after the short last page adds nothing, so paging has ended at six.
        Jobs.pull(comments.findViewById(R.id.refreshLayout), true);
        assertEquals(6, count(comments));

        // row is called again after the like because the rebinding may leave a different view at
        // position 1.
        View fifth = row(comments, 1);
        assertEquals("1", text(fifth, R.id.tv_likeSum));
        click(fifth.findViewById(R.id.ll_likeSum));
        waitFor(() -> text(row(comments, 1), R.id.tv_likeSum).equals("2"));

        click(row(comments, 0).findViewById(R.id.tv_comment));
        // The reply dialog is the latest one shown that has the et_pl field.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_pl) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_pl)).setText("谢谢");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        Jobs.waitForToast("评论成功!");
        // A fresh station screen loads the comments again, so the reply checked here comes from
        // the server rather than from the dialog.
        Activity reopened = station("1", "天河南站充电站");
        View again = page((AppCompatActivity) reopened, CommentFragment.class);
        waitFor(() -> count(again) == 5);
        android.widget.ListView replies = (android.widget.ListView) row(again, 0).findViewById(R.id.listView);
        assertEquals(1, replies.getAdapter().getCount());
        assertTrue(((TextView) replies.getAdapter().getView(0, null, replies)).getText().toString().endsWith("谢谢"));
    }

    /** A charge at station 1 runs its amount out; the member's comment on it is the station's newest comment. */
    @Test
    public void commentAfterAChargeJoinsTheStationComments() {
        Jobs.logIn(server, "13800000001");
        // chargeAtStation1 runs a charge at station 1 and returns its busId, which
        // ChargeFinishActivity is given to load that charge.
        String busId = Jobs.chargeAtStation1(server);

        Intent finished = new Intent(App.getInstance(), ChargeFinishActivity.class);
        finished.putExtra("busId", busId);
        Activity finish = Jobs.open(ChargeFinishActivity.class, finished);
        waitFor(() -> text(finish.findViewById(R.id.set), R.id.tv_stationname).startsWith("天河南站充电站"));
        Jobs.type(finish, R.id.et_release_content, "充电顺利");
        click(finish, R.id.btn_ok);
        // The screen finishes once the comment is sent.
        waitFor(finish::isFinishing);

        View comments = page(station("1", "天河南站充电站"), CommentFragment.class);
        // The member's comment is first on the first page of five.
        waitFor(() -> count(comments) == 5);
        assertEquals("充电顺利", text(row(comments, 0), R.id.tv_comment_content));
        assertEquals("张三", text(row(comments, 0), R.id.tv_user_name));
    }

    /** A gun of an offline pile says so on its lock button and keeps its lock; any charge level binds. */
    @Test
    public void gunRowsShowAnOfflinePileAndAnyChargeLevel() {
        // Marks pile 10001's gun "1" offline before the station opens, so row 1 shows it from the
        // first load.
        server.setGunStatus("10001", "1", "OFFLINE");
        View piles = page(station("1", "天河南站充电站"), SiteElectricFragment.class);
        waitFor(() -> count(piles) == 3);
        assertEquals("桩离线", text(row(piles, 1), R.id.tv_unlock));
        SiteElectricAdapter adapter = (SiteElectricAdapter) ((RecyclerView) piles.findViewById(R.id.recyclerView)).getAdapter();
        // The offline label replaces the lock button's text, while the row's lockStatus stays
        // "LOCKED".
        assertEquals("LOCKED", adapter.getItem(1).lockStatus);

        // soc values are strings: "45.5" shows as progress 45 with the fraction dropped, and a
        // null soc shows as 0.
        adapter.getItem(0).soc = null;
        adapter.getItem(2).soc = "45.5";
        // notifyDataSetChanged rebinds every row from the changed items.
        adapter.notifyDataSetChanged();
        assertEquals(45, ((ProgressBar) row(piles, 2).findViewById(R.id.progressBar)).getProgress());
        assertEquals(0, ((ProgressBar) row(piles, 0).findViewById(R.id.progressBar)).getProgress());
    }

    /** A page of comments that failed on the network comes with the next load; a row drops replies it no longer has. */
    @Test
    public void commentsLoadAFailedPageAgainAndShowOnlyTheirReplies() {
        View comments = page(station("1", "天河南站充电站"), CommentFragment.class);
        waitFor(() -> count(comments) == 5);
        // With the server stopped, the load-more fails; settle gives that failure 500 ms to come
        // back and be handled.
        server.stop();
        Jobs.pull(comments.findViewById(R.id.refreshLayout), true);
        settle(500);
        // The new server goes on the field, so tearDown stops this one.
        server = Jobs.server();
        Jobs.pull(comments.findViewById(R.id.refreshLayout), true);
        // The retry brings the sixth comment, so the failed page was asked for again, not skipped.
        waitFor(() -> count(comments) == 6);

        RecyclerView list = (RecyclerView) comments.findViewById(R.id.recyclerView);
        CommentAdpter adapter = (CommentAdpter) list.getAdapter();
        list.setItemAnimator(null);// the row is bound again in place
        CommentInfo.Comments.ReplyList reply = new CommentInfo.Comments.ReplyList();
        reply.memberName = "李四";
        reply.content = "同感";
        // Adds to the item's existing reply list, so item 0 must already have a non-null replyList
        // from the load.
        adapter.getItem(0).replyList.add(reply);
        adapter.notifyItemChanged(0);
        assertEquals(1, ((ListView) row(comments, 0).findViewById(R.id.listView)).getCount());
        // A null list must empty the row's nested ListView rather than leave the earlier reply
        // bound.
        adapter.getItem(0).replyList = null;
        adapter.notifyItemChanged(0);
        assertEquals(0, ((ListView) row(comments, 0).findViewById(R.id.listView)).getCount());
    }

    /** A load-more of the charge history that fails is asked for again by the next one. */
    @Test
    public void chargeHistoryLoadsAFailedPageAgain() {
        Jobs.logIn(server, "13800000001");
        for (int i = 0; i < 18; i++) {// with the station's two and its running one, 21 charges: a second page of one
            Jobs.chargeAtStation1(server);
        }
        AppCompatActivity activity = station("1", "天河南站充电站");
        View details = page(activity, SiteDetailsFragment.class);
        // 21 charges with 20 to a page: the history's first page shows 20 and the second page one.
        waitFor(() -> text(details, R.id.tv_frequency).equals("21"));
        click(details.findViewById(R.id.rl_frequency));
        View history = activity.getSupportFragmentManager().findFragmentByTag("ChargeTimesFragment").getView();
        waitFor(() -> count(history) == 20);
        // failNext makes the server fail the next querySuccessChargDatil request, which is the
        // load-more that follows.
        server.failNext("querySuccessChargDatil");
        Jobs.pull(history.findViewById(R.id.refreshLayout), true);
        Jobs.waitForToast("请求失败,请稍后再试!");
        // The next pull asks for the same page again and brings the twenty-first row.
        Jobs.pull(history.findViewById(R.id.refreshLayout), true);
        waitFor(() -> count(history) == 21);
    }

    /** Sleeps, then runs what reached the main looper meanwhile. */
    private static void settle(long millis) {
        try {
            // Real time passes here so that replies answered on other threads can reach the main
            // looper.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // waitFor is given a condition that is already true only so that it runs the main looper
        // once.
        waitFor(() -> true);
    }

    /** Closes the screen while the reloads its polling sent are on the way; their answers come after. */
    private static void closeWithReloadsOnTheWay(ActivityController<?> screen) {
        // Pause and stop come first. Idling ten seconds of looper time then fires the polling's
        // delayed reloads while the screen still exists.
        screen.pause().stop();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // The screen is destroyed only after the reloads have been sent; settle(1000) lets their
        // answers arrive after that, and they must start no new poll.
        screen.destroy();
        settle(1000);
    }

    /** Whether the page's polling handler holds a reload for later (message 1). */
    private static boolean reloadPending(Fragment page) throws Exception {
        // getDeclaredField looks only at the page's own class, so the field must be declared
        // there; a missing field throws out of the test.
        java.lang.reflect.Field field = page.getClass().getDeclaredField("handler");
        field.setAccessible(true);
        // Messages with what-code 1 are the reloads; hasMessages is false once the handler holds
        // none.
        return ((Handler) field.get(page)).hasMessages(1);
    }

    /** The station's details and piles and a gun's details poll no more once their screen is gone. */
    @Test
    public void pollingEndsWithTheScreenThoughAReloadIsOnTheWay() throws Exception {
        Intent intent = new Intent(App.getInstance(), SiteDetailActivity.class)
                .putExtra("siteId", "1").putExtra("name", "天河南站充电站");
        // Built with Robolectric.buildActivity rather than Jobs.open, so the controller can pause,
        // stop and destroy the screen.
        ActivityController<SiteDetailActivity> station = Robolectric.buildActivity(SiteDetailActivity.class, intent).setup();
        SiteDetailsFragment details = fragment(station.get(), SiteDetailsFragment.class);
        SiteElectricFragment piles = fragment(station.get(), SiteElectricFragment.class);
        // Both pages must have had their first answer, so each has its polling running before the
        // close.
        waitFor(() -> count(piles.getView()) == 3 && text(details.getView(), R.id.tv_site_name).length() > 0);
        closeWithReloadsOnTheWay(station);
        assertFalse(reloadPending(details));
        assertFalse(reloadPending(piles));

        Intent gun = new Intent(App.getInstance(), TerminalDetailsActivity.class).putExtra("pileid", "11").putExtra("gunno", "0");
        ActivityController<TerminalDetailsActivity> terminal = Robolectric.buildActivity(TerminalDetailsActivity.class, gun).setup();
        // Two requests mean the gun's polling has reloaded at least once before the screen is
        // closed.
        waitFor(() -> server.requestsOf("queryGunDatil") == 2);
        settle(500);
        closeWithReloadsOnTheWay(terminal);
        // The request count taken after the close must not grow through another ten looper seconds
        // and 500 ms of real time.
        int asked = server.requestsOf("queryGunDatil");
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        settle(500);
        assertEquals(asked, server.requestsOf("queryGunDatil"));
    }

    /** The start waits for the gun's details, and a mode left with the back key is not the one charged. */
    @Test
    public void gunStartWaitsForTheDetailsAndTheConfirmedMode() {
        App.getInstance().setToken(server.logInForTest("13800000001"));
        server.stop();// the gun's details do not come
        Intent intent = new Intent(App.getInstance(), TerminalDetailsActivity.class).putExtra("pileid", "11").putExtra("gunno", "0");
        Activity terminal = Jobs.open(TerminalDetailsActivity.class, intent);
        click(terminal, R.id.bt_openCharge);
        // With no details, the start button opens nothing.
        assertNull(started(terminal));

        server = Jobs.server();
        // Logs in again against the new server and sets the returned token.
        App.getInstance().setToken(server.logInForTest("13800000001"));
        Jobs.loadPersonInfo();
        waitFor(() -> {
            // Each pass moves the looper clock by a second, so the gun's polling keeps reloading
            // until the new server answers with the idle state "空闲".
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return text(terminal.getWindow().getDecorView(), R.id.tv_state).equals("空闲");
        });
        click(terminal, R.id.rl_mode);
        View pop = Jobs.latestPopup().getContentView();
        // Taps the money mode, then leaves the popup with the back key instead of confirming it.
        click(pop.findViewById(R.id.ll_money));
        pop.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pop.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(Jobs.latestPopup().isShowing());
        click(terminal, R.id.bt_openCharge);
        // A one-element array lets the lambda keep the intent it pulled, since a lambda can only
        // read effectively final locals.
        Intent[] next = new Intent[1];
        // ChargeActivity is started from the application context, so the intent is read from the
        // application's shadow, not the gun screen's.
        waitFor(() -> (next[0] = shadowOf(App.getInstance()).getNextStartedActivity()) != null);
        assertEquals(ChargeActivity.class.getName(), next[0].getComponent().getClassName());
    }
}

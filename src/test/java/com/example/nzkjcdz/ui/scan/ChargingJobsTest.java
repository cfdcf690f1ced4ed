/*
 * Drives the app's charging screens under Robolectric against a PlatformServer made fresh for each
 * test, whose clock, gun states, balances and replies the tests set. A typical path opens a gun's
 * terminal screen through terminal(), starts a charge, lets app time pass with until() while the
 * server's clock is advanced, stops the charge, and then checks the finish screen, rating and
 * order list against what the server recorded. Other tests cover each refusal of a start, charges
 * that end on their own, bill polling, recreation and unreadable replies. ShoppingJobTest reuses
 * the static helpers.
 */
package com.example.nzkjcdz.ui.scan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.nzkjcdz.Jobs;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.ui.home.activity.LoginActivity;
import com.example.nzkjcdz.ui.home.bean.PersonInfo;
import com.example.nzkjcdz.ui.money.activity.PayActivity;
import com.example.nzkjcdz.ui.record.activity.OrderActivity;
import com.example.nzkjcdz.ui.scan.activity.ChargeActivity;
import com.example.nzkjcdz.ui.scan.activity.ChargeFinishActivity;
import com.example.nzkjcdz.ui.site.activity.FeedbackActivity;
import com.example.nzkjcdz.ui.site.activity.TerminalDetailsActivity;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.PlatformServer;

import static com.example.nzkjcdz.Jobs.click;
import static com.example.nzkjcdz.Jobs.clickDialog;
import static com.example.nzkjcdz.Jobs.dialogText;
import static com.example.nzkjcdz.Jobs.waitFor;
import static com.example.nzkjcdz.Jobs.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starting a charge at a gun, watching it, stopping it, its bill and rating; the start's refusals. */
@RunWith(RobolectricTestRunner.class)
public class ChargingJobsTest {
    /**
     * The member every test logs in as; the tests expect the server to start it at a balance of
     * 12345 hundredths, which is why costs are 12345 minus the balance read back.
     */
    private static final String MEMBER = "13800000001";
    private PlatformServer server;
    /**
     * Set only by the unreadable-replies test, from Jobs.replying, so tearDown must allow it to be
     * null.
     */
    private ServerSocket unreadable;

    @Before
    public void setUp() {
        server = Jobs.server();
    }

    @After
    public void tearDown() {
        Jobs.closeAll();
        server.stop();
        // A failure to close the raw socket is ignored, since the test's result is already
        // decided.
        if (unreadable != null) {
            try {
                unreadable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Logs in; the home screen then holds the member's info. */
    private void logIn() {
        Jobs.logIn(server, MEMBER);
        // The app's own person info is set to the same number the server logged in.
        PersonInfo info = new PersonInfo();
        info.telephone = MEMBER;
        App.getInstance().setPersonInfo(info);
    }

    /**
     * Throws a ClassCastException if the id is not a TextView, and a NullPointerException if the
     * view is absent, which is why some waits first check findViewById for null.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next activity the app starts, waiting for the server's replies. */
    static Intent started() {
        // A one-slot array lets the lambda keep the intent it popped: getNextStartedActivity
        // removes the intent from the queue, so asking again after the wait would return the next
        // one or null. Unlike until(), this wait does not move the main looper's clock.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(App.getInstance()).getNextStartedActivity()) != null);
        return next[0];
    }

    static void seconds(int s) {
        // Advances the main looper's clock by s seconds, running the tasks due in that span, then
        // passes once through Jobs.waitFor with a condition that already holds.
        ShadowLooper.idleMainLooper(s, java.util.concurrent.TimeUnit.SECONDS);
        Jobs.waitFor(() -> true);
    }

    /** Whether the latest dialog is the app's message dialog with this text. */
    static boolean dialogSays(String message) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A missing dialog, or one without the message view, gives false instead of throwing, so
        // this can sit inside a wait.
        View view = dialog == null ? null : dialog.findViewById(R.id.tv_vu_des);
        return view != null && message.equals(((TextView) view).getText().toString());
    }

    /** Lets time pass on the app's clock, a second at a time, until the condition holds. */
    static void until(java.util.function.BooleanSupplier condition) {
        waitFor(() -> {
            // Time moves before each check, so tasks the screens post for later become due; a
            // condition that stays false keeps advancing the clock a second per try for as long as
            // waitFor keeps asking.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            return condition.getAsBoolean();
        });
    }

    private Activity terminal(String pileid, String gunno) {
        Intent intent = new Intent(App.getInstance(), TerminalDetailsActivity.class)
                .putExtra("pileid", pileid).putExtra("gunno", gunno);
        // Counting from the requests already made keeps the wait right when gun screens are opened
        // more than once in a test, as twoChargesArePagedAndPricesAreDetailed does.
        int asked = server.requestsOf("queryGunDatil");
        Activity activity = Jobs.open(TerminalDetailsActivity.class, intent);
        // the screen loads its gun twice as it opens; both answers are in before the test goes on
        waitFor(() -> server.requestsOf("queryGunDatil") >= asked + 2);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // A non-empty state text is the sign that the screen has shown the gun, so callers can
        // read it at once.
        waitFor(() -> !text(activity, R.id.tv_state).isEmpty());
        return activity;
    }

    /** Starts a charge at gun A of pile 10001 and opens its charging screen. */
    private Activity startCharge() {
        // Pile id 11 and gun 0 are what the server calls pile 10001 gun A, the ids used with
        // setGunStatus and in the station name on the bill.
        Activity terminal = terminal("11", "0");
        // startCharge expects the free state; a gun set to CHARGING is refused, as the refusals
        // test shows.
        assertEquals("空闲", text(terminal, R.id.tv_state));
        click(terminal, R.id.bt_openCharge);
        // Robolectric only records the start, so the intent is taken from the queue and the screen
        // is built with Jobs.open; its first SOC reading marks it ready.
        Intent intent = started();
        assertEquals(ChargeActivity.class.getName(), intent.getComponent().getClassName());
        Activity charge = Jobs.open(ChargeActivity.class, intent);
        waitFor(() -> !text(charge, R.id.tv_soc).isEmpty());
        return charge;
    }

    @Test
    public void chargeWatchStopBillAndRate() {
        logIn();
        Activity charge = startCharge();
        // Before any server time passes, the reading is a zero price at 30% SOC.
        assertTrue(text(charge, R.id.tv_price).startsWith("0.0"));
        assertEquals("30%", text(charge, R.id.tv_soc));

        server.advanceMinutes(10);
        // Ten server minutes move the reading on, but the screen shows it only once app time
        // passes, hence until() rather than a plain wait; SOC is then 46%, 16 points up.
        until(() -> text(charge, R.id.tv_price).startsWith("15."));
        assertEquals("46%", text(charge, R.id.tv_soc));
        assertEquals("60.0", text(charge, R.id.tv_amount));
        // 32 of the 42 minutes the first reading gave are left
        assertEquals(270 * 32 / 42.0, ((com.example.nzkjcdz.view.MultipleImageView) charge.findViewById(R.id.iv_time)).getSweepAngle(), 3);
        assertEquals("500.0", text(charge, R.id.tv_voltage));

        // The stop button follows the gun's state: it is off while the gun is offline and comes
        // back on once the gun reports charging, each change seen only after app time passes.
        server.setGunStatus("10001", "0", "OFFLINE");
        until(() -> text(charge, R.id.tv_prompt).equals("离线"));
        assertFalse(charge.findViewById(R.id.btn_stop).isEnabled());
        server.setGunStatus("10001", "0", "CHARGING");
        until(() -> charge.findViewById(R.id.btn_stop).isEnabled());

        click(charge, R.id.btn_stop);
        // Stopping needs a confirmation, and only its OK leads on to the finish screen.
        assertEquals("您当前处于正在充电状态，确认是否停止充电！", dialogText(R.id.tv_vu_des));
        clickDialog(R.id.ok_btn);
        Intent intent = started();
        assertEquals(ChargeFinishActivity.class.getName(), intent.getComponent().getClassName());

        Activity finish = Jobs.open(ChargeFinishActivity.class, intent);
        waitFor(() -> !text(finish, R.id.tv_cdfinish_money).isEmpty());
        // The cost is what the server took from the balance, in hundredths: at least 1500,
        // matching a price past 15, and shown divided by 100, so 1520 would read "15.2".
        long cost = 12345 - Long.parseLong(server.balanceOf(MEMBER));
        assertTrue(cost >= 1500);
        assertEquals(String.valueOf(cost / 100.0), text(finish, R.id.tv_cdfinish_money));
        // The station name is followed by the pile number and A for gun 0.
        assertEquals("天河南站充电站-10001-A", text(finish, R.id.tv_stationname));

        // Granted first, so the tap on the photo list's first tile can open the picker at once.
        shadowOf(App.getInstance()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA);
        android.support.v7.widget.RecyclerView photos = finish.findViewById(R.id.add_photos);
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The picker start is read from the finish screen's own record of started-for-result
        // intents, which the reply below must match.
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(finish).getNextStartedActivityForResult();
        assertEquals(BGAPhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The same start may also sit in the application's queue; it is removed there so the next
        // started() returns the order list, not the picker.
        if (picker.intent.equals(shadowOf(App.getInstance()).peekNextStartedActivity())) {
            shadowOf(App.getInstance()).getNextStartedActivity();
        }
        java.util.ArrayList<String> chosen = new java.util.ArrayList<>();
        chosen.add(photo());
        // The picker's reply carries one file path under EXTRA_SELECTED_IMAGES, and the server
        // later counts exactly one photo.
        shadowOf(finish).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", chosen));
        // This tag's text ends up in the rating's content, as the check on 服务周到 shows.
        finish.findViewById(R.id.tv_service).performClick();
        ((android.widget.RatingBar) finish.findViewById(R.id.rating_bar)).setRating(4.5f);
        // Submitting both opens the order list and finishes the finish screen.
        click(finish, R.id.btn_ok);
        Intent orders = started();
        assertEquals(OrderActivity.class.getName(), orders.getComponent().getClassName());
        assertTrue(finish.isFinishing());
        android.widget.ExpandableListView bills = (android.widget.ExpandableListView) Jobs.open(OrderActivity.class, orders).findViewById(R.id.expandablelist);
        // The wait needs more than one child so that row 1, the row checked, exists; its cast is
        // the cost with a minus sign.
        waitFor(() -> bills.getExpandableListAdapter() != null && bills.getChildCount() > 1);
        assertEquals("天河南站充电站", ((TextView) bills.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("-" + cost / 100.0, ((TextView) bills.getChildAt(1).findViewById(R.id.tv_cast)).getText().toString());
        // The server's copy of the rating shows what the app sent: level 4.5, the tag's text in
        // the content and the one chosen photo.
        com.google.gson.JsonObject rating = server.lastRating();
        assertEquals("4.5", rating.get("level").getAsString());
        assertTrue(rating.get("content").getAsString().contains("服务周到"));
        assertEquals(1, rating.getAsJsonArray("photos").size());

        // Once the charge is settled the gun is free again and its charge count reads 1.
        Activity again = terminal("11", "0");
        assertEquals("空闲", text(again, R.id.tv_state));
        assertEquals("1", text(again, R.id.tv_frequency));
    }

    /**
     * Writes a small file with a .png name to a temp path that is removed when the JVM exits, and
     * returns the path; an IOException is rethrown unchecked.
     */
    private static String photo() {
        try {
            java.io.File file = java.io.File.createTempFile("photo", ".png");
            file.deleteOnExit();
            java.nio.file.Files.write(file.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
            return file.getPath();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void twoChargesArePagedAndPricesAreDetailed() {
        logIn();
        Activity terminal = terminal("21", "0");
        click(terminal, R.id.ll_details);
        // The detail view appears only after the click, so the wait is for it to exist at all.
        waitFor(() -> terminal.findViewById(R.id.tv_peak) != null);
        assertEquals("00:00-24:00　电费1.2元/度 服务费0.6元/度", text(terminal, R.id.tv_peak));
        terminal.findViewById(R.id.iv_back).performClick();
        Activity first = terminal("21", "0");
        click(first, R.id.bt_openCharge);
        started();

        Activity charge = startCharge();
        assertEquals("1/2", text(charge, R.id.tv_number));
        charge.findViewById(R.id.iv_notice).performClick();
        assertEquals(com.example.nzkjcdz.ui.scan.activity.ScanActivity.class.getName(),
                started().getComponent().getClassName());
    }

    @Test
    public void startIsRefusedByTheGunOrTheBalance() {
        Activity guest = terminal("11", "0");
        click(guest, R.id.bt_openCharge);
        // Without a login the start goes to the login screen, before any check on the gun.
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        logIn();
        Activity unplugged = terminal("11", "1");
        // Gun 1 of this pile is unplugged from the start, so its button asks for the gun to be
        // plugged in before any click.
        assertEquals("请插枪后刷新页面", text(unplugged, R.id.bt_openCharge));

        Activity terminal = terminal("11", "0");
        server.setPlugged("10001", "0", false);
        click(terminal, R.id.bt_openCharge);
        waitForToast("您还未插枪,请插枪后再试!");

        server.setPlugged("10001", "0", true);
        server.setGunStatus("10001", "0", "CHARGING");
        click(terminal, R.id.bt_openCharge);
        waitForToast("所选枪处于非空闲状态,请重试!");

        server.setGunStatus("10001", "0", "FREE");
        server.setBalance(MEMBER, "300");
        Activity poor = terminal("11", "0");
        click(poor, R.id.bt_openCharge);
        assertEquals("您当前账户余额低于20.0元,建议先充值！", dialogText(R.id.tv_vu_des));
        // Declining the recharge advice does not start the charge: a second dialog says the
        // balance is too low, and its OK opens the pay screen.
        clickDialog(R.id.cancle_btn);
        waitFor(() -> dialogSays("账户余额不足,请先充值！"));
        clickDialog(R.id.ok_btn);
        assertEquals(PayActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void chargeByAmountEndsByItself() {
        logIn();
        Activity terminal = terminal("11", "0");
        click(terminal, R.id.rl_mode);
        PopupWindow popup = Jobs.latestPopup();
        View pop = popup.getContentView();
        pop.findViewById(R.id.ll_money).performClick();
        ((EditText) pop.findViewById(R.id.ed_money)).setText("10");
        pop.findViewById(R.id.tv_ok).performClick();
        assertEquals("按金额", text(terminal, R.id.tv_models));
        click(terminal, R.id.bt_openCharge);
        Activity charge = Jobs.open(ChargeActivity.class, started());
        waitFor(() -> !text(charge, R.id.tv_soc).isEmpty());

        server.advanceMinutes(30);
        Intent[] next = new Intent[1];
        // until() is needed because the end shows up only as app time passes.
        until(() -> (next[0] = shadowOf(App.getInstance()).getNextStartedActivity()) != null);
        Intent finish = next[0];
        assertEquals(ChargeFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals(12345 - 1000, Long.parseLong(server.balanceOf(MEMBER)));
        // Ten more app seconds start nothing, so the end leads to only one finish screen.
        seconds(10);
        assertNull(shadowOf(App.getInstance()).getNextStartedActivity());
    }

    @Test
    public void stopAfterTheEndFailsAndPollingFindsTheEnd() {
        logIn();
        Activity charge = startCharge();
        server.advanceMinutes(60);
        click(charge, R.id.btn_stop);
        clickDialog(R.id.ok_btn);
        waitForToast("请求停止充电失败,请稍后再试!");
        assertEquals(ChargeFinishActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void billIsAskedForAgainUntilTheChargeIsSettled() {
        logIn();
        // The charging screen's busId list holds the running charge's id; the finish screen is
        // opened for it directly while the charge still runs.
        String busId = startCharge().getIntent().getStringArrayListExtra("busId").get(0);
        Intent bill = new Intent(App.getInstance(), ChargeFinishActivity.class).putExtra("busId", busId);
        Activity finish = Jobs.open(ChargeFinishActivity.class, bill);
        // After one second of app time the amount is still empty, because the charge has not ended
        // on the server.
        seconds(1);
        assertEquals("", text(finish, R.id.tv_cdfinish_money));
        server.advanceMinutes(60);
        until(() -> !text(finish, R.id.tv_cdfinish_money).isEmpty());
        assertEquals("42.00", text(finish, R.id.tv_power));
    }

    @Test
    public void reportAFaultOfTheGun() {
        logIn();
        Activity terminal = terminal("11", "0");
        click(terminal, R.id.iv_fix_error);
        Intent intent = started();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        Activity feedback = Jobs.open(FeedbackActivity.class, intent);
        ((EditText) feedback.findViewById(R.id.et_release_content)).setText("枪头损坏");
        click(feedback, R.id.btn_release);
        waitFor(() -> server.feedbacks().size() == 1);
        assertEquals("111", server.feedbacks().get(0).get("currencyId").getAsString());
        assertEquals("枪头损坏", server.feedbacks().get(0).get("content").getAsString());
    }

    @Test
    public void chargingScreenComesBackAfterRecreateAndPause() throws Exception {
        logIn();
        click(terminal("11", "0"), R.id.bt_openCharge);
        // A controller is kept instead of using Jobs.open so the test can recreate, pause and
        // resume the screen, and it must destroy the screen itself in finally.
        ActivityController<ChargeActivity> charge = Robolectric.buildActivity(ChargeActivity.class, started()).setup();
        try {
            waitFor(() -> !text(charge.get(), R.id.tv_soc).isEmpty());
            charge.recreate();
            // charge.get() returns the recreated instance, so its views are looked up again, and
            // the wait also allows for them not existing yet.
            waitFor(() -> charge.get().findViewById(R.id.tv_soc) != null && !text(charge.get(), R.id.tv_soc).isEmpty());

            // the first stop check finds the charge still running; the screen goes to the background before the next
            server.failNext("queryIsStopeByBusId");
            click(charge.get(), R.id.btn_stop);
            clickDialog(R.id.ok_btn);
            // One entry under this log tag marks the first, failed stop check; pausing only after
            // it puts the background switch between the two checks.
            waitFor(() -> ShadowLog.getLogsForTag("判断是否停止充电成功").size() == 1);
            charge.pause().resume();
            Intent[] next = new Intent[1];
            until(() -> (next[0] = shadowOf(App.getInstance()).getNextStartedActivity()) != null);
            assertEquals(ChargeFinishActivity.class.getName(), next[0].getComponent().getClassName());
        } finally {
            charge.pause().stop().destroy();
        }
    }

    @Test
    public void failedHistoryStartsOnePolling() throws Exception {
        // The server is down while the charging screen opens with the one charge B1 at pile 10001
        // gun 0, so its first requests fail; the test still waits until the line chart has data.
        server.stop();
        Intent intent = new Intent(App.getInstance(), ChargeActivity.class)
                .putStringArrayListExtra("busId", new ArrayList<>(Arrays.asList("B1")))
                .putStringArrayListExtra("pileno", new ArrayList<>(Arrays.asList("10001")))
                .putStringArrayListExtra("gunno", new ArrayList<>(Arrays.asList("0")));
        Activity charge = Jobs.open(ChargeActivity.class, intent);
        waitFor(() -> ((com.github.mikephil.charting.charts.LineChart) charge.findViewById(R.id.line_chart)).getData() != null);
        Thread.sleep(500);
        waitFor(() -> true);

        // A new server replaces the field, so tearDown stops this one, and a token from it is set
        // on the app.
        server = Jobs.server();
        App.getInstance().setToken(server.logInForTest(MEMBER));
        // After five app seconds exactly one online-charge query has arrived, so the failure
        // started one polling, not several.
        seconds(5);
        waitFor(() -> server.requestsOf("querChargeOnline") > 0);
        Thread.sleep(500);
        assertEquals(1, server.requestsOf("querChargeOnline"));
    }

    @Test
    public void unreadableRepliesKeepPollingAndEndTheStop() throws Exception {
        logIn();
        Activity charge = startCharge();
        // The platform server is replaced by a socket whose replies come from the function below;
        // the concurrent maps are shared between that function and the test thread, which fills in
        // replies.
        server.stop();
        Map<String, String> replies = new ConcurrentHashMap<>();
        Map<String, Integer> asked = new ConcurrentHashMap<>();
        unreadable = Jobs.replying(tranCode -> {// a tranCode gets its reply here, any other an empty content
            asked.merge(tranCode, 1, Integer::sum);
            return replies.getOrDefault(tranCode, "");
        });
        // Two online-charge queries show that polling goes on after unreadable replies.
        until(() -> asked.getOrDefault("querChargeOnline", 0) >= 2);

        click(charge, R.id.btn_stop);
        clickDialog(R.id.ok_btn);
        // An empty stop reply ends the stop with this toast and leaves the stop button on for
        // another try.
        waitForToast("连接失败,请稍后!");
        assertTrue(charge.findViewById(R.id.btn_stop).isEnabled());

        // The stop itself now gets a reply with failReason 0, while every other request still gets
        // empty content; the attempt ends in the other toast, again with the stop button on.
        replies.put("stopChargeVersionTwo", "{\"failReason\":0}");
        click(charge, R.id.btn_stop);
        clickDialog(R.id.ok_btn);
        until(() -> "连接失败,请重试!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(charge.findViewById(R.id.btn_stop).isEnabled());
    }
}

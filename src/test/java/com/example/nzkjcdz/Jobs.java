package com.example.nzkjcdz;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.PlatformServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the stand-in server on the app's port, waiting for replies, reading the screen. */
public final class Jobs {
    /**
     * server(), replying() and answerOnce() all bind this port, so a test can run only one of them
     * at a time.
     */
    public static final int PORT = 8092;

    public static PlatformServer server() {
        return PlatformServer.start(PORT);
    }

    /** Lets the server answer and runs the main looper until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Ten seconds of real time. On timeout the latest toast goes into the failure message,
        // showing what the app last reported.
        long end = System.currentTimeMillis() + 10000;
        // Idling once before the first check runs work already queued on the main thread.
        shadowOf(getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                // The sleep gives the server and network threads time to answer. The idle that
                // follows delivers callbacks they posted to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The text of the TextView id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View view) {
        // Idling before the click finishes pending layout and posts. Idling after it runs what the
        // click posted.
        shadowOf(getMainLooper()).idle();
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Text of a view in the latest dialog. */
    public static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    public static void clickDialog(int id) {
        View button = ShadowDialog.getLatestDialog().findViewById(id);
        button.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** A finger's pull on a refresh layout: down to refresh, up (at the end of the list) to load more. */
    public static void pull(View refreshLayout, boolean up) {
        shadowOf(getMainLooper()).idle();
        // This assumes the refresh layout's first child is the scrolling content.
        View content = ((ViewGroup) refreshLayout).getChildAt(0);
        int step = up ? 200 : -200;
        // The content is first scrolled to its top (pull down) or its end (pull up), in at most 50
        // steps of 200 px, because the pull only counts once it can scroll no further.
        for (int i = 0; i < 50 && content.canScrollVertically(up ? 1 : -1); i++) {
            // scrollBy on a list view moves the view, not its items, so lists use scrollListBy.
            if (content instanceof AbsListView) {
                ((AbsListView) content).scrollListBy(step);
            } else {
                content.scrollBy(0, step);
            }
            shadowOf(getMainLooper()).idle();
        }
        long t = SystemClock.uptimeMillis();
        float x = refreshLayout.getWidth() / 2f, from = refreshLayout.getHeight() / 2f;
        // 400 dp in pixels: at density 1.5 that is 600 px.
        float distance = 400 * refreshLayout.getResources().getDisplayMetrics().density;
        float to = up ? from - distance : from + distance;
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        // Ten moves of one tenth each, 10 ms apart. At 600 px each move is 60 px, and the finger
        // lifts at t + 120 ms.
        for (int i = 1; i <= 10; i++) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(getMainLooper()).idle();
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Starts an activity as the system would; closeAll() destroys it after the test. */
    public static <T extends Activity> T open(Class<T> type, Intent... intent) {
        // Only the first intent is used. With none, the activity starts with a null intent.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent.length > 0 ? intent[0] : null).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** Destroys the activities the test opened, so their event subscriptions end with it. */
    public static void closeAll() {
        // If pause or stop throws, destroy is still tried so the activity's event subscriptions
        // end.
        for (ActivityController<?> controller : OPENED) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                controller.destroy();
            }
        }
        // Cleared so the next test does not touch this test's activities.
        OPENED.clear();
    }

    /** Logs the member in with an SMS code through the login screen. */
    public static void logIn(PlatformServer server, String phone) {
        // The login activity is not in OPENED, so closeAll() does not destroy it. Login is taken
        // as done once the activity finishes.
        Activity activity = org.robolectric.Robolectric.buildActivity(com.example.nzkjcdz.ui.home.activity.LoginActivity.class).setup().get();
        type(activity, R.id.et_login_tel, phone);
        click(activity, R.id.tv_get_code);
        waitForToast("获取验证码成功,请注意查收!");
        // The code is read only after the success toast, once the server has issued one for this
        // phone.
        type(activity, R.id.et_code, server.codeFor(phone));
        click(activity, R.id.btn_login);
        waitFor(activity::isFinishing);
    }

    /** Hosts a fragment that no screen of the app starts yet, as its activity would. */
    public static class Host extends android.support.v7.app.AppCompatActivity {
    }

    public static Activity host(android.support.v4.app.Fragment fragment) {
        Host activity = org.robolectric.Robolectric.buildActivity(Host.class).setup().get();
        android.widget.FrameLayout set = new android.widget.FrameLayout(activity);
        // The frame's id serves as the fragment container. commitNow makes the fragment's view
        // exist before returning.
        set.setId(R.id.set);
        activity.setContentView(set);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.set, fragment).commitNow();
        return activity;
    }

    public static android.widget.PopupWindow latestPopup() {
        return shadowOf((android.app.Application) org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Caches the member's info as the "我的" page does on opening, for screens tested without that page. */
    public static void loadPersonInfo() {
        // Clearing first keeps the wait below from passing on info cached earlier.
        com.example.nzkjcdz.app.App.getInstance().setPersonInfo(null);
        com.google.gson.JsonObject request = new com.google.gson.JsonObject();
        request.addProperty("token", com.example.nzkjcdz.app.App.getInstance().getToken());
        com.example.nzkjcdz.http.httpsocket.HttpSocket socket = new com.example.nzkjcdz.http.httpsocket.HttpSocket();
        socket.setInterfaceName("getMemberInfo").setContentJson(request.toString())
                .setPostCallback(new com.example.nzkjcdz.http.httpsocket.HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                    }

                    @Override
                    public void onPostResponse(String json) {
                        com.example.nzkjcdz.app.App.getInstance().setPersonInfo(
                                new com.google.gson.Gson().fromJson(json, com.example.nzkjcdz.ui.home.bean.PersonInfo.class));
                    }
                }).star(socket);
        // A failed request leaves the info null, so it ends in the ten-second timeout.
        waitFor(() -> com.example.nzkjcdz.app.App.getInstance().getPersonInfo() != null);
    }

    /** The view of the home screen's tab at a pager index: all four tabs are alive at once, so ids repeat. */
    public static View page(Activity home, int index) {
        android.support.v4.view.ViewPager pager = home.findViewById(R.id.viewPager);
        // This relies on getItem returning the fragments the pager already shows. A newly created
        // one would have no view.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    public static void click(View root, int id) {
        click(root.findViewById(id));
    }

    /** The controller of an activity that open() started, to pause and resume it. */
    public static ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> controller : OPENED) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        // Only activities started through open() are found, not those from logIn() or host().
        throw new IllegalArgumentException("not opened: " + activity);
    }

    /** Sends a request as the app does and waits for its reply. */
    public static com.google.gson.JsonObject post(String interfaceName, com.google.gson.JsonObject request) {
        // A one-element array lets the callback hand the reply out. A failure leaves it null and
        // ends in a timeout.
        String[] reply = new String[1];
        com.example.nzkjcdz.http.httpsocket.HttpSocket socket = new com.example.nzkjcdz.http.httpsocket.HttpSocket();
        socket.setInterfaceName(interfaceName).setContentJson(request.toString())
                .setPostCallback(new com.example.nzkjcdz.http.httpsocket.HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                    }

                    @Override
                    public void onPostResponse(String json) {
                        reply[0] = json;
                    }
                }).star(socket);
        waitFor(() -> reply[0] != null);
        // The reply must be a JSON object, or the parse throws.
        return new com.google.gson.JsonParser().parse(reply[0]).getAsJsonObject();
    }

    /** The logged-in member charges 1 yuan at station 1's pile 10001; an hour on, the server has ended it. Returns its busId. */
    public static String chargeAtStation1(PlatformServer server) {
        com.google.gson.JsonObject start = new com.google.gson.JsonObject();
        start.addProperty("token", com.example.nzkjcdz.app.App.getInstance().getToken());
        start.addProperty("pileNo", "10001");
        start.addProperty("gunNo", "0");
        start.addProperty("chargeMode", 1);
        start.addProperty("limitValue", "100");
        String busId = post("startChargeVersionTwo", start).get("busId").getAsString();
        // Only the server's clock moves. No screen of the app sees the hour pass.
        server.advanceMinutes(60);
        com.google.gson.JsonObject piles = new com.google.gson.JsonObject();
        piles.addProperty("stationId", "1");
        post("queryStationPileDatil", piles);//the server ends the charge when next asked
        return busId;
    }

    /** In the server's place on its port: each request gets the content that reply gives for its tranCode. */
    public static java.net.ServerSocket replying(java.util.function.Function<String, String> reply) throws java.io.IOException {
        java.net.ServerSocket socket = new java.net.ServerSocket();
        // Reusing the address lets the port be bound again right after an earlier socket on it
        // closed.
        socket.setReuseAddress(true);
        socket.bind(new java.net.InetSocketAddress("127.0.0.1", PORT));
        Thread thread = new Thread(() -> {
            while (!socket.isClosed()) {
                try (java.net.Socket s = socket.accept()) {
                    StringBuilder request = new StringBuilder();
                    java.io.InputStream in = s.getInputStream();
                    // Reading is byte by byte until "</message>" or end of stream. Bytes become
                    // chars one to one, which is enough for an ASCII tranCode.
                    for (int b; request.indexOf("</message>") < 0 && (b = in.read()) >= 0; ) request.append((char) b);
                    // A request without a tranCode gets the reply for "".
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("tranCode\">([^<]*)").matcher(request);
                    // The content is inserted as given, so reply must escape any & or < itself. No
                    // HTTP status line is written.
                    s.getOutputStream().write(("<message><body><field name=\"content\">" + reply.apply(m.find() ? m.group(1) : "")
                            + "</field></body></message>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
                } catch (java.io.IOException e) {
                    // the socket was closed
                }
            }
        });
        // As a daemon the thread cannot keep the JVM alive. Closing the returned socket makes
        // accept throw and ends the loop.
        thread.setDaemon(true);
        thread.start();
        return socket;
    }
}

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
    public static final int PORT = 8092;

    public static PlatformServer server() {
        return PlatformServer.start(PORT);
    }

    /** Lets the server answer and runs the main looper until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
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

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        shadowOf(getMainLooper()).idle();
        activity.findViewById(id).performClick();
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
        View content = ((ViewGroup) refreshLayout).getChildAt(0);
        int step = up ? 200 : -200;
        for (int i = 0; i < 50 && content.canScrollVertically(up ? 1 : -1); i++) {
            if (content instanceof AbsListView) {
                ((AbsListView) content).scrollListBy(step);
            } else {
                content.scrollBy(0, step);
            }
            shadowOf(getMainLooper()).idle();
        }
        long t = SystemClock.uptimeMillis();
        float x = refreshLayout.getWidth() / 2f, from = refreshLayout.getHeight() / 2f;
        float distance = 400 * refreshLayout.getResources().getDisplayMetrics().density;
        float to = up ? from - distance : from + distance;
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(getMainLooper()).idle();
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Starts an activity as the system would; closeAll() destroys it after the test. */
    public static <T extends Activity> T open(Class<T> type, Intent... intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent.length > 0 ? intent[0] : null).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** Destroys the activities the test opened, so their event subscriptions end with it. */
    public static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                controller.destroy();
            }
        }
        OPENED.clear();
    }
}

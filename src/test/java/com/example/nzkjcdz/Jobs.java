package com.example.nzkjcdz;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
}

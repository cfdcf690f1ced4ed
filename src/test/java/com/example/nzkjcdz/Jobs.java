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
        click(activity.findViewById(id));
    }

    public static void click(View view) {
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

    /** Logs the member in with an SMS code through the login screen. */
    public static void logIn(PlatformServer server, String phone) {
        Activity activity = org.robolectric.Robolectric.buildActivity(com.example.nzkjcdz.ui.home.activity.LoginActivity.class).setup().get();
        type(activity, R.id.et_login_tel, phone);
        click(activity, R.id.tv_get_code);
        waitForToast("获取验证码成功,请注意查收!");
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
        set.setId(R.id.set);
        activity.setContentView(set);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.set, fragment).commitNow();
        return activity;
    }

    public static android.widget.PopupWindow latestPopup() {
        return shadowOf((android.app.Application) org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Caches the member's info as the "我的" page does on opening (MyFragment waits for the car screens). */
    public static void loadPersonInfo() {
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
        waitFor(() -> com.example.nzkjcdz.app.App.getInstance().getPersonInfo() != null);
    }
}

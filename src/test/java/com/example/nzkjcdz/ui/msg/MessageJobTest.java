/*
 * Logs in through the login screen with the SMS code read from server.codeFor, then opens the
 * message list twice. On the first opening row 0 shows its unread dot; on the second it is gone.
 * Row 1 opens MsgDetailsActivity, whose WebView loads the message's link. open() builds a new
 * MsgActivity each time and waits until all three rows are bound.
 */
package com.example.nzkjcdz.ui.msg;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.nzkjcdz.Jobs;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.ui.msg.activity.MsgActivity;
import com.example.nzkjcdz.ui.msg.activity.MsgDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.PlatformServer;

import static com.example.nzkjcdz.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Reading my messages: new ones carry a red dot once, a message with a link opens its details. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {
    private PlatformServer server;

    @Before
    public void setUp() {
        server = Jobs.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecyclerView open() {
        Activity activity = Robolectric.buildActivity(MsgActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waiting for the holder at position 2 means every one of the three rows is bound before
        // dot() reads them.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null);
        return list;
    }

    private static int dot(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.view_read).getVisibility();
    }

    @Test
    public void readMessages() {
        String phone = "13800000001";
        Activity login = Robolectric.buildActivity(com.example.nzkjcdz.ui.home.activity.LoginActivity.class).setup().get();
        Jobs.type(login, R.id.et_login_tel, phone);
        Jobs.click(login, R.id.tv_get_code);
        // The code request is asynchronous, so the test waits until the server has issued a code
        // and then types it.
        waitFor(() -> server.codeFor(phone) != null);
        Jobs.type(login, R.id.et_code, server.codeFor(phone));
        Jobs.click(login, R.id.btn_login);
        // A non-null token on App marks the login as finished.
        waitFor(() -> App.getInstance().getToken() != null);

        RecyclerView list = open();
        assertEquals(View.VISIBLE, dot(list, 0));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The details intent is read from the application's shadow, not from the list activity's.
        android.content.Intent details = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(MsgDetailsActivity.class.getName(), details.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(MsgDetailsActivity.class, details).setup().get();
        assertEquals("http://127.0.0.1/youhui.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        list = open();
        assertEquals(View.GONE, dot(list, 0));
    }
}

/*
 * Checks the personal tab of HomeActivity against a PlatformServer created for each test.
 * dashboard() opens home, taps the tab and returns the page from Jobs.page(home, 3). It also
 * stores the activity in the home field, which next() reads, so dashboard() must run before
 * next(). Each test logs in member 13800000001 and waits for the profile name before acting,
 * because the page fills in only after the server answers. The tests cover where the menu rows
 * lead, a second sign-in that the server refuses, and the dashes shown after logging out from
 * settings.
 */
package com.example.nzkjcdz.ui.personal;

import android.app.Activity;
import android.view.View;

import com.example.nzkjcdz.Jobs;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.UnrealizedActivity;
import com.example.nzkjcdz.ui.home.activity.HomeActivity;
import com.example.nzkjcdz.ui.home.activity.LoginActivity;
import com.example.nzkjcdz.ui.money.activity.MoneyActivity;
import com.example.nzkjcdz.ui.mydynamic.activity.DynamicActivity;
import com.example.nzkjcdz.ui.personal.activity.PersonalActivity;
import com.example.nzkjcdz.ui.personal.activity.SetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.PlatformServer;

import static com.example.nzkjcdz.Jobs.click;
import static com.example.nzkjcdz.Jobs.logIn;
import static com.example.nzkjcdz.Jobs.waitFor;
import static com.example.nzkjcdz.Jobs.waitForToast;
import static com.example.nzkjcdz.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The "我的" tab (shown as HomeFragment shows it): the dashboard, its menu, the daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MyJobsTest {
    private static final String MEMBER = "13800000001";

    private PlatformServer server;

    @Before
    public void setUp() {
        server = Jobs.server();
    }

    @After
    public void tearDown() {
        // the home screen ends with the test, so its event subscriptions don't answer later tests' logins
        Jobs.closeAll();
        server.stop();
    }

    /**
     * Set by dashboard() and read by next() and logOutShowsDashes. It is null until dashboard()
     * has run.
     */
    private Activity home;

    /** The home screen with its "我的" tab tapped: that tab's page (the other tabs' pages share some ids). */
    private View dashboard() {
        home = Jobs.open(HomeActivity.class);
        click(home, R.id.ll_personal);
        // Index 3 is the tapped tab's page, the root for every id lookup in these tests.
        return Jobs.page(home, 3);
    }

    private String next() {
        // Takes the next started activity from the shadow's queue, so each call sees the launch
        // caused by the click just before it. If nothing was started, getComponent is called on
        // null and throws.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void dashboardAndItsMenu() {
        logIn(server, MEMBER);
        View page = dashboard();
        // The page fills in after the profile request returns. Waiting for the name makes the
        // other fields ready to read.
        waitFor(() -> "张三".equals(text(page, R.id.tv_suerName)));
        assertEquals("银卡会员", text(page, R.id.tv_memberLevel));
        assertEquals("123.45", text(page, R.id.tv_balance));
        assertEquals("0", text(page, R.id.tv_collection));
        assertEquals("添加车辆", text(page, R.id.tv_car1));
        // Each click is followed by next(), which pairs every menu row with the single activity it
        // launched.
        click(page, R.id.tv_suerName);
        assertEquals(PersonalActivity.class.getName(), next());
        click(page, R.id.ll_balance);
        assertEquals(MoneyActivity.class.getName(), next());
        click(page, R.id.rl_dynamic);
        assertEquals(DynamicActivity.class.getName(), next());
        click(page, R.id.tv_set);
        assertEquals(SetActivity.class.getName(), next());
        click(page, R.id.rl_integralMall);
        assertEquals(UnrealizedActivity.class.getName(), next());
    }

    @Test
    public void signInOnceADay() {
        logIn(server, MEMBER);
        View page = dashboard();
        waitFor(() -> "张三".equals(text(page, R.id.tv_suerName)));
        // The first sign-in succeeds and the counter shows one day.
        click(page, R.id.iv_signin);
        waitFor(() -> "已签1天".equals(text(page, R.id.tv_signinNumber)));
        // A second sign-in gets a failure toast and leaves the counter unchanged.
        click(page, R.id.iv_signin);
        waitForToast("签到失败,请稍后再试!");
        assertEquals("已签1天", text(page, R.id.tv_signinNumber));
    }

    @Test
    public void logOutShowsDashes() {
        logIn(server, MEMBER);
        View page = dashboard();
        waitFor(() -> "张三".equals(text(page, R.id.tv_suerName)));
        // Pausing home, logging out in a separate SetActivity and then resuming home mimics
        // leaving for settings and coming back. The dashboard is read only after the resume.
        Jobs.controllerOf(home).pause();
        Activity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        click(settings, R.id.btn_logout);
        waitForToast("已退出登录");
        Jobs.controllerOf(home).resume();
        assertEquals("未登录", text(page, R.id.tv_suerName));
        assertEquals("--", text(page, R.id.tv_balance));
        assertEquals("--", text(page, R.id.tv_memberLevel));
        // Once logged out, the orders row leads to LoginActivity.
        click(page, R.id.rl_order);
        assertEquals(LoginActivity.class.getName(), next());
    }
}

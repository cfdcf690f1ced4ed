package com.example.nzkjcdz.ui.personal;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.nzkjcdz.Jobs;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.UnrealizedActivity;
import com.example.nzkjcdz.ui.home.activity.LoginActivity;
import com.example.nzkjcdz.ui.money.activity.MoneyActivity;
import com.example.nzkjcdz.ui.mydynamic.activity.DynamicActivity;
import com.example.nzkjcdz.ui.personal.activity.PersonalActivity;
import com.example.nzkjcdz.ui.personal.activity.SetActivity;
import com.example.nzkjcdz.ui.personal.fragment.MyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.PlatformServer;

import static com.example.nzkjcdz.Jobs.click;
import static com.example.nzkjcdz.Jobs.logIn;
import static com.example.nzkjcdz.Jobs.waitFor;
import static com.example.nzkjcdz.Jobs.waitForToast;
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

    private static final java.util.List<ActivityController<Jobs.Host>> DASHBOARDS = new java.util.ArrayList<>();

    @After
    public void tearDown() {
        // the dashboards end with the test, so their event subscriptions don't answer later tests' logins
        for (ActivityController<Jobs.Host> controller : DASHBOARDS) {
            controller.pause().stop().destroy();
        }
        DASHBOARDS.clear();
        server.stop();
    }

    private static ActivityController<Jobs.Host> dashboard() {
        ActivityController<Jobs.Host> controller = Robolectric.buildActivity(Jobs.Host.class).setup();
        DASHBOARDS.add(controller);
        FrameLayout set = new FrameLayout(controller.get());
        set.setId(R.id.set);
        controller.get().setContentView(set);
        controller.get().getSupportFragmentManager().beginTransaction().replace(R.id.set, new MyFragment()).commitNow();
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void dashboardAndItsMenu() {
        logIn(server, MEMBER);
        Activity activity = dashboard().get();
        waitFor(() -> "张三".equals(text(activity, R.id.tv_suerName)));
        assertEquals("普通会员", text(activity, R.id.tv_memberLevel));
        assertEquals("123.45", text(activity, R.id.tv_balance));
        assertEquals("0", text(activity, R.id.tv_collection));
        assertEquals("添加车辆", text(activity, R.id.tv_car1));
        click(activity, R.id.tv_suerName);
        assertEquals(PersonalActivity.class.getName(), next(activity));
        click(activity, R.id.ll_balance);
        assertEquals(MoneyActivity.class.getName(), next(activity));
        click(activity, R.id.rl_dynamic);
        assertEquals(DynamicActivity.class.getName(), next(activity));
        click(activity, R.id.tv_set);
        assertEquals(SetActivity.class.getName(), next(activity));
        click(activity, R.id.rl_integralMall);
        assertEquals(UnrealizedActivity.class.getName(), next(activity));
    }

    @Test
    public void signInOnceADay() {
        logIn(server, MEMBER);
        Activity activity = dashboard().get();
        waitFor(() -> "张三".equals(text(activity, R.id.tv_suerName)));
        click(activity, R.id.iv_signin);
        waitFor(() -> "已签1天".equals(text(activity, R.id.tv_signinNumber)));
        click(activity, R.id.iv_signin);
        waitForToast("签到失败,请稍后再试!");
        assertEquals("已签1天", text(activity, R.id.tv_signinNumber));
    }

    @Test
    public void logOutShowsDashes() {
        logIn(server, MEMBER);
        ActivityController<Jobs.Host> controller = dashboard();
        Activity activity = controller.get();
        waitFor(() -> "张三".equals(text(activity, R.id.tv_suerName)));
        controller.pause();
        Activity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        click(settings, R.id.btn_logout);
        waitForToast("已退出登录");
        controller.resume();
        assertEquals("未登录", text(activity, R.id.tv_suerName));
        assertEquals("--", text(activity, R.id.tv_balance));
        assertEquals("--", text(activity, R.id.tv_memberLevel));
        click(activity, R.id.rl_order);
        assertEquals(LoginActivity.class.getName(), next(activity));
    }
}

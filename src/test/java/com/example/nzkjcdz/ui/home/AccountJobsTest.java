package com.example.nzkjcdz.ui.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.nzkjcdz.Jobs;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.ui.UnrealizedActivity;
import com.example.nzkjcdz.ui.home.activity.AgreeActivity;
import com.example.nzkjcdz.ui.home.activity.HomeActivity;
import com.example.nzkjcdz.ui.home.activity.LoginActivity;
import com.example.nzkjcdz.ui.home.activity.RegisterActivity;
import com.example.nzkjcdz.ui.home.event.LoginEvent;
import com.example.nzkjcdz.ui.msg.activity.MsgActivity;
import com.example.nzkjcdz.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PlatformServer;

import static com.example.nzkjcdz.Jobs.click;
import static com.example.nzkjcdz.Jobs.clickDialog;
import static com.example.nzkjcdz.Jobs.dialogText;
import static com.example.nzkjcdz.Jobs.type;
import static com.example.nzkjcdz.Jobs.waitFor;
import static com.example.nzkjcdz.Jobs.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, run from their screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final String MEMBER = "13800000001";
    /**
     * Account with two identities, so logging in shows a chooser instead of finishing.
     */
    private static final String TWO_ROLES = "13800000002";

    private PlatformServer server;
    /**
     * Last LoginEvent posted. Stays null until the app posts one.
     */
    private LoginEvent loginEvent;

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        loginEvent = event;
    }

    @Before
    public void setUp() {
        server = Jobs.server();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistered before closing activities so no event reaches a finished test.
        EventBus.getDefault().unregister(this);
        Jobs.closeAll();
        server.stop();
    }

    /**
     * Asks for a code and waits for the success toast before reading codeFor, because the server
     * has a code only once it has sent one. Does not wait for the login screen to finish, since
     * some accounts go on to a chooser.
     */
    private Activity loginWithCode(String phone) {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.et_login_tel, phone);
        click(activity, R.id.tv_get_code);
        waitForToast("获取验证码成功,请注意查收!");
        type(activity, R.id.et_code, server.codeFor(phone));
        click(activity, R.id.btn_login);
        return activity;
    }

    @Test
    public void logInWithSmsCode() {
        Activity activity = loginWithCode(MEMBER);
        waitFor(activity::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(server.tokenOf(MEMBER), App.getInstance().getToken());
        assertEquals(server.tokenOf(MEMBER), SPUtils.getSharedStringData(App.getInstance(), "token"));
        assertEquals(MEMBER, SPUtils.getSharedStringData(App.getInstance(), "account"));
        assertTrue(loginEvent.isLogin());
    }

    @Test
    public void passwordLoginKeepsNoPassword() {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(activity, R.id.tv_code);  // the switch to password login, which the layout hides
        type(activity, R.id.et_login_tel, MEMBER);
        type(activity, R.id.et_login_pwd, "123456");
        click(activity, R.id.btn_login);
        waitFor(activity::isFinishing);
        assertEquals(server.tokenOf(MEMBER), App.getInstance().getToken());
        // The password typed for login is never kept; the stored value stays empty.
        assertEquals("", SPUtils.getSharedStringData(App.getInstance(), "passWord"));
    }

    @Test
    public void loginRefusesBadPhoneAndWrongCode() {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(activity, R.id.ll_login_weixin);
        assertEquals(UnrealizedActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, R.id.btn_login);
        assertEquals(activity.getString(R.string.string_login_empty_toast), ShadowToast.getTextOfLatestToast());
        // Too short a number fails both at login and when asking for a code.
        type(activity, R.id.et_login_tel, "1380000");
        click(activity, R.id.btn_login);
        assertEquals(activity.getString(R.string.string_number_error), ShadowToast.getTextOfLatestToast());
        click(activity, R.id.tv_get_code);
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.et_login_tel, MEMBER);
        click(activity, R.id.tv_get_code);
        waitForToast("获取验证码成功,请注意查收!");
        // Any code other than the one the server sent.
        type(activity, R.id.et_code, "000000".equals(server.codeFor(MEMBER)) ? "111111" : "000000");
        click(activity, R.id.btn_login);
        waitForToast("账号或密码有误!");
        assertNull(App.getInstance().getToken());

        // A number with no account is refused when asking for a code.
        type(activity, R.id.et_login_tel, "13811112222");
        click(activity, R.id.tv_get_code);
        waitForToast("该手机还未注册,请先注册!");
    }

    @Test
    public void loginReportsServerDown() {
        // Stopped before the screen opens. The code is typed straight in without asking for one.
        server.stop();
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.et_login_tel, MEMBER);
        type(activity, R.id.et_code, "123456");
        click(activity, R.id.btn_login);
        waitForToast("连接失败,请确保网络正常!");
    }

    @Test
    public void chooseIdentityOfAccountWithSeveralRoles() {
        // Home is opened first so it is there to react to the login and check messages.
        Activity home = Jobs.open(HomeActivity.class);
        Activity activity = loginWithCode(TWO_ROLES);
        waitFor(() -> activity.findViewById(R.id.recyclerView) != null);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The second row must be bound too before it can be clicked.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("南站车队", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        waitFor(activity::isFinishing);
        assertEquals(server.tokenOf(TWO_ROLES), App.getInstance().getToken());
        assertEquals(server.tokenOf(TWO_ROLES), SPUtils.getSharedStringData(App.getInstance(), "token"));
        waitFor(() -> home.findViewById(R.id.view_read).getVisibility() == View.VISIBLE);  // the home page checks the messages
    }

    @Test
    public void registerWithSmsCode() {
        String phone = "13912345678";
        Activity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(activity, R.id.tv_register_use_agree);
        assertEquals(AgreeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        type(activity, R.id.et_register_tel, phone);
        click(activity, R.id.btn_get_code);
        waitForToast("获取验证码成功,请注意查收!");
        type(activity, R.id.et_register_code, server.codeFor(phone));
        click(activity, R.id.btn_register);
        assertEquals("必须同意用户协议才允许被注册!", ShadowToast.getTextOfLatestToast());
        // Registering is refused until the agreement box is ticked.
        click(activity, R.id.cb_checkBox);
        click(activity, R.id.btn_register);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_vu_title) != null);
        assertEquals("注册成功", dialogText(R.id.tv_vu_title));
        clickDialog(R.id.ok_btn);
        assertTrue(activity.isFinishing());

        // A number that is already registered is refused at the code step.
        Activity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.et_register_tel, phone);
        click(again, R.id.btn_get_code);
        waitForToast("该手机已注册会员,无需再注册!");
    }

    @Test
    public void leavingBeforeTheCodeArrivesDoesNotCrash() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_login_forget);
        type(login, R.id.et_find_tel, MEMBER);
        login.findViewById(R.id.btn_get_code).performClick();
        // Leaves while the code request is still out; its reply must still arrive without
        // crashing.
        login.onBackPressed();
        waitForToast("获取验证码成功,请注意查收!");

        ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class).setup();
        type(register.get(), R.id.et_register_tel, "13912345678");
        register.get().findViewById(R.id.btn_get_code).performClick();
        register.pause().stop().destroy();
        // Clears the first toast so it cannot satisfy the second wait.
        ShadowToast.reset();
        waitForToast("获取验证码成功,请注意查收!");
    }

    @Test
    public void resetForgottenPassword() {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(activity, R.id.tv_login_forget);
        type(activity, R.id.et_find_tel, MEMBER);
        click(activity, R.id.btn_get_code);
        waitForToast("获取验证码成功,请注意查收!");
        type(activity, R.id.et_find_code, server.codeFor(MEMBER));
        click(activity, R.id.btn_find_commit);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_vu_title) != null);
        assertEquals("重置密码", dialogText(R.id.tv_vu_title));
        clickDialog(R.id.ok_btn);
        // Confirming the reset dialog brings back the login view.
        waitFor(() -> activity.findViewById(R.id.btn_login) != null);
    }

    @Test
    public void expiredSessionAsksToLogInAgain() {
        // Set both in memory and in preferences so the first request goes out with a token the
        // server rejects.
        App.getInstance().setToken("expired");
        SPUtils.setSharedStringData(App.getInstance(), "token", "expired");
        Activity activity = Robolectric.buildActivity(MsgActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_vu_title) != null);
        assertEquals("下线通知", dialogText(R.id.tv_vu_title));
        // The token is cleared before the dialog is confirmed.
        assertNull(App.getInstance().getToken());
        assertEquals("", SPUtils.getSharedStringData(App.getInstance(), "token"));
        clickDialog(R.id.ok_btn);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

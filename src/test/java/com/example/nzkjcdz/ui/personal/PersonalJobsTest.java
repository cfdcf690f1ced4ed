/*
 * Exercises the screens reached from the personal page against a PlatformServer. These include
 * logout in SetActivity, and seller statistics in ReportStatisticsActivity with its period popup
 * and per-station detail fragment. They also include the profile in PersonalActivity (nickname,
 * SMS-checked password change, identity switch, avatar upload) and a login restored on restart.
 * Most tests log in through Jobs.logIn and build the activity with Robolectric, while
 * switchIdentity logs in through LoginActivity itself to reach the role list. Fragments a screen
 * adds are found by tag through page(), and changes are confirmed by reloading the person info
 * from the server with Jobs.loadPersonInfo.
 */
package com.example.nzkjcdz.ui.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.nzkjcdz.Jobs;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.ui.home.activity.HomeActivity;
import com.example.nzkjcdz.ui.home.activity.LoginActivity;
import com.example.nzkjcdz.ui.personal.activity.HeadActivity;
import com.example.nzkjcdz.ui.personal.activity.PersonalActivity;
import com.example.nzkjcdz.ui.personal.activity.ReportStatisticsActivity;
import com.example.nzkjcdz.utils.SPUtils;
import com.example.nzkjcdz.ui.personal.activity.SetActivity;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.PlatformServer;

import static com.example.nzkjcdz.Jobs.click;
import static com.example.nzkjcdz.Jobs.logIn;
import static com.example.nzkjcdz.Jobs.type;
import static com.example.nzkjcdz.Jobs.waitFor;
import static com.example.nzkjcdz.Jobs.waitForToast;
import static com.example.nzkjcdz.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The "我的" page's screens: settings, seller statistics. */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {
    private static final String MEMBER = "13800000001";
    /**
     * This account has a second role: LoginActivity shows it a role list, and PersonalActivity
     * shows it the switch row that MEMBER does not get.
     */
    private static final String TWO_ROLES = "13800000002";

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

    @Test
    public void settingsLogOut() {
        logIn(server, MEMBER);
        Activity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
        click(activity, R.id.btn_logout);
        waitForToast("已退出登录");
        // Logout clears the token both in App and on the server, and finishes the settings screen.
        assertNull(App.getInstance().getToken());
        assertNull(server.tokenOf(MEMBER));
        assertEquals(true, activity.isFinishing());
        // A new SetActivity reads the logged-out state and hides the logout button.
        Activity again = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.btn_logout).getVisibility());
    }

    @Test
    public void sellerStatisticsByPeriodAndStation() {
        logIn(server, MEMBER);
        Activity activity = Robolectric.buildActivity(ReportStatisticsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits for the two summary rows and for row 0 to be bound, since
        // findViewHolderForAdapterPosition returns null until the RecyclerView has laid that row
        // out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("订单量:3 单", text(row, R.id.tv_order));
        assertEquals("充电　量:1.28 万度", text(row, R.id.tv_electricity));
        assertEquals("营业额:1.54 万元", text(row, R.id.tv_turnover));
        assertEquals("桩　　数:10 个", text(row, R.id.tv_pile));

        // Tapping the period label opens a PopupWindow. Jobs.latestPopup returns it, and its list
        // holds the periods.
        click(activity, R.id.tv_cycle);
        PopupWindow popup = Jobs.latestPopup();
        ListView periods = popup.getContentView().findViewById(R.id.listView);
        // Period 0 changes the label, as checked below, and its figures come back with zero
        // orders.
        periods.performItemClick(periods.getChildAt(0), 0, 0);
        waitFor(() -> "订单量:0 单".equals(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_order)));
        assertEquals("今天", text(activity.getWindow().getDecorView(), R.id.tv_cycle));

        click(activity, R.id.tv_cycle);
        periods = Jobs.latestPopup().getContentView().findViewById(R.id.listView);
        // Period 4 brings back the three-order figures seen at the start.
        periods.performItemClick(periods.getChildAt(4), 4, 4);
        waitFor(() -> "订单量:3 单".equals(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_order)));
        // Tapping a summary row adds ReportStatisticsDetailsFragment. A tv_amount view appearing
        // in the activity marks its station rows as loaded.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> activity.findViewById(R.id.tv_amount) != null);
        RecyclerView stations = ((AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("ReportStatisticsDetailsFragment").getView().findViewById(R.id.recyclerView);
        assertEquals(2, stations.getAdapter().getItemCount());
        View station = stations.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("南站充电站", text(station, R.id.tv_name));
        assertEquals("充电量:1.25 万度", text(station, R.id.tv_amount));
        assertEquals("充电量:320.5 度", text(stations.findViewHolderForAdapterPosition(1).itemView, R.id.tv_amount));
    }

    @Test
    public void stationDetailsLoadTheFailedPageAgainWhereTheListWas() {
        logIn(server, MEMBER);
        Activity activity = Robolectric.buildActivity(ReportStatisticsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Row 1 lies below the first screen, so it is scrolled into view and waited for until
        // bound before it is clicked.
        list.scrollToPosition(1);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();  // 东城快充: six stations, two pages
        waitFor(() -> activity.findViewById(R.id.tv_amount) != null);
        View details = page(activity, "ReportStatisticsDetailsFragment");
        RecyclerView stations = details.findViewById(R.id.recyclerView);
        // The first page holds five of the six stations.
        assertEquals(5, stations.getAdapter().getItemCount());
        // Makes the next stationPowerLoadDate request fail, so the first load-more pull ends in
        // the failure toast.
        server.failNext("stationPowerLoadDate");
        // true pulls up to load more. In OrderJobsTest, false pulls down to refresh.
        Jobs.pull(details.findViewById(R.id.refreshLayout), true);
        waitForToast("请求失败,请稍后再试!");
        // The retry asks again for the page that failed, and the list grows to all six stations.
        Jobs.pull(details.findViewById(R.id.refreshLayout), true);
        waitFor(() -> stations.getAdapter().getItemCount() == 6);
        // Runs pending main-looper work so the new rows are laid out before the scroll position is
        // checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(stations.canScrollVertically(-1));  // still scrolled down, not back at the top
    }

    /**
     * Root view of the fragment added under this tag. It throws a NullPointerException if no such
     * fragment has been added yet.
     */
    private static View page(Activity activity, String tag) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * Loads the person info before building the screen, so PersonalActivity starts with a profile.
     * profileRowsOpenNothingBeforeTheProfileIsLoaded covers the case without it.
     */
    private Activity profile(String phone) {
        logIn(server, phone);
        Jobs.loadPersonInfo();
        return Robolectric.buildActivity(PersonalActivity.class).setup().get();
    }

    @Test
    public void profileRowsOpenNothingBeforeTheProfileIsLoaded() {
        // Only logs in, without loading the person info, so the profile is absent when the screen
        // opens.
        logIn(server, MEMBER);
        Activity activity = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        click(activity, R.id.iv_head);
        click(activity, R.id.rl_set_name);
        click(activity, R.id.rl_set_pwd);
        // None of the three taps started an activity or added either fragment.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("ModifyNameFragment"));
        assertNull(((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("ModifyPwdFragment"));
    }

    @Test
    public void changeNickname() {
        Activity activity = profile(MEMBER);
        assertEquals("张三", text(activity.getWindow().getDecorView(), R.id.tv_name));
        // A member with one role gets no identity-switch row.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_set_switch).getVisibility());
        click(activity, R.id.rl_set_name);
        View page = page(activity, "ModifyNameFragment");
        ((TextView) page.findViewById(R.id.et_name)).setText("张小三");
        // The fragment's tv_menu submits the name.
        click(page.findViewById(R.id.tv_menu));
        waitForToast("修改昵称成功");
        waitFor(() -> "张小三".equals(text(activity.getWindow().getDecorView(), R.id.tv_name)));
        // Reloading confirms that the server kept the new nickname, not only the screen.
        Jobs.loadPersonInfo();
        assertEquals("张小三", App.getInstance().getPersonInfo().name);
    }

    @Test
    public void changePasswordAfterTheSmsCode() {
        Activity activity = profile(MEMBER);
        click(activity, R.id.rl_set_pwd);
        View page = page(activity, "ModifyPwdFragment");
        ((TextView) page.findViewById(R.id.et_find_tel)).setText("13800000002");
        click(page.findViewById(R.id.btn_get_code));
        assertEquals("您输入的号码与绑定的号码不一致,请重新输入!", ShadowToast.getTextOfLatestToast());
        ((TextView) page.findViewById(R.id.et_find_tel)).setText(MEMBER);
        click(page.findViewById(R.id.btn_get_code));
        waitForToast("获取验证码成功,请注意查收!");
        String code = server.codeFor(MEMBER);
        ((TextView) page.findViewById(R.id.et_find_code)).setText("000000".equals(code) ? "111111" : "000000");
        click(page.findViewById(R.id.btn_find_commit));
        waitForToast("验证码校验失败!");
        // A failed check keeps the new-password fields hidden.
        assertEquals(View.GONE, page.findViewById(R.id.ll_pass).getVisibility());
        click(page.findViewById(R.id.btn_get_code));
        // Asking again issues a new code. The wait ends once the server's code for the member has
        // changed.
        waitFor(() -> !code.equals(server.codeFor(MEMBER)));
        ((TextView) page.findViewById(R.id.et_find_code)).setText(server.codeFor(MEMBER));
        click(page.findViewById(R.id.btn_find_commit));
        waitFor(() -> page.findViewById(R.id.ll_pass).getVisibility() == View.VISIBLE);
        ((TextView) page.findViewById(R.id.et_modify_pwd_new)).setText("abc123");
        ((TextView) page.findViewById(R.id.et_modify_pwd_ok)).setText("abc124");
        click(page.findViewById(R.id.btn_modify_pwd_save));
        // Mismatched passwords are caught on the device, so the toast is read without waiting.
        assertEquals("两次密码不一致,请重新输入!", ShadowToast.getTextOfLatestToast());
        ((TextView) page.findViewById(R.id.et_modify_pwd_ok)).setText("abc123");
        click(page.findViewById(R.id.btn_modify_pwd_save));
        waitForToast("密码修改成功,请重新登录");
        // A changed password ends the session: LoginActivity is started, the token is cleared and
        // this screen finishes.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(App.getInstance().getToken());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchIdentity() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_tel, TWO_ROLES);
        click(login, R.id.tv_get_code);
        waitForToast("获取验证码成功,请注意查收!");
        type(login, R.id.et_code, server.codeFor(TWO_ROLES));
        click(login, R.id.btn_login);
        // With two roles, login ends in a role list. The wait covers both the list being created
        // and its first row being bound.
        waitFor(() -> login.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) login.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0) != null);
        ((RecyclerView) login.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(login::isFinishing);
        // Token of the role chosen at login, compared with the token after the switch.
        String personal = App.getInstance().getToken();
        Jobs.loadPersonInfo();
        Activity activity = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_set_switch).getVisibility());
        click(activity, R.id.rl_set_switch);
        // The role picker appears as a popup once it is shown.
        waitFor(() -> Jobs.latestPopup() != null && Jobs.latestPopup().isShowing());
        View picker = Jobs.latestPopup().getContentView();
        int[] at = new int[2];
        // The picker must start at the left edge and fit entirely within the screen height.
        picker.getLocationOnScreen(at);
        assertEquals(0, at[0]);
        assertTrue(at[1] + picker.getHeight() <= activity.getResources().getDisplayMetrics().heightPixels);
        ListView roles = Jobs.latestPopup().getContentView().findViewById(R.id.listView);
        assertEquals(2, roles.getAdapter().getCount());
        // Row 1 is built straight from the adapter, and the click goes on its name view.
        View team = roles.getAdapter().getView(1, null, roles);
        assertEquals("南站车队", text(team, R.id.tv_name));
        team.findViewById(R.id.tv_name).performClick();
        // Switching finishes the screen. The new token in App must differ from the first and match
        // the one saved under "token" through SPUtils.
        waitFor(activity::isFinishing);
        assertNotEquals(personal, App.getInstance().getToken());
        assertEquals(App.getInstance().getToken(), SPUtils.getSharedStringData(App.getInstance(), "token"));
        Jobs.loadPersonInfo();
        // The reloaded profile now has izLeaguer set.
        assertTrue(App.getInstance().getPersonInfo().izLeaguer);
    }

    @Test
    public void changeAvatarFromTheAlbumAndTheCamera() throws Exception {
        Activity activity = profile(MEMBER);
        click(activity, R.id.iv_head);
        Intent head = shadowOf(activity).getNextStartedActivity();
        assertEquals(HeadActivity.class.getName(), head.getComponent().getClassName());
        // The intent PersonalActivity started is reused to build HeadActivity, here and again for
        // the camera case.
        Activity headActivity = Robolectric.buildActivity(HeadActivity.class, head).setup().get();
        shadowOf(headActivity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // btn_camera starts an ACTION_PICK request, which the test answers with a picture file.
        click(headActivity, R.id.btn_camera);
        Intent pick = shadowOf(headActivity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A solid red 40x40 PNG, so a displayed pixel can be checked after the upload.
        File picture = File.createTempFile("head", ".png");
        Bitmap colour = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        colour.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            colour.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the pick request with the file's Uri as data.
        shadowOf(headActivity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        String before = App.getInstance().getPersonInfo().icon;
        // Retries the save for up to 5000 ms. Each pass clicks tv_menu, waits for any toast and
        // stops on the success text. The assertion after the loop fails if the deadline passed
        // first.
        long end = System.currentTimeMillis() + 5000;
        do {
            click(headActivity, R.id.tv_menu);
            Jobs.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } while (!"修改头像成功".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end);
        assertEquals("修改头像成功", ShadowToast.getTextOfLatestToast());
        assertTrue(headActivity.isFinishing());
        Jobs.loadPersonInfo();
        String uploaded = App.getInstance().getPersonInfo().icon;  // the path the server keeps it under
        assertNotEquals(before, uploaded);

        // a fresh load of the 我的 page shows the avatar the server hands back
        Activity home = Jobs.open(HomeActivity.class);
        click(home, R.id.ll_personal);
        ImageView avatar = Jobs.page(home, 3).findViewById(R.id.iv_userhard);
        // Waits until the avatar holds the loader's rounded drawable and the memory cache has an
        // entry for the uploaded path.
        waitFor(() -> avatar.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable && shown(uploaded) != null);
        int pixel = shown(uploaded).getPixel(20, 20);  // red, as the loader's RGB_565 keeps it
        // Pixel (20, 20) is the centre of the 40x40 image. RGB_565 stores red in five bits, so any
        // red channel above 0xF0 passes, while green and blue must be exactly zero.
        assertTrue(Color.red(pixel) > 0xF0 && Color.green(pixel) == 0 && Color.blue(pixel) == 0);

        // a photo taken with the camera is uploaded as it is saved
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage is reported mounted just before this and the camera permission is
        // granted after it, so the camera path can work with its output file.
        Activity camera = Jobs.open(HeadActivity.class, head);
        shadowOf(camera.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // btn_gallery starts the capture request, whose EXTRA_OUTPUT Uri gives the name the photo
        // is read under.
        click(camera, R.id.btn_gallery);
        Intent take = shadowOf(camera).getNextStartedActivityForResult().intent;
        Uri output = take.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the photo itself under nzkj/productfile in external storage, using the
        // last segment of that Uri as the file name.
        File photo = new File(Environment.getExternalStorageDirectory(), "nzkj/productfile/" + output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            colour.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera result carries no data, so the upload relies on the file written above.
        shadowOf(camera).receiveResult(take, Activity.RESULT_OK, new Intent());
        click(camera, R.id.tv_menu);
        waitFor(camera::isFinishing);
        Jobs.loadPersonInfo();
        // The second upload leaves yet another icon path in the profile.
        assertNotEquals(uploaded, App.getInstance().getPersonInfo().icon);
    }

    /** The picture of that path as the image loader holds it for display, or null. */
    private static Bitmap shown(String path) {
        // Keys are matched by containment, so a key that holds the path plus other text still
        // matches. Returns null when no key does.
        MemoryCache cache = ImageLoader.getInstance().getMemoryCache();
        for (String key : cache.keys()) {
            if (key.contains(path)) return cache.get(key);
        }
        return null;
    }

    @Test
    public void changeAvatarOpensAfterARestoredLogin() {
        logIn(server, MEMBER);
        App.getInstance().setToken(null);  // the app restarts: only the saved login is left
        App.getInstance().setLoginInfo(null);
        Activity home = Jobs.open(HomeActivity.class);
        // With the token and login info cleared, HomeActivity restores the login from saved data.
        // The wait ends once App holds the profile.
        waitFor(() -> App.getInstance().getPersonInfo() != null);
        click(home, R.id.ll_personal);
        // The name on the personal page launches PersonalActivity, and that launch intent is
        // replayed through Jobs.open. The same is done for HeadActivity below.
        click(Jobs.page(home, 3), R.id.tv_suerName);
        Activity personal = Jobs.open(PersonalActivity.class, shadowOf(home).getNextStartedActivity());
        click(personal, R.id.iv_head);
        Activity head = Jobs.open(HeadActivity.class, shadowOf(personal).getNextStartedActivity());
        // The title text shows that HeadActivity set itself up after the restored login.
        assertEquals("修改头像", text(head.findViewById(R.id.titleBar), R.id.tv_title));
    }
}

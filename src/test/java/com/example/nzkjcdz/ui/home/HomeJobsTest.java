/*
 * Checks the customer-service screen's chat and call actions behind a confirm dialog, the purchase
 * form's field checks, the service fragment's sections and tabs, and an update dialog that back
 * does not close. No server is started. Each test opens its screen with Jobs.open or Jobs.host,
 * and tearDown closes them all.
 */
package com.example.nzkjcdz.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.nzkjcdz.Jobs;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.ui.UnrealizedActivity;
import com.example.nzkjcdz.ui.home.activity.TheirActivity;
import com.example.nzkjcdz.ui.kf.activity.KfActivity;
import com.example.nzkjcdz.ui.service.fragment.ServiceFragment;
import com.example.nzkjcdz.utils.DialogUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.example.nzkjcdz.Jobs.click;
import static com.example.nzkjcdz.Jobs.clickDialog;
import static com.example.nzkjcdz.Jobs.dialogText;
import static com.example.nzkjcdz.Jobs.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page's customer service, and the screens that nothing in the app starts. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @After
    public void tearDown() {
        Jobs.closeAll();
    }

    @Test
    public void customerServiceChatsAndCallsAfterConfirming() {
        Activity activity = Jobs.open(KfActivity.class);
        assertEquals("客服QQ：10000001", ((TextView) activity.findViewById(R.id.tv_qq)).getText().toString());
        click(activity, R.id.btn_kf_qq);
        // The chat button first shows a confirm dialog naming the same number. Confirming starts
        // an intent for the chat client's URI.
        assertEquals("是否联系客服QQ: 10000001", dialogText(R.id.tv_vu_des));
        clickDialog(R.id.ok_btn);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000001",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Without CALL_PHONE the first tap only requests the permission. Once it is granted on the
        // application, a second tap and a confirm start an ACTION_CALL intent to the service
        // number.
        click(activity, R.id.btn_kf_call);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(activity, R.id.btn_kf_call);
        clickDialog(R.id.ok_btn);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4001234567", call.getDataString());
    }

    @Test
    public void qqNotInstalledIsToldAndCallCanBeCancelled() {
        Activity activity = Jobs.open(KfActivity.class);
        // checkActivities(true) makes Robolectric fail a start that no activity resolves. The chat
        // URI then fails, and the screen answers with its not-installed toast.
        shadowOf(App.getInstance()).checkActivities(true);
        click(activity, R.id.btn_kf_qq);
        clickDialog(R.id.ok_btn);
        assertEquals("检测到你还未安装QQ", ShadowToast.getTextOfLatestToast());

        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(activity, R.id.btn_kf_call);
        // Cancelling the call dialog closes it and starts nothing.
        clickDialog(R.id.cancle_btn);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void purchaseAsksForEachFieldThenCloses() {
        AppCompatActivity activity = Jobs.open(TheirActivity.class);
        assertEquals("绿色家园", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        click(activity, R.id.btn_purchase);
        // The purchase fragment is found by its tag. Its input fields are reached through the
        // activity's window, while its own button is clicked directly.
        Fragment purchase = activity.getSupportFragmentManager().findFragmentByTag("PurchaseFragment");
        Activity page = activity;
        click(purchase.getView().findViewById(R.id.btn_purchase));
        // The fields are checked in order: the addressee first, then the region once name and
        // phone are filled. A complete form finishes the activity.
        assertEquals("请填写收件人!", ShadowToast.getTextOfLatestToast());
        type(page, R.id.met_addressee, "张三");
        type(page, R.id.met_phone, "13800000001");
        click(purchase.getView().findViewById(R.id.btn_purchase));
        assertEquals("请填写所在地区!", ShadowToast.getTextOfLatestToast());
        type(page, R.id.met_region, "广东省深圳市");
        type(page, R.id.met_detailedAddress, "科技园一路1号");
        click(purchase.getView().findViewById(R.id.btn_purchase));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serviceSectionsFollowTheTabsAndOpenTheComingSoonPage() {
        ServiceFragment fragment = new ServiceFragment();
        AppCompatActivity activity = (AppCompatActivity) Jobs.host(fragment);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Three sections before any tab is picked. After the insurance tab is picked, the first
        // visible child belongs to insurance.
        assertEquals(3, list.getAdapter().getItemCount());
        click(activity, R.id.rb_insurance);
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_insurance)).isChecked());
        assertEquals("保险", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        click(list.getChildAt(0).findViewById(R.id.ll_sub));
        // The sub-item starts UnrealizedActivity through the application context, so the started
        // intent is read from the App's shadow.
        assertEquals(UnrealizedActivity.class.getName(),
                shadowOf(App.getInstance()).getNextStartedActivity().getComponent().getClassName());
        // Detach and attach rebuild the fragment's view. The count stays at 3, so sections are not
        // appended again, and the fragment is removed at the end.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    @Test
    public void updateDialogStaysUntilTheCallerClosesIt() {
        Activity activity = Jobs.open(TheirActivity.class);
        new DialogUtils().showUpdateDialog(activity);
        // A back press on the update dialog leaves it showing.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

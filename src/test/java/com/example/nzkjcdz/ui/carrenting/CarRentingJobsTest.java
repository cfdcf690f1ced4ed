package com.example.nzkjcdz.ui.carrenting;

import android.app.Activity;
import android.content.Intent;
import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.nzkjcdz.Jobs;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.carrenting.activity.AppointmentCarActivity;
import com.example.nzkjcdz.ui.carrenting.activity.PileBuildingActivity;
import com.example.nzkjcdz.ui.carrenting.fragment.CarRentingFragment;
import com.example.nzkjcdz.ui.home.activity.EventActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import stubserver.PlatformServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The car screens: the buy/rent catalogue and the bookings. */
@RunWith(RobolectricTestRunner.class)
public class CarRentingJobsTest {

    @Test
    public void carCatalogueOpensTheCarsPage() {
        // CarRentingFragment runs inside a bare host activity because no screen of the app starts
        // it.
        Activity activity = Jobs.host(new CarRentingFragment());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Idling lets the adapter fill and the RecyclerView lay out, so view holders exist for the
        // clicks below.
        shadowOf(getMainLooper()).idle();
        assertEquals(6, list.getAdapter().getItemCount());
        // The item at position 1 is expected to open EventActivity, with the URL and the title
        // passed as extras.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://cars.example/wechat/index.php/Home/wechat/dfgei6", intent.getStringExtra("url"));
        assertEquals("买/租车", intent.getStringExtra("title"));
    }

    @Test
    public void bookATestDrive() {
        PlatformServer server = Jobs.server();
        try {
            // Booking needs a logged-in member, so the SMS login runs first against the same
            // server.
            Jobs.logIn(server, "13800000001");
            Activity activity = Robolectric.buildActivity(AppointmentCarActivity.class).setup().get();
            RecyclerView cars = activity.findViewById(R.id.recyclerView);
            shadowOf(getMainLooper()).idle();
            assertEquals(6, cars.getAdapter().getItemCount());
            // Tapping the first car is expected to add a fragment tagged
            // "AppointmentCarDetailsFragment", which is looked up by that tag.
            cars.findViewHolderForAdapterPosition(0).itemView.performClick();
            shadowOf(getMainLooper()).idle();
            View page = ((AppCompatActivity) activity).getSupportFragmentManager()
                    .findFragmentByTag("AppointmentCarDetailsFragment").getView();
            assertEquals("已选车型:荣威 ERX5", ((TextView) page.findViewById(R.id.tv_carType)).getText().toString());
            ((TextView) page.findViewById(R.id.tv_name)).setText("张三");
            ((TextView) page.findViewById(R.id.tv_phone)).setText("1380000");
            // "1380000" has only seven digits, so the form must refuse it with a toast and send
            // nothing.
            Jobs.click(page.findViewById(R.id.bt_confirm));
            assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());
            // The contract link opens a "PrivacyTreatiesFragment" with text, and its back button
            // is pressed before the form is completed.
            Jobs.click(page.findViewById(R.id.tv_contract));
            View privacy = ((AppCompatActivity) activity).getSupportFragmentManager()
                    .findFragmentByTag("PrivacyTreatiesFragment").getView();
            assertTrue(((TextView) privacy.findViewById(R.id.tv_content)).getText().length() > 0);
            Jobs.click(privacy.findViewById(R.id.iv_back));
            ((TextView) page.findViewById(R.id.tv_phone)).setText("13800000001");
            Jobs.click(page.findViewById(R.id.tv_time));
            // Confirming the date dialog without changing it is expected to put today's date in
            // tv_time.
            Jobs.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            // Locale.ROOT keeps digits and separators fixed whatever the machine's locale is.
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
            assertEquals(today, ((TextView) page.findViewById(R.id.tv_time)).getText().toString());
            Jobs.click(page.findViewById(R.id.bt_confirm));
            // Both conditions are needed: the server stores the booking before the reply is
            // handled, and the dialog with tv_vu_title only appears afterwards.
            Jobs.waitFor(() -> server.bookings().size() == 1 && ShadowDialog.getLatestDialog().findViewById(R.id.tv_vu_title) != null);
            assertEquals("预约成功", Jobs.dialogText(R.id.tv_vu_title));
            JsonObject booking = server.bookings().get(0);
            assertEquals("reservationDrive", booking.get("kind").getAsString());
            assertEquals("荣威 ERX5", booking.get("carType").getAsString());
            assertEquals(today, booking.get("subscribeDate").getAsString());
            // Pressing OK in the success dialog must remove the details fragment, so the tag
            // lookup gives null.
            Jobs.clickDialog(R.id.ok_btn);
            assertEquals(null, ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("AppointmentCarDetailsFragment"));
        } finally {
            // Stops the server even when an assert fails, so the port is free for the next test.
            server.stop();
        }
    }

    @Test
    public void bookPileBuildingWithPhotos() throws Exception {
        PlatformServer server = Jobs.server();
        try {
            Jobs.logIn(server, "13800000001");
            Activity activity = Robolectric.buildActivity(PileBuildingActivity.class).setup().get();
            shadowOf(getMainLooper()).idle();
            ((TextView) activity.findViewById(R.id.tv_name)).setText("张三");
            ((TextView) activity.findViewById(R.id.tv_phone)).setText("13800000001");
            ((TextView) activity.findViewById(R.id.tv_number)).setText("0");
            ((TextView) activity.findViewById(R.id.tv_address)).setText("南站停车场B2");
            // A parking-space count of 0 is refused with a toast before any request is sent.
            Jobs.click(activity, R.id.bt_confirm);
            assertEquals("请建桩充电车位数量必须大于0!", ShadowToast.getTextOfLatestToast());
            ((TextView) activity.findViewById(R.id.tv_number)).setText("2");
            // These two choices are expected to be stored by the server as pileType "LiZhuShi" and
            // parkingSpace "ZuHu".
            Jobs.click(activity, R.id.ll_vertical_column);
            Jobs.click(activity, R.id.rb_tenant);

            // Granting storage and camera up front lets the photo picker open without a permission
            // prompt.
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            ViewGroup photos = activity.findViewById(R.id.add_photos);
            // Measuring at 480 px wide and laying out gives the photo group real bounds before its
            // first child is clicked.
            photos.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            photos.layout(0, 0, 480, photos.getMeasuredHeight());
            Jobs.click(photos.getChildAt(0));
            // The picker's intent is kept so that the result below can be delivered against it.
            Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
            ArrayList<String> picked = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                File photo = File.createTempFile("parking", ".png");
                try (FileOutputStream out = new FileOutputStream(photo)) {
                    // Each file holds the first four bytes of the PNG signature plus its index
                    // byte, so the two photos differ.
                    out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i});
                }
                picked.add(photo.getPath());
            }
            // The picked paths come back under "EXTRA_SELECTED_IMAGES", as the screen's result
            // handler is expected to read them.
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", picked));
            Jobs.click(activity, R.id.bt_confirm);
            Jobs.waitFor(() -> server.bookings().size() == 1 && ShadowDialog.getLatestDialog().findViewById(R.id.tv_vu_title) != null);
            assertEquals("预约成功", Jobs.dialogText(R.id.tv_vu_title));
            JsonObject booking = server.bookings().get(0);
            assertEquals("reservationConstruction", booking.get("kind").getAsString());
            assertEquals("LiZhuShi", booking.get("pileType").getAsString());
            assertEquals("ZuHu", booking.get("parkingSpace").getAsString());
            assertEquals("2", booking.get("powerCarNumber").getAsString());
            // Both picked photos must reach the server in parkingEnvironmentPicture.
            assertEquals(2, booking.getAsJsonArray("parkingEnvironmentPicture").size());
            Jobs.clickDialog(R.id.ok_btn);
            // Pressing OK here is expected to finish the activity, not just close the dialog.
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }
}

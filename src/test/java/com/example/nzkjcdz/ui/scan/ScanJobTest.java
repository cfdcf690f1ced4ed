/*
 * Tests the scan flow under Robolectric: frame() draws a picture and names its file in the
 * camera.frame system property, and the scan screen is then opened to read it. The screen started
 * next depends on the text: a pile code leads to the gun list, a pile code with a gun goes
 * straight to the terminal, a vending code goes to the shop, and a picture without a code shows a
 * failure panel with retry and cancel. Each test logs in first and clears the property at the end,
 * so no later test reads an old picture.
 */
package com.example.nzkjcdz.ui.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.nzkjcdz.Jobs;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.ui.scan.activity.ScanActivity;
import com.example.nzkjcdz.ui.scan.activity.SelectActivity;
import com.example.nzkjcdz.ui.scan.bean.ScanInfo;
import com.example.nzkjcdz.ui.shopping.activity.ShoppingActivity;
import com.example.nzkjcdz.ui.site.activity.TerminalDetailsActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import camera.CameraDevice;
import stubserver.PlatformServer;

import static com.example.nzkjcdz.Jobs.click;
import static com.example.nzkjcdz.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning a code with the camera stand-in, then choosing the gun of the scanned pile. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobTest {
    private PlatformServer server;

    @Before
    public void setUp() {
        server = Jobs.server();
        Jobs.logIn(server, "13800000001");
        // Camera permission is granted up front so the scan screen needs no prompt.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        Jobs.closeAll();
        System.clearProperty("camera.frame");
        server.stop();
    }

    /** A picture holding the text as a QR code in its middle (or a blank picture for null). */
    static void frame(String text) throws Exception {
        BufferedImage image = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
        // A new TYPE_INT_RGB image starts all black, so it is painted white before the dark
        // modules go on.
        for (int x = 0; x < 600; x++) for (int y = 0; y < 600; y++) image.setRGB(x, y, 0xFFFFFF);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            // The 200×200 code is drawn from (200, 200), which centres it in the 600×600 picture
            // with 200 pixels of white on each side.
            for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) if (code.get(x, y)) image.setRGB(200 + x, 200 + y, 0);
        }
        File file = File.createTempFile("frame", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        System.setProperty("camera.frame", file.getPath());
    }

    private static Intent scanned(String text) throws Exception {
        frame(text);
        Activity scan = Jobs.open(ScanActivity.class);
        // The scan screen finishes once it has acted on a code; whatever it started is then next
        // on the application's queue, or null if it started nothing.
        waitFor(scan::isFinishing);
        return shadowOf(App.getInstance()).getNextStartedActivity();
    }

    @Test
    public void scanPileThenChooseGun() throws Exception {
        Intent intent = scanned("pile,10001");
        assertEquals(SelectActivity.class.getName(), intent.getComponent().getClassName());
        // The pile number is the field after "pile".
        assertEquals("10001", ((ScanInfo) intent.getSerializableExtra("scanInfo")).pileNo);

        Activity select = Jobs.open(SelectActivity.class, intent);
        RecyclerView list = select.findViewById(R.id.recyclerView);
        // Both guns must be in the adapter and row 1 laid out before its view holder can be used.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("天河南站充电站", ((TextView) select.findViewById(R.id.tv_site_name)).getText().toString());
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        // Row 1 is gun B; tapping it opens the terminal screen with pile id 11 and gun number 1
        // for pile 10001.
        assertEquals("电桩号：1号直流桩 - B", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        second.performClick();
        Intent details = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(TerminalDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("11", details.getStringExtra("pileid"));
        assertEquals("1", details.getStringExtra("gunno"));
    }

    @Test
    public void gunCodeOpensItsTerminalAtOnce() throws Exception {
        Intent intent = scanned("pile,10001,0");
        Activity select = Jobs.open(SelectActivity.class, intent);
        // With a gun in the code, the gun list finishes by itself and opens gun 0's terminal
        // without any tap.
        waitFor(select::isFinishing);
        Intent details = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(TerminalDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("0", details.getStringExtra("gunno"));
    }

    @Test
    public void vendingMachineCodeOpensTheShop() throws Exception {
        Intent intent = scanned("vending,V001");
        assertEquals(ShoppingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("V001", intent.getStringExtra("deviceNo"));
    }

    @Test
    public void pictureWithoutCodeOffersRetryAndCancel() throws Exception {
        frame(null);
        Activity scan = Jobs.open(ScanActivity.class);
        waitFor(() -> scan.findViewById(R.id.rl_fail).getVisibility() == View.VISIBLE);
        // On failure the scanning view is hidden and the failure panel is shown.
        assertEquals(View.GONE, scan.findViewById(R.id.rl_scavenging).getVisibility());

        click(scan, R.id.btn_capture_light);
        // The light button switches the torch on and its label changes with it.
        assertTrue(CameraDevice.isTorchOn());
        assertEquals("关灯", ((TextView) scan.findViewById(R.id.btn_capture_light)).getText().toString());

        // The next picture is set before Retry so the retried scan reads the new code.
        frame("pile,20001");
        click(scan, R.id.bt_retry);
        waitFor(scan::isFinishing);
        assertEquals(SelectActivity.class.getName(),
                shadowOf(App.getInstance()).getNextStartedActivity().getComponent().getClassName());

        frame(null);
        Activity again = Jobs.open(ScanActivity.class);
        waitFor(() -> again.findViewById(R.id.rl_fail).getVisibility() == View.VISIBLE);
        // Cancel only finishes the screen; nothing is started.
        click(again, R.id.bt_cancel);
        assertTrue(again.isFinishing());
        assertNull(shadowOf(App.getInstance()).getNextStartedActivity());
    }

    @Test
    public void leavingBeforeTheGunsArrive() throws Exception {
        Intent intent = scanned("pile,10001");
        synchronized (server) {  // the server answers once the screen is gone
            // The gun list is set up and torn down while the test holds the server's monitor; the
            // log entry then shows the reply arrived after the screen was gone, and nothing was
            // started from it.
            ActivityController<SelectActivity> select = Robolectric.buildActivity(SelectActivity.class, intent).setup();
            select.pause().stop().destroy();
        }
        waitFor(() -> !ShadowLog.getLogsForTag("获取枪成功").isEmpty());
        assertNull(shadowOf(App.getInstance()).getNextStartedActivity());
    }
}

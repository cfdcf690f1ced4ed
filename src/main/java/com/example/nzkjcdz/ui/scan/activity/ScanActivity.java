/*
 * A camera QR scanner. The camera opens in onResume once permission is held and is released in
 * onPause. scan pulls one frame at a time and retries every 500 ms while none is available. A
 * frame is cropped to the on-screen scan box, decoded with ZXing on a pool thread, and the text
 * returns to the main thread in onDecoded. The scanning flag controls the loop: scan clears it
 * when it takes a frame, and openCamera or the retry button sets it again. Pile codes open
 * SelectActivity, vending codes open ShoppingActivity, and anything else shows the failure panel.
 */
package com.example.nzkjcdz.ui.scan.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.activity.BaseActivity;
import com.example.nzkjcdz.ui.scan.bean.ScanInfo;
import com.example.nzkjcdz.ui.shopping.activity.ShoppingActivity;
import com.example.nzkjcdz.utils.ThreadPoolUtils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import camera.CameraDevice;

/**
 * 扫码:识别取景框内的二维码。桩的码为 "pile,桩号[,枪号]",售货机的码为 "vending,售货机编号"
 */
public class ScanActivity extends BaseActivity {
    private static final int REQUEST_CAMERA = 1;

    LinearLayout mContainer;
    SurfaceView surfaceView;
    RelativeLayout mCropLayout;
    TitleBarLayout titleBar;
    LinearLayout ll_capture_qh;
    Button mIvLight;
    RelativeLayout rl_fail;
    RelativeLayout rl_scavenging;

    private CameraDevice camera;
    /**
     * True only while the loop may take another frame. scan clears it as soon as it takes a frame,
     * so only one decode runs at a time.
     */
    private boolean scanning;
    /**
     * Created with the activity, so it posts to the main thread. It carries the 500 ms retries and
     * the decode results.
     */
    private final Handler handler = new Handler();
    /**
     * A single shared Runnable, so onPause can cancel a pending retry with removeCallbacks.
     */
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            scan();
        }
    };

    @Override
    protected View getTitleBar() {
        return titleBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initData() {
        titleBar.setTitle("扫一扫");
        titleBar.setBackVisibility(View.VISIBLE);
        titleBar.setBackOnClick(this);
        mIvLight.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permission is checked on every resume, not just once, because it can be revoked while
        // the screen is in the background.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, is treated as a denial and
        // closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            showShortToast("请允许使用相机后再扫码");
            finish();
        }
    }

    private void openCamera() {
        // onPause sets camera to null, so after a normal pause and resume a fresh camera is opened
        // here.
        if (camera == null) {
            camera = CameraDevice.open();
        }
        scanning = true;
        mContainer.post(nextFrame); // once the scan frame is laid out
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A nextFrame posted through mContainer is not in this handler's queue, so removeCallbacks
        // cannot cancel it. It still does nothing, because scan returns early while scanning is
        // false and camera is null.
        scanning = false;
        handler.removeCallbacks(nextFrame);
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * 取一帧,无画面时稍后再取;有画面时在后台识别取景框内的二维码
     */
    private void scan() {
        if (!scanning || camera == null) {
            return;
        }
        final Bitmap frame = camera.takeFrame();
        if (frame == null) {
            // With no frame yet, for example just after opening, scanning is left true and the
            // same Runnable is scheduled again.
            handler.postDelayed(nextFrame, 500);
            return;
        }
        // Stops the loop while this frame is decoded. onDecoded then either leaves the screen or
        // shows the failure panel, and the loop resumes only through bt_retry.
        scanning = false;
        rl_fail.setVisibility(View.GONE);
        rl_scavenging.setVisibility(View.VISIBLE);
        // The crop is computed here on the main thread because it reads view positions. Only the
        // pixel copy and the decoding go to the pool.
        final int[] crop = cropRect(frame);
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final String text = decode(frame, crop);
                // Sends the result back to the main thread because onDecoded changes views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDecoded(text);
                    }
                });
            }
        });
    }

    /**
     * 取景框在画面中的位置:left, top, width, height
     */
    private int[] cropRect(Bitmap frame) {
        // Maps the scan box from view coordinates to frame pixels by scaling its offset inside
        // mContainer. For example, a 1080x1920 frame over a 540x960 container gives a scale of 2,
        // so a 300x300 box at offset (120,200) becomes left 240, top 400, width 600 and height
        // 600.
        int width = frame.getWidth();
        int height = frame.getHeight();
        // Before layout the container has no size, so the whole frame is used instead of dividing
        // by zero.
        if (mContainer.getWidth() == 0 || mContainer.getHeight() == 0) {
            return new int[]{0, 0, width, height};
        }
        int[] crop = new int[2];
        int[] container = new int[2];
        mCropLayout.getLocationInWindow(crop);
        mContainer.getLocationInWindow(container);
        float scaleX = (float) width / mContainer.getWidth();
        float scaleY = (float) height / mContainer.getHeight();
        // Offsets below 0 become 0. The width and height below are capped at the distance from the
        // offset to the frame edge.
        int left = Math.max(0, (int) ((crop[0] - container[0]) * scaleX));
        int top = Math.max(0, (int) ((crop[1] - container[1]) * scaleY));
        return new int[]{left, top,
                Math.min(width - left, (int) (mCropLayout.getWidth() * scaleX)),
                Math.min(height - top, (int) (mCropLayout.getHeight() * scaleY))};
    }

    /**
     * Copies the crop's pixels with a stride equal to the crop width and passes them to
     * QRCodeReader. It returns null when no code is found or any step throws, and runs off the
     * main thread.
     */
    private static String decode(Bitmap frame, int[] crop) {
        try {
            int[] pixels = new int[crop[2] * crop[3]];
            frame.getPixels(pixels, 0, crop[2], crop[0], crop[1], crop[2], crop[3]);
            RGBLuminanceSource source = new RGBLuminanceSource(crop[2], crop[3], pixels);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    private void onDecoded(String text) {
        // The decode can finish after the user has left, so a result for a finishing activity is
        // dropped.
        if (isFinishing()) {
            return;
        }
        rl_scavenging.setVisibility(View.GONE);
        // Null text gives an empty array, which matches neither branch, so the failure panel is
        // shown.
        String[] parts = text == null ? new String[0] : text.split(",");
        // A pile code needs at least two fields. For example, "pile,A" gives gun number "",
        // "pile,A,B" gives "B", and any fields after the third are ignored.
        if (parts.length >= 2 && parts[0].equals("pile")) {
            ScanInfo scanInfo = new ScanInfo();
            scanInfo.pileNo = parts[1];
            scanInfo.gunNo = parts.length > 2 ? parts[2] : "";
            Intent intent = new Intent(this, SelectActivity.class);
            intent.putExtra("scanInfo", scanInfo);
            startActivity(intent);
            finish();
        } else if (parts.length == 2 && parts[0].equals("vending")) {
            Intent intent = new Intent(this, ShoppingActivity.class);
            intent.putExtra("deviceNo", parts[1]);
            startActivity(intent);
            finish();
        } else {
            // scanning stays false here, so no new frame is taken until bt_retry is pressed.
            rl_fail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.bt_cancel:
                finish();
                break;
            case R.id.bt_retry:
                rl_fail.setVisibility(View.GONE);
                // Restarts the loop by hand. scan returns at once if the camera has already been
                // released.
                scanning = true;
                scan();
                break;
            case R.id.btn_capture_light:
                // The torch state is read from CameraDevice statically. It is read again after the
                // call so the label matches the real state, including when no camera is open.
                boolean on = !CameraDevice.isTorchOn();
                if (camera != null) {
                    camera.setTorch(on);
                }
                mIvLight.setText(CameraDevice.isTorchOn() ? "关灯" : "开灯");
                break;
        }
    }
}

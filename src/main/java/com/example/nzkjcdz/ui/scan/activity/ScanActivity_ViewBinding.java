/*
 * Connects a ScanActivity to its layout. The constructor finds eight required views by id, assigns
 * them to the activity's fields and routes clicks on the retry and cancel buttons to the
 * activity's onClick. unbind reverses this by clearing those fields and listeners, and it may run
 * only once per binding.
 */
package com.example.nzkjcdz.ui.scan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.view.TitleBarLayout;

public class ScanActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as cleared.
   */
  private ScanActivity target;

  /**
   * Kept so that unbind can detach the listener the constructor set.
   */
  private View btRetryView;
  private View btCancelView;

  @UiThread
  public ScanActivity_ViewBinding(ScanActivity target) {
    // Uses the window's decor view as the root, so every bound id is looked up in the activity's
    // whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanActivity_ViewBinding(final ScanActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class fails here, and the quoted
    // field name goes into that error message.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.capture_containter, "field 'mContainer'", LinearLayout.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.capture_preview, "field 'surfaceView'", SurfaceView.class);
    target.mCropLayout = Utils.findRequiredViewAsType(source, R.id.capture_crop_view, "field 'mCropLayout'", RelativeLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBarLayout.class);
    target.ll_capture_qh = Utils.findRequiredViewAsType(source, R.id.ll_capture_qh, "field 'll_capture_qh'", LinearLayout.class);
    target.mIvLight = Utils.findRequiredViewAsType(source, R.id.btn_capture_light, "field 'mIvLight'", Button.class);
    target.rl_fail = Utils.findRequiredViewAsType(source, R.id.rl_fail, "field 'rl_fail'", RelativeLayout.class);
    target.rl_scavenging = Utils.findRequiredViewAsType(source, R.id.rl_scavenging, "field 'rl_scavenging'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bt_retry, "method 'onClick'");
    btRetryView = view;
    // The debouncing listener drops a click that arrives before its reset has run, so a quick
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both buttons share the activity's onClick, which tells them apart by view id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_cancel, "method 'onClick'");
    btCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanActivity target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding counts as released before the fields are reset.
    this.target = null;

    target.mContainer = null;
    target.surfaceView = null;
    target.mCropLayout = null;
    target.titleBar = null;
    target.ll_capture_qh = null;
    target.mIvLight = null;
    target.rl_fail = null;
    target.rl_scavenging = null;

    // Detaches the listeners so the buttons no longer hold the activity through them.
    btRetryView.setOnClickListener(null);
    btRetryView = null;
    btCancelView.setOnClickListener(null);
    btCancelView = null;
  }
}

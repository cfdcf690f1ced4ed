/*
 * Connects PileBuildingFragment's annotated fields to views in the inflated layout and sends
 * clicks on the wall-hanging panel, vertical-column panel and confirm button to its onClick. The
 * constructor looks up each view by id and fails at once if one is missing or of the wrong type.
 * unbind releases the same fields and listeners, and can run only once per binding.
 */
package com.example.nzkjcdz.ui.carrenting.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

public class PileBuildingFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind and then serves as the marker that the bindings are gone.
   */
  private PileBuildingFragment target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View llWallHangingView;
  private View llVerticalColumnView;
  private View btConfirmView;

  @UiThread
  public PileBuildingFragment_ViewBinding(final PileBuildingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view is not of the given class;
    // the quoted text names the field in that error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBarLayout.class);
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
    target.rb_owner = Utils.findRequiredViewAsType(source, R.id.rb_owner, "field 'rb_owner'", RadioButton.class);
    target.rb_tenant = Utils.findRequiredViewAsType(source, R.id.rb_tenant, "field 'rb_tenant'", RadioButton.class);
    target.rb_other = Utils.findRequiredViewAsType(source, R.id.rb_other, "field 'rb_other'", RadioButton.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", MaterialEditText.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", MaterialEditText.class);
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", MaterialEditText.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", MaterialEditText.class);
    target.iv_vertical_column = Utils.findRequiredViewAsType(source, R.id.iv_vertical_column, "field 'iv_vertical_column'", ImageView.class);
    target.iv_wall_hanging = Utils.findRequiredViewAsType(source, R.id.iv_wall_hanging, "field 'iv_wall_hanging'", ImageView.class);
    target.photoLayout = Utils.findRequiredViewAsType(source, R.id.add_photos, "field 'photoLayout'", BGASortableNinePhotoLayout.class);
    // The same local variable is reused for each clickable view, and each view is stored in its
    // own field before its listener is attached.
    view = Utils.findRequiredView(source, R.id.ll_wall_hanging, "method 'onClick'");
    llWallHangingView = view;
    // The debouncing wrapper lets ButterKnife drop rapid repeat taps before forwarding the click
    // to the fragment's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_vertical_column, "method 'onClick'");
    llVerticalColumnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_confirm, "method 'onClick'");
    btConfirmView = view;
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
    PileBuildingFragment target = this.target;
    // A second call throws because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view hierarchy.
    target.titleBar = null;
    target.rg = null;
    target.rb_owner = null;
    target.rb_tenant = null;
    target.rb_other = null;
    target.tv_name = null;
    target.tv_phone = null;
    target.tv_number = null;
    target.tv_address = null;
    target.iv_vertical_column = null;
    target.iv_wall_hanging = null;
    target.photoLayout = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // anonymous listener classes.
    llWallHangingView.setOnClickListener(null);
    llWallHangingView = null;
    llVerticalColumnView.setOnClickListener(null);
    llVerticalColumnView = null;
    btConfirmView.setOnClickListener(null);
    btConfirmView = null;
  }
}

/*
 * Connects DynamicFragment's view fields to the inflated layout and later clears them, as
 * ButterKnife's Unbinder. The constructor looks up each required view by id and throws if a view
 * is missing or has the wrong type. unbind sets the same fields to null and can succeed only once.
 */
package com.example.nzkjcdz.ui.mydynamic.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.view.TitleBarLayout;

public class DynamicFragment_ViewBinding implements Unbinder {
  private DynamicFragment target;

  @UiThread
  public DynamicFragment_ViewBinding(DynamicFragment target, View source) {
    this.target = target;

    // The quoted field name goes into the exception message when the lookup fails.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBarLayout.class);
    target.mRgComment = Utils.findRequiredViewAsType(source, R.id.rg_comment, "field 'mRgComment'", RadioGroup.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.rb_comment = Utils.findRequiredViewAsType(source, R.id.rb_comment, "field 'rb_comment'", RadioButton.class);
    target.rb_community = Utils.findRequiredViewAsType(source, R.id.rb_community, "field 'rb_community'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicFragment target = this.target;
    // A second unbind throws, because the first call sets target to null right below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.mRgComment = null;
    target.mViewPager = null;
    target.rb_comment = null;
    target.rb_community = null;
  }
}

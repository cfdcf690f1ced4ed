/*
 * Binds CityPickerActivity's views and its city-label click, then releases them in unbind. The
 * constructor looks up the title bar, city label, empty-state layout and prompt text under a
 * source view and writes them into the activity's fields. A click on the city label goes back to
 * the activity's onClick. unbind nulls those fields and detaches the listener, and can run only
 * once per binding.
 */
package com.example.nzkjcdz.ui.site.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.view.TitleBarLayout;

public class CityPickerActivity_ViewBinding implements Unbinder {
  private CityPickerActivity target;

  private View tvCityView;

  @UiThread
  public CityPickerActivity_ViewBinding(CityPickerActivity target) {
    // With no explicit root, views are looked up under the window's decor view, so the activity's
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CityPickerActivity_ViewBinding(final CityPickerActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBarLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_city, "field 'tv_city' and method 'onClick'");
    target.tv_city = Utils.castView(view, R.id.tv_city, "field 'tv_city'", TextView.class);
    // Kept so unbind can still detach the click listener after the activity's field has been
    // cleared.
    tvCityView = view;
    // The debouncing listener drops rapid repeat taps, so onClick is not triggered twice by one
    // quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mViewEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'mViewEmpty'", RelativeLayout.class);
    target.tv_prompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'tv_prompt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CityPickerActivity target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.tv_city = null;
    target.mViewEmpty = null;
    target.tv_prompt = null;

    tvCityView.setOnClickListener(null);
    tvCityView = null;
  }
}

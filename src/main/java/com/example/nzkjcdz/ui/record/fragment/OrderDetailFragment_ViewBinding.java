/*
 * Connects an OrderDetailFragment to its inflated layout. The constructor finds the title bar and
 * fifteen text views by id and writes them into the fragment's @BindView fields, and unbind clears
 * them again. Binding must happen on the UI thread with a root view containing every id, and each
 * instance can be unbound once.
 */
package com.example.nzkjcdz.ui.record.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.view.TitleBarLayout;

public class OrderDetailFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null afterwards marks the binding as cleared.
   */
  private OrderDetailFragment target;

  @UiThread
  public OrderDetailFragment_ViewBinding(OrderDetailFragment target, View source) {
    this.target = target;

    // A missing id or a view of a different class makes the lookup fail immediately, naming the
    // field in the error. The ids here mirror the @BindView annotations in OrderDetailFragment.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBarLayout.class);
    target.tv_code = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tv_code'", TextView.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    target.tv_site_name = Utils.findRequiredViewAsType(source, R.id.tv_site_name, "field 'tv_site_name'", TextView.class);
    target.tv_gunno = Utils.findRequiredViewAsType(source, R.id.tv_gunno, "field 'tv_gunno'", TextView.class);
    target.tv_addr = Utils.findRequiredViewAsType(source, R.id.tv_addr, "field 'tv_addr'", TextView.class);
    target.tv_cdfinish_money = Utils.findRequiredViewAsType(source, R.id.tv_cdfinish_money, "field 'tv_cdfinish_money'", TextView.class);
    target.tv_electricity = Utils.findRequiredViewAsType(source, R.id.tv_electricity, "field 'tv_electricity'", TextView.class);
    target.tv_consuming = Utils.findRequiredViewAsType(source, R.id.tv_consuming, "field 'tv_consuming'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.tv_star_time = Utils.findRequiredViewAsType(source, R.id.tv_star_time, "field 'tv_star_time'", TextView.class);
    target.tv_stop_time = Utils.findRequiredViewAsType(source, R.id.tv_stop_time, "field 'tv_stop_time'", TextView.class);
    target.tv_electricPrice = Utils.findRequiredViewAsType(source, R.id.tv_electricPrice, "field 'tv_electricPrice'", TextView.class);
    target.tv_servicePrice = Utils.findRequiredViewAsType(source, R.id.tv_servicePrice, "field 'tv_servicePrice'", TextView.class);
    target.tv_parkingPrice = Utils.findRequiredViewAsType(source, R.id.tv_parkingPrice, "field 'tv_parkingPrice'", TextView.class);
    target.tv_discount = Utils.findRequiredViewAsType(source, R.id.tv_discount, "field 'tv_discount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailFragment target = this.target;
    // Reading and clearing target before touching the fields means a repeated unbind throws
    // instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset here, so the fragment keeps no references to the
    // destroyed views.
    target.titleBar = null;
    target.tv_code = null;
    target.tv_type = null;
    target.tv_site_name = null;
    target.tv_gunno = null;
    target.tv_addr = null;
    target.tv_cdfinish_money = null;
    target.tv_electricity = null;
    target.tv_consuming = null;
    target.tv_money = null;
    target.tv_star_time = null;
    target.tv_stop_time = null;
    target.tv_electricPrice = null;
    target.tv_servicePrice = null;
    target.tv_parkingPrice = null;
    target.tv_discount = null;
  }
}

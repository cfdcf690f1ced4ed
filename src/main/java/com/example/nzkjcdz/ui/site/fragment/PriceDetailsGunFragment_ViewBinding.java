/*
 * Binds the fragment's annotated view fields. The constructor looks up each required view by id in
 * source, checks its type and stores it in the matching field. unbind clears all of those fields
 * again. One binding serves one fragment and can be unbound once.
 */
package com.example.nzkjcdz.ui.site.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.view.ScrollListView;
import com.example.nzkjcdz.view.TitleBarLayout;

public class PriceDetailsGunFragment_ViewBinding implements Unbinder {
  private PriceDetailsGunFragment target;

  @UiThread
  public PriceDetailsGunFragment_ViewBinding(PriceDetailsGunFragment target, View source) {
    // The target is kept so that unbind can clear its fields. findRequiredViewAsType fails at once
    // if a view is missing from the layout or has another type, naming the quoted field in its
    // message.
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBarLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ScrollListView.class);
    target.lv_parking = Utils.findRequiredViewAsType(source, R.id.lv_parking, "field 'lv_parking'", ScrollListView.class);
    target.tv_item_select_site_number = Utils.findRequiredViewAsType(source, R.id.tv_item_select_site_number, "field 'tv_item_select_site_number'", TextView.class);
    target.tv_appointment = Utils.findRequiredViewAsType(source, R.id.tv_appointment, "field 'tv_appointment'", TextView.class);
    target.tv_charCost = Utils.findRequiredViewAsType(source, R.id.tv_charCost, "field 'tv_charCost'", TextView.class);
    target.tv_serviceCost = Utils.findRequiredViewAsType(source, R.id.tv_serviceCost, "field 'tv_serviceCost'", TextView.class);
    target.ll_charCost = Utils.findRequiredViewAsType(source, R.id.ll_charCost, "field 'll_charCost'", LinearLayout.class);
    target.ll_serviceCost = Utils.findRequiredViewAsType(source, R.id.ll_serviceCost, "field 'll_serviceCost'", LinearLayout.class);
    target.tv_parking = Utils.findRequiredViewAsType(source, R.id.tv_parking, "field 'tv_parking'", TextView.class);
    target.tv_field = Utils.findRequiredViewAsType(source, R.id.tv_field, "field 'tv_field'", TextView.class);
    target.iv_item_select_state = Utils.findRequiredViewAsType(source, R.id.iv_item_select_state, "field 'iv_item_select_state'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PriceDetailsGunFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the fragment's references to this layout's views; the fields must
    // not be used after this.
    target.titleBar = null;
    target.listView = null;
    target.lv_parking = null;
    target.tv_item_select_site_number = null;
    target.tv_appointment = null;
    target.tv_charCost = null;
    target.tv_serviceCost = null;
    target.ll_charCost = null;
    target.ll_serviceCost = null;
    target.tv_parking = null;
    target.tv_field = null;
    target.iv_item_select_state = null;
  }
}

/*
 * Binds the views of the purchase form layout into the fragment's fields and forwards clicks on
 * the purchase button to the fragment's onClick. Unbind reverses every assignment. The constructor
 * must run on the UI thread after the layout is inflated, and unbind may run only once per
 * binding.
 */
package com.example.nzkjcdz.ui.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

public class PurchaseFragment_ViewBinding implements Unbinder {
  private PurchaseFragment target;

  /**
   * Kept separately so unbind can detach the click listener even after the fragment's own field
   * has been set to null.
   */
  private View btnPurchaseView;

  @UiThread
  public PurchaseFragment_ViewBinding(final PurchaseFragment target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBarLayout.class);
    target.met_addressee = Utils.findRequiredViewAsType(source, R.id.met_addressee, "field 'met_addressee'", MaterialEditText.class);
    target.met_phone = Utils.findRequiredViewAsType(source, R.id.met_phone, "field 'met_phone'", MaterialEditText.class);
    target.met_region = Utils.findRequiredViewAsType(source, R.id.met_region, "field 'met_region'", MaterialEditText.class);
    target.met_detailedAddress = Utils.findRequiredViewAsType(source, R.id.met_detailedAddress, "field 'met_detailedAddress'", MaterialEditText.class);
    // Looked up once as a plain View because it serves two roles: it fills the typed btn_purchase
    // field and it is the click source.
    View view = Utils.findRequiredView(source, R.id.btn_purchase, "field 'btn_purchase' and method 'onClick'");
    target.btn_purchase = Utils.castView(view, R.id.btn_purchase, "field 'btn_purchase'", Button.class);
    btnPurchaseView = view;
    // The anonymous listener captures the fragment, so unbind must remove it or the view keeps the
    // fragment reachable.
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
    PurchaseFragment target = this.target;
    // Target is cleared before the fields, so a second unbind call fails here with an exception
    // instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.met_addressee = null;
    target.met_phone = null;
    target.met_region = null;
    target.met_detailedAddress = null;
    target.btn_purchase = null;

    btnPurchaseView.setOnClickListener(null);
    btnPurchaseView = null;
  }
}

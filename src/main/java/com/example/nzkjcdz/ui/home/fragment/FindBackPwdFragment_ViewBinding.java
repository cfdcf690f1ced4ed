/*
 * Butter Knife binding for FindBackPwdFragment. The constructor looks up each required view in
 * source, checks its type and stores it in the fragment's fields. The two buttons get debouncing
 * listeners that pass clicks to the fragment's onClick. unbind clears those fields and listeners,
 * and a second call throws. Because the fields become null after unbind, the fragment's timer
 * checks mBtnGetCode before using it.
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

public class FindBackPwdFragment_ViewBinding implements Unbinder {
  private FindBackPwdFragment target;

  /**
   * The get-code and commit button views, kept so unbind can remove their click listeners.
   */
  private View view2131689817;
  private View view2131689818;

  @UiThread
  public FindBackPwdFragment_ViewBinding(final FindBackPwdFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is missing or has the wrong type; the quoted field
    // name is used in that error message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBarLayout.class);
    target.mEtFindTel = Utils.findRequiredViewAsType(source, R.id.et_find_tel, "field 'mEtFindTel'", MaterialEditText.class);
    target.mEtFindCode = Utils.findRequiredViewAsType(source, R.id.et_find_code, "field 'mEtFindCode'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_get_code, "field 'mBtnGetCode' and method 'onClick'");
    target.mBtnGetCode = Utils.castView(view, R.id.btn_get_code, "field 'mBtnGetCode'", Button.class);
    view2131689817 = view;
    // DebouncingOnClickListener ignores further clicks that arrive in quick succession, so one tap
    // sends a single code request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_find_commit, "field 'mBtnFindCommit' and method 'onClick'");
    target.mBtnFindCommit = Utils.castView(view, R.id.btn_find_commit, "field 'mBtnFindCommit'", Button.class);
    view2131689818 = view;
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
    FindBackPwdFragment target = this.target;
    // Clearing twice is treated as an error instead of being ignored silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mEtFindTel = null;
    target.mEtFindCode = null;
    target.mBtnGetCode = null;
    target.mBtnFindCommit = null;

    // Removing the listeners stops the button views from holding a reference to the fragment after
    // unbinding.
    view2131689817.setOnClickListener(null);
    view2131689817 = null;
    view2131689818.setOnClickListener(null);
    view2131689818 = null;
  }
}

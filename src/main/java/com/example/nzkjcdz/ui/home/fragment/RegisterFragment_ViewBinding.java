/*
 * Fills the registration fragment's seven view fields from the inflated layout. It routes clicks
 * on three of them, the code button, the agreement text and the register button, to the fragment's
 * single onClick. Unbind clears those fields and detaches the three listeners, and it can run only
 * once per binding.
 */
package com.example.nzkjcdz.ui.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

public class RegisterFragment_ViewBinding implements Unbinder {
  private RegisterFragment target;

  /**
   * One field per clickable view, kept so unbind can remove each listener without going through
   * the fragment.
   */
  private View btnGetCodeView;

  private View tvRegisterUseAgreeView;

  private View btnRegisterView;

  @UiThread
  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBarLayout.class);
    target.mEtRegisterTel = Utils.findRequiredViewAsType(source, R.id.et_register_tel, "field 'mEtRegisterTel'", MaterialEditText.class);
    target.mEtRegisterCode = Utils.findRequiredViewAsType(source, R.id.et_register_code, "field 'mEtRegisterCode'", MaterialEditText.class);
    // The local view variable is reused for each clickable view; each one is cast into its field
    // and stored before the next lookup overwrites it.
    View view = Utils.findRequiredView(source, R.id.btn_get_code, "field 'mBtnGetCode' and method 'onClick'");
    target.mBtnGetCode = Utils.castView(view, R.id.btn_get_code, "field 'mBtnGetCode'", TextView.class);
    btnGetCodeView = view;
    // All three listeners call the same onClick, which tells the sources apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The checkbox gets no listener; its state is only read when the register button is clicked.
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_checkBox, "field 'mCheckBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_register_use_agree, "field 'mTvRegisterUseAgree' and method 'onClick'");
    target.mTvRegisterUseAgree = Utils.castView(view, R.id.tv_register_use_agree, "field 'mTvRegisterUseAgree'", TextView.class);
    tvRegisterUseAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'mBtnRegister' and method 'onClick'");
    target.mBtnRegister = Utils.castView(view, R.id.btn_register, "field 'mBtnRegister'", Button.class);
    btnRegisterView = view;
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
    RegisterFragment target = this.target;
    // Clearing target first makes a repeated call fail here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mEtRegisterTel = null;
    target.mEtRegisterCode = null;
    target.mBtnGetCode = null;
    target.mCheckBox = null;
    target.mTvRegisterUseAgree = null;
    target.mBtnRegister = null;

    // Listeners are removed because each anonymous listener captures the fragment, which would
    // otherwise stay reachable from the views.
    btnGetCodeView.setOnClickListener(null);
    btnGetCodeView = null;
    tvRegisterUseAgreeView.setOnClickListener(null);
    tvRegisterUseAgreeView = null;
    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
  }
}

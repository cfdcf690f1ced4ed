/*
 * Binds the fragment's annotated fields and click handling to the views under a given root. The
 * constructor looks up each required view by id, casts it, stores it in the fragment, and attaches
 * a debouncing listener to three buttons that forwards to onClick. The button views are kept so
 * unbind can detach those listeners after clearing the fragment's fields; unbind may run only
 * once.
 */
package com.example.nzkjcdz.ui.personal.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

public class ModifyPwdFragment_ViewBinding implements Unbinder {
  private ModifyPwdFragment target;

  private View btnGetCodeView;
  private View btnFindCommitView;
  private View btnModifyPwdSaveView;

  @UiThread
  public ModifyPwdFragment_ViewBinding(final ModifyPwdFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
    // description string names the field in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBarLayout.class);
    target.et_find_tel = Utils.findRequiredViewAsType(source, R.id.et_find_tel, "field 'et_find_tel'", MaterialEditText.class);
    target.et_find_code = Utils.findRequiredViewAsType(source, R.id.et_find_code, "field 'et_find_code'", MaterialEditText.class);
    View view;
    // btn_get_code is both a field and a click target, so one lookup serves both, and castView
    // then checks its type.
    view = Utils.findRequiredView(source, R.id.btn_get_code, "field 'btn_get_code' and method 'onClick'");
    target.btn_get_code = Utils.castView(view, R.id.btn_get_code, "field 'btn_get_code'", Button.class);
    btnGetCodeView = view;
    // DebouncingOnClickListener drops a tap that arrives before the previous click's reset has
    // been posted, which limits duplicate requests from rapid tapping.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.et_modify_pwd_ok = Utils.findRequiredViewAsType(source, R.id.et_modify_pwd_ok, "field 'et_modify_pwd_ok'", MaterialEditText.class);
    target.et_modify_pwd_new = Utils.findRequiredViewAsType(source, R.id.et_modify_pwd_new, "field 'et_modify_pwd_new'", MaterialEditText.class);
    target.ll_code = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'll_code'", LinearLayout.class);
    target.ll_pass = Utils.findRequiredViewAsType(source, R.id.ll_pass, "field 'll_pass'", LinearLayout.class);
    // btn_find_commit and btn_modify_pwd_save have no fields, so they get only listeners.
    view = Utils.findRequiredView(source, R.id.btn_find_commit, "method 'onClick'");
    btnFindCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_modify_pwd_save, "method 'onClick'");
    btnModifyPwdSaveView = view;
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
    ModifyPwdFragment target = this.target;
    // target is cleared right after this guard, so a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields is what the timer's null checks in the fragment rely on after the views
    // go away.
    target.mTitleBar = null;
    target.et_find_tel = null;
    target.et_find_code = null;
    target.btn_get_code = null;
    target.et_modify_pwd_ok = null;
    target.et_modify_pwd_new = null;
    target.ll_code = null;
    target.ll_pass = null;

    // Removing the listeners stops the views from keeping references, through the anonymous
    // classes, to the fragment.
    btnGetCodeView.setOnClickListener(null);
    btnGetCodeView = null;
    btnFindCommitView.setOnClickListener(null);
    btnFindCommitView = null;
    btnModifyPwdSaveView.setOnClickListener(null);
    btnModifyPwdSaveView = null;
  }
}

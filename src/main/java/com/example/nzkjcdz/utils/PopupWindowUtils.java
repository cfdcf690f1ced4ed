/*
 * Shows a full-width popup at the bottom of the screen with photo, pictures and cancel buttons.
 * While it is shown, the activity window is dimmed to alpha 0.4. Every button click goes to one
 * listener along with the clicked view. The popup does not close itself on a click.
 * showOrDismissPopupWindow toggles it, and the overridden dismiss restores full alpha on every
 * close.
 */
package com.example.nzkjcdz.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.example.nzkjcdz.R;

public class PopupWindowUtils extends PopupWindow implements View.OnClickListener {
    private Activity mActivity;
    private View conentView;
    private Button btn_photo, btn_pictures, btn_cancel;
    private Button processingCompleted, btn_delete, btn_coupons;

    public PopupWindowUtils(Activity activity) {
        this.mActivity = activity;
        LayoutInflater inflater = (LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_photo_layout, null);
        btn_photo = (Button) conentView.findViewById(R.id.photo);
        btn_pictures = (Button) conentView.findViewById(R.id.pictures);
        btn_cancel = (Button) conentView.findViewById(R.id.btn_cancel);
        // 按钮点击监听
        btn_photo.setOnClickListener(this);
        btn_pictures.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        // 设置PopupWindow的View
        this.setContentView(conentView);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        // Being focusable and touchable outside, together with the background drawable set below,
        // lets a back press or an outside touch close the popup. That close goes through the
        // overridden dismiss, so the dimming is undone.
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置透明背景,点back键和其他地方可使其消失
        this.setBackgroundDrawable(dw);
        // 设置PopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.popDownToTop);
    }

    /**
     * 显示优惠券按钮
     */
    public void setCouponsVisibility() {
        if (btn_coupons != null) {
            btn_coupons.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 按钮点击回调给监听者
     */

    @Override
    public void onClick(View v) {
        // The listener gets the clicked Button and must branch on its id (photo, pictures or
        // btn_cancel); with no listener set, clicks are ignored.
        if (listener != null) {
            listener.onPopWindowDismiss(v);
        }

    }

    private OnPopWindowDismissListener listener;

    public void setListener(OnPopWindowDismissListener listener) {
        this.listener = listener;
    }

    public interface OnPopWindowDismissListener {
        void onPopWindowDismiss(View v);
    }


    /**
     * 显示或隐藏窗体
     *
     * @param parent 显示时依附的父View
     */
    public void showOrDismissPopupWindow(View parent) {
        // This is a toggle: a call while the popup is showing closes it instead of showing it
        // again.
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            // The window is dimmed only after showAtLocation, so the dimming is tied to a
            // successful show.
            backgroundAlpha(0.4f);
        } else {
            this.dismiss();
        }
    }

    // 设置屏幕透明度
    public void backgroundAlpha(float bgAlpha) {
        // Changing alpha in the activity window's attributes fades the whole activity behind the
        // popup; 1f restores it.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);

    }

    @Override
    public void dismiss() {
        // Alpha is restored before super.dismiss, so every way of closing the popup undoes the 0.4
        // dimming.
        backgroundAlpha(1f);
        super.dismiss();
    }


}

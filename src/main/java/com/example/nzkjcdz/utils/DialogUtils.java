/*
 * Builds dialogs in MyDialogStyle that the back key cannot close. showDialog fills a title,
 * message and two buttons, keeps the dialog in mDialog and shows it. Each button dismisses the
 * dialog and then calls the listener's onSave or onCancel. The listener is read at click time, so
 * setListener may come after showDialog, as show20Dialog does. showUpdateDialog shows a separate
 * layout and hands its view back to the caller.
 */
package com.example.nzkjcdz.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.home.activity.LoginActivity;

public class DialogUtils {
    private Dialog mDialog;


    /**
     * With setCancelable(false), neither back nor a touch outside closes the dialog; only code
     * calling dismiss does.
     */
    public Dialog getDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        return dialog;
    }
    /**
     * Passing null for cancelStr gives a single-button dialog. An empty string still shows the
     * cancel button, just with no label.
     */
    public Dialog showDialog(final Context context, String titles,String content, String okStr,String cancelStr) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_vup, null);
        mDialog = getDialog(context, view);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        Button okBtn = (Button) mDialog.findViewById(R.id.ok_btn);
        TextView title = (TextView) mDialog.findViewById(R.id.tv_vu_title);
        TextView des = (TextView) mDialog.findViewById(R.id.tv_vu_des);
        title.setText(titles);
        des.setText(content);
        // ScrollingMovementMethod lets a long message scroll inside its TextView instead of being
        // cut off.
        des.setMovementMethod(ScrollingMovementMethod.getInstance());
        okBtn.setText(okStr);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    // The dialog is dismissed before the callback, so onSave runs with the dialog
                    // already gone.
                    mDialog.dismiss();
                }
                if (listener!=null){
                    listener.onSave();
                }
            }
        });

        Button cancelBtn = (Button) mDialog.findViewById(R.id.cancle_btn);
        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setText(cancelStr);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDialog!=null){
                    mDialog.dismiss();
                }
                if(listener!=null){
                    listener.onCancel();
                }
            }
        });
        if (cancelStr == null){
            // view_l is hidden together with the cancel button whenever there is no cancel text.
            mDialog.findViewById(R.id.view_l).setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
        }
        mDialog.show();
        return mDialog;
    }
    public void dismiss(){

    }



    private OnDialogClickListener listener;
    public void setListener(OnDialogClickListener listener){
        this.listener = listener;
    }
    public interface OnDialogClickListener{
        void onSave();
        void onCancel();

    }
    /**
     * Shows the session-expired prompt; the confirm button opens LoginActivity and cancel just
     * closes the dialog.
     */
    public static void show20Dialog(final Context context){
        final DialogUtils dialogUtils = new DialogUtils();
        dialogUtils.showDialog(context, "下线通知","你的账号登录过期或在其他设备登录,请重新登录!", "重新登录", "取消");
        dialogUtils.setListener(new DialogUtils.OnDialogClickListener() {
            @Override
            public void onSave() {
                // Any exception thrown by startActivity for this context is caught and printed, so
                // it does not crash the app.
                try {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    if (dialogUtils != null) {
                        dialogUtils.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                if (dialogUtils!=null){
                    dialogUtils.dismiss();
                }
            }
        });
    }
    /**
     * Only the inflated view is returned, for the caller to find and wire its widgets; the Dialog
     * itself is neither returned nor stored.
     */
    public View showUpdateDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.update_layout,null);
        Dialog dialog = getDialog(context,view);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        return view;

    }

}

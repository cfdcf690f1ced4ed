/*
 * Shows a single non-cancelable progress dialog held in one static field. Showing a new one first
 * dismisses the previous one, and dismissing also clears the field.
 */
package com.example.nzkjcdz.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待框,同一时间只显示一个
 */
public class LoadUtils {
    private static ProgressDialog dialog;

    public static void showWaitProgress(Context context, String msg) {
        dissmissWaitProgress();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // The back key cannot close the dialog, so every showWaitProgress call needs a matching
        // dissmissWaitProgress call.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dissmissWaitProgress() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}

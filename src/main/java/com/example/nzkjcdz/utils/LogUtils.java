/*
 * Writes debug and error messages to Logcat under one fixed tag; logjson adds the prefix "json: "
 * to its text.
 */
package com.example.nzkjcdz.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "nzkjcdz";

    public static void logd(String msg) {
        Log.d(TAG, msg);
    }

    public static void logjson(String json) {
        Log.d(TAG, "json: " + json);
    }

    public static void loge(String msg) {
        Log.e(TAG, msg);
    }
}

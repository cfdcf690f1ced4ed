/*
 * Reads and writes string values in one private SharedPreferences file that all keys share. A
 * missing key reads back as an empty string, and apply() writes asynchronously.
 */
package com.example.nzkjcdz.utils;

import android.content.Context;

/**
 * SharedPreferences读写
 */
public class SPUtils {
    private static final String NAME = "nzkjcdz";

    public static void setSharedStringData(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getSharedStringData(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}

/*
 * Static helpers for logging, keyboard and cursor handling, image encoding, phone and plate
 * checks, number masking, distance text and dp-to-pixel conversion. The helpers keep no state of
 * their own. getDistance falls back to the userLocation field of the App instance when no point is
 * passed.
 */
package com.example.nzkjcdz.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class Utils {

    /** 调试输出 */
    public static void out(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }

    /** 隐藏软键盘 */
    public static void hideSoftKeyBoard(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token only exists while the view is attached to a window; the flag value 0
        // hides the keyboard however it was shown.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** 光标移到末尾 */
    public static void setSelection(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    /** 图片文件转为 Base64 字符串,读取失败时为 null */
    public static String imageToBase64(String path) {
        try {
            java.io.File file = new java.io.File(path);
            // Reads the whole file into one array sized from its length; if fewer bytes arrive,
            // readFully throws an IOException and the method returns null.
            byte[] data = new byte[(int) file.length()];
            java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(file));
            try {
                in.readFully(data);
            } finally {
                in.close();
            }
            // NO_WRAP keeps the encoded text on a single line, with no line breaks inside it.
            return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** 当前时间,用作文件名 */
    public static String getData() {
        // The pattern produces 17 digits down to the millisecond, so two names made within the
        // same millisecond are equal.
        return new java.text.SimpleDateFormat("yyyyMMddHHmmssSSS", java.util.Locale.getDefault()).format(new java.util.Date());
    }

    /** 是否为11位手机号 */
    public static boolean isMobelPhone(String phone) {
        // Accepts exactly 11 digits that start with 1 followed by a digit from 3 to 9; for example
        // 13800000001 passes, while 12800000001 and the ten-digit 1380000000 fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** 与用户位置(App.userLocation)的距离,单位公里,两位小数;位置未知时为空 */
    public static String getDistance(com.amap.api.maps.model.LatLng latLng) {
        return getDistance(null, latLng);
    }

    /** 距离(公里),从定位点量起;没有定位点时从App.userLocation量起 */
    public static String getDistance(com.amap.api.navi.model.NaviLatLng fix, com.amap.api.maps.model.LatLng latLng) {
        // A non-null fix point takes priority. The stored user location applies only when fix is
        // null, and if that location is null too the result is an empty string.
        com.amap.api.navi.model.NaviLatLng user = fix != null ? fix : com.example.nzkjcdz.app.App.getInstance().userLocation;
        if (user == null) {
            return "";
        }
        float metres = com.amap.api.maps.AMapUtils.calculateLineDistance(
                new com.amap.api.maps.model.LatLng(user.getLatitude(), user.getLongitude()), latLng);
        // calculateLineDistance returns straight-line metres, which are divided by 1000 for
        // kilometres; 1234.5 m formats as "1.23", and Locale.US keeps the decimal separator a dot.
        return String.format(java.util.Locale.US, "%.2f", metres / 1000);
    }

    /** 号码中间四位换成*,如138****0001 */
    public static String replaceNum2Star(String number) {
        if (number == null || number.length() < 7) {
            return number;
        }
        // Keeps the first three characters and everything from index 7 on, hiding indices 3 to 6,
        // so "13812345678" becomes "138****5678"; input shorter than 7 characters or null comes
        // back unchanged.
        return number.substring(0, 3) + "****" + number.substring(7);
    }

    /** 是否为车牌号:省份简称+字母+5或6位字母数字 */
    public static boolean isCarNo(String carNo) {
        // Needs one CJK ideograph from the basic block, then one capital letter, then 5 or 6
        // capitals or digits, so the total length is 7 or 8; lowercase letters fail.
        return carNo != null && carNo.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}");
    }

    /** dp转像素 */
    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 3 dp gives
        // 4.5 + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** dp转像素(同dp2px) */
    public static int dip2Px(Context context, int dp) {
        return dp2px(context, dp);
    }

    /** 屏幕宽度,像素 */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

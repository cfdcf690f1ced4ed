/*
 * Wraps android.util.Base64. encode uses NO_WRAP and returns a single line. decode uses the
 * DEFAULT flags.
 */
package com.example.nzkjcdz.ui.money.pay.ali;

/**
 * 请求内容的Base64编解码(不换行)
 */
public final class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}

/*
 * Turns the first character of a string into a short label: Latin letters become lowercase, "#"
 * stays as is, "0" and "1" give fixed Chinese labels, and empty input or any other character gives
 * "定位".
 */
package com.fenmevex.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 拼音工具类
 *
 */

public class PinyinUtils {
    /***
     * 返回拼音的首字母，已经处理了得到的为空的异常情况
     */
    public static String getFirstLetter(String sourceStr) {
        if (TextUtils.isEmpty(sourceStr)) {
            return "定位";
        }
        // Only the first character counts, so "Beijing" yields "b".
        String str = sourceStr.substring(0, 1);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(str).matches()) {
            return str.toLowerCase();
        } else {
            if ("0".equals(str)) {
                return "历史";
            } else if ("#".equals(str)) {
                return str.toLowerCase();
            } else if ("1".equals(str)) {
                return "热门";
            } else {
                return "定位";
            }
        }
    }
}

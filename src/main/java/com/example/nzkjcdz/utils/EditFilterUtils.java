/*
 * Restricts what an EditText accepts by replacing its key listener: onFilterAddSubtract accepts
 * any given set of characters, and onFilter accepts only the ten digits. Each call replaces
 * whatever key listener the field had before, so the later call wins.
 */
package com.example.nzkjcdz.utils;

import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.NumberKeyListener;
import android.widget.EditText;

/**
 * 输入框键盘只接受给定的字符
 */
public class EditFilterUtils {

    /** 只接受allowed中的字符;含小数点时弹出带小数点的数字键盘 */
    public static void onFilterAddSubtract(EditText editText, final char... allowed) {
        editText.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return allowed;
            }

            @Override
            public int getInputType() {
                // A '.' among the allowed characters adds the decimal flag, so the soft keyboard
                // offers a decimal point; for example, '0' to '9' plus '.' gives TYPE_CLASS_NUMBER
                // | TYPE_NUMBER_FLAG_DECIMAL.
                boolean decimal = new String(allowed).indexOf('.') >= 0;
                return InputType.TYPE_CLASS_NUMBER | (decimal ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0);
            }
        });
    }

    /** 只允许数字(手机号、数量) */
    public static void onFilter(EditText editText) {
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
    }
}

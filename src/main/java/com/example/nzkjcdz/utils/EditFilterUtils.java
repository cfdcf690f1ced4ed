package com.example.nzkjcdz.utils;

import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

/**
 * 输入框只允许输入给定的字符
 */
public class EditFilterUtils {

    /** 只接受allowed中的字符,其余输入被丢弃 */
    public static void onFilterAddSubtract(EditText editText, final char... allowed) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (new String(allowed).indexOf(c) >= 0) {
                        kept.append(c);
                    }
                }
                return kept.length() == end - start ? null : kept;
            }
        }});
    }

    /** 只允许数字(手机号、数量) */
    public static void onFilter(EditText editText) {
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
    }
}

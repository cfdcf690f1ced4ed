/*
 * Adds nothing to ScrollListView and inherits its full-height measuring under a second name.
 */
package com.example.nzkjcdz.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在ScrollView中的ListView,同ScrollListView
 */
public class NoScrollListview extends ScrollListView {

    public NoScrollListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

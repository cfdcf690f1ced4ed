/*
 * Measures with the width spec for both dimensions, so the height follows the width.
 */
package com.example.nzkjcdz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 高度与宽度相同的TextView
 */
public class SquareTextView extends TextView {

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes an exact width force the same exact
        // height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}

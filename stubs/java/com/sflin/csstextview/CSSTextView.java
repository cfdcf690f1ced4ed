// Stand-in for CSSTextView (com.sflin.csstextview), which Maven Central does not serve: a TextView
// that colours or sizes every occurrence of a given piece of its text.
package com.sflin.csstextview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class CSSTextView extends TextView {

    public CSSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CSSTextView setTextArrColor(String part, int color) {
        return span(part, new ForegroundColorSpan(color));
    }

    public CSSTextView setTextArrSize(String part, int sizeDp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp, getResources().getDisplayMetrics());
        return span(part, new AbsoluteSizeSpan(px));
    }

    private CSSTextView span(String part, Object what) {
        SpannableString text = new SpannableString(getText());
        for (int i = text.toString().indexOf(part); i >= 0 && !part.isEmpty(); i = text.toString().indexOf(part, i + part.length())) {
            text.setSpan(what instanceof ForegroundColorSpan ? new ForegroundColorSpan(((ForegroundColorSpan) what).getForegroundColor())
                    : new AbsoluteSizeSpan(((AbsoluteSizeSpan) what).getSize()), i, i + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
        return this;
    }
}

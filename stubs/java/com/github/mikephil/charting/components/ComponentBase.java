// Stand-in for MPAndroidChart 3.0.0 (not on Maven Central): holds the chart data and draws it plainly.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected int textColor = Color.BLACK;
    protected float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Stored only; drawing ignores it here.
     */
    public void setTextSize(float size) {
        textSize = size;
    }
}

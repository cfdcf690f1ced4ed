// Stand-in for AMap's navigation SDK (com.amap.api.navi; the real view renders a map with native GL):
// a plain area that shows the route's length as text.
package com.amap.api.navi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.navi.model.AMapNaviPath;

import java.util.Locale;

public class AMapNaviView extends FrameLayout {
    private final TextView routeText;

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
        routeText = new TextView(context);
        routeText.setGravity(Gravity.CENTER);
        routeText.setTextColor(Color.BLACK);
        addView(routeText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void show(AMapNaviPath path) {
        routeText.setText(String.format(Locale.ROOT, "%.1f km", path.getAllLength() / 1000.0));
    }

    public void onCreate(Bundle savedInstanceState) {
        AMapNavi.getInstance(getContext()).addView(this);
    }

    /**
     * Empty in this stub; the SDK view forwards these lifecycle calls to its map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        AMapNavi.getInstance(getContext()).removeView(this);
    }
}

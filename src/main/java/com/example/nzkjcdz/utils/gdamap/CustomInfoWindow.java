/*
 * Builds the info window the map shows for a marker: a view inflated from view_infowindow whose
 * title shows the name of whichever site was last passed to setSiteInfo, with title taps sent to
 * the listener given at construction. The site is shared state read at inflate time, so it must be
 * set before the map requests the window.
 */
package com.example.nzkjcdz.utils.gdamap;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.ui.site.bean.AllSiteInfo;

public class CustomInfoWindow implements AMap.InfoWindowAdapter {

    private TextView tv_title;
    private Context mContext;
    private AllSiteInfo.SiteInfo siteInfo;
    private View.OnClickListener listener;

    public CustomInfoWindow(View.OnClickListener listener) {
        mContext = App.getInstance().getBaseContext();
        this.listener = listener;
    }

    public AllSiteInfo.SiteInfo getSiteInfo() {
        return siteInfo;
    }

    public void setSiteInfo(AllSiteInfo.SiteInfo siteInfo) {
        this.siteInfo = siteInfo;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return initView(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null because getInfoWindow always supplies a complete view.
        return null;
    }

    @NonNull
    private View initView(Marker marker) {
        // Each call inflates a fresh view with no parent and replaces tv_title, so nothing carries
        // over from an earlier marker's window.
        View infoWindow = LayoutInflater.from(mContext).inflate(R.layout.view_infowindow, null, false);
        tv_title = (TextView) infoWindow.findViewById(R.id.tv_title);
        if (listener != null) {
            tv_title.setOnClickListener(listener);
        }
        if (getSiteInfo() != null) {
            tv_title.setText(getSiteInfo().name);
        }
        return infoWindow;
    }
}

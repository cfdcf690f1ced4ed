// Stand-in for AMap's search SDK (com.amap.api.services; it only asks AMap's servers, which can't be
// had here): input tips are the places of Places whose name holds the keyword, those of the query's
// city first; the answer comes on the main thread with code 1000.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /**
     * Searches Places, not AMap's servers, and only ever answers 1000; a null keyword gives no
     * tips.
     */
    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        List<Tip> others = new ArrayList<>();
        for (String[] place : Places.PLACES) {
            if (query.getKeyword() != null && place[0].contains(query.getKeyword())) {
                Tip tip = new Tip(place[0], place[1], new LatLonPoint(Double.parseDouble(place[2]), Double.parseDouble(place[3])));
                (place[1].equals(query.getCity()) ? tips : others).add(tip);
            }
        }
        tips.addAll(others);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInputtips(tips, 1000);
                }
            }
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}

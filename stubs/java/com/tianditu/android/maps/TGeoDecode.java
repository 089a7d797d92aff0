// Stand-in for the TianDiTu SDK class com.tianditu.android.maps.TGeoDecode (not the real SDK).
package com.tianditu.android.maps;

import android.os.Handler;
import android.os.Looper;

/**
 * Offline reverse geocoder: answers with the nearest county of Ya'an from a small table. The
 * answer is always posted to the main looper, never given synchronously.
 */
public class TGeoDecode {
    /** Nearest county farther than this (plain degree distance) counts as a failure. */
    private static final double MAX_DISTANCE_DEG = 0.6;
    private static final String[] NAMES = {"雨城区", "名山区", "荥经县", "汉源县", "石棉县", "天全县", "芦山县", "宝兴县"};
    private static final double[][] CENTRES = { // {lat, lon}
            {29.98, 103.00}, {30.08, 103.11}, {29.79, 102.85}, {29.35, 102.65},
            {29.23, 102.36}, {30.06, 102.76}, {30.15, 102.93}, {30.37, 102.81}};

    public interface OnGeoResultListener {
        void onGeoDecodeResult(TGeoAddress addr, int errorCode);
    }

    private final OnGeoResultListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TGeoDecode(OnGeoResultListener listener) {
        this.listener = listener;
    }

    /** Posts onGeoDecodeResult(address, 0) for a point near Ya'an, else (address with city "", 1). */
    public void search(GeoPoint point) {
        String name = "";
        int code = 1;
        if (point != null) {
            double lat = point.getLatitudeE6() / 1E6, lon = point.getLongitudeE6() / 1E6;
            double best = Double.MAX_VALUE;
            int bestIndex = -1;
            for (int i = 0; i < CENTRES.length; i++) {
                double d = Math.hypot(lat - CENTRES[i][0], lon - CENTRES[i][1]);
                if (d < best) {
                    best = d;
                    bestIndex = i;
                }
            }
            if (bestIndex >= 0 && best <= MAX_DISTANCE_DEG) {
                name = NAMES[bestIndex];
                code = 0;
            }
        }
        final TGeoAddress address = new TGeoAddress(name);
        final int errorCode = code;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeoDecodeResult(address, errorCode);
                }
            }
        });
    }
}

// Stand-in for the TianDiTu SDK class com.tianditu.android.maps.MyLocationOverlay (not the real SDK).
package com.tianditu.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** Draws nothing; getMyLocation() reads the newest last-known fix of the enabled providers. */
public class MyLocationOverlay extends Overlay {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
    private final Context context;

    public MyLocationOverlay(Context context, MapView mapView) {
        this.context = context;
    }

    public boolean enableCompass() {
        return true;
    }

    public boolean enableMyLocation() {
        return true;
    }

    /** The newest last-known fix over GPS, network and passive (enabled ones only), or null. */
    public GeoPoint getMyLocation() {
        LocationManager lm = context == null ? null
                : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        for (String provider : PROVIDERS) {
            try {
                if (!lm.isProviderEnabled(provider)) {
                    continue;
                }
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (RuntimeException e) { // SecurityException without permission, unknown provider
                // skip this provider
            }
        }
        return best == null ? null
                : new GeoPoint((int) (best.getLatitude() * 1E6), (int) (best.getLongitude() * 1E6));
    }
}

// Stand-in for the TianDiTu SDK class com.tianditu.android.maps.GeoPoint (not the real SDK).
package com.tianditu.android.maps;

/** A point in integer microdegrees, latitude first. */
public class GeoPoint {
    private final int latE6;
    private final int lonE6;

    public GeoPoint(int latE6, int lonE6) {
        this.latE6 = latE6;
        this.lonE6 = lonE6;
    }

    public int getLatitudeE6() {
        return latE6;
    }

    public int getLongitudeE6() {
        return lonE6;
    }
}

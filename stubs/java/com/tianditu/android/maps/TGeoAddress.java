// Stand-in for the TianDiTu SDK class com.tianditu.android.maps.TGeoAddress (not the real SDK).
package com.tianditu.android.maps;

/** Result of a reverse geocode: only the county name, e.g. "雨城区" ("" when unknown). */
public class TGeoAddress {
    private final String city;

    TGeoAddress(String city) {
        this.city = city == null ? "" : city;
    }

    public String getCity() {
        return city;
    }
}

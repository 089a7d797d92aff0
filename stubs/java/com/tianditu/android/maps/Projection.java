// Stand-in for the TianDiTu SDK class com.tianditu.android.maps.Projection (not the real SDK).
package com.tianditu.android.maps;

import android.graphics.Point;

/**
 * Web-Mercator projection around the map's current centre and zoom: the world is 256 * 2^zoom
 * pixels wide, the centre is drawn at (width / 2, height / 2) of the MapView. Always reads the
 * map's current state.
 */
public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    public Point toPixels(GeoPoint in, Point out) {
        if (out == null) {
            out = new Point();
        }
        GeoPoint c = mapView.getMapCenter();
        double world = worldSize();
        double x = mapView.getWidth() / 2.0
                + (in.getLongitudeE6() - c.getLongitudeE6()) / 1E6 * world / 360.0;
        double y = mapView.getHeight() / 2.0
                - (mercatorY(in.getLatitudeE6() / 1E6) - mercatorY(c.getLatitudeE6() / 1E6)) * world;
        out.set((int) Math.round(x), (int) Math.round(y));
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        GeoPoint c = mapView.getMapCenter();
        double world = worldSize();
        double lon = c.getLongitudeE6() / 1E6 + (x - mapView.getWidth() / 2.0) * 360.0 / world;
        double my = mercatorY(c.getLatitudeE6() / 1E6) - (y - mapView.getHeight() / 2.0) / world;
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(my * 2 * Math.PI)) - Math.PI / 2);
        return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
    }

    private double worldSize() {
        return 256.0 * Math.pow(2, mapView.getZoomLevel());
    }

    /** Mercator y as a fraction of the world size (0 at the equator, growing northwards). */
    private static double mercatorY(double latDeg) {
        double lat = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latDeg)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
    }
}

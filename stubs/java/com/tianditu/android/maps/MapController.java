// Stand-in for the TianDiTu SDK class com.tianditu.android.maps.MapController (not the real SDK).
package com.tianditu.android.maps;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    /** Clamped to 1..18. */
    public void setZoom(int zoomLevel) {
        mapView.setZoomInternal(zoomLevel);
    }

    /** Moves the centre at once (no animation). */
    public void animateTo(GeoPoint point) {
        mapView.setCenterInternal(point);
    }
}

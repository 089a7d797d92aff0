// Stand-in for the TianDiTu SDK class com.tianditu.android.maps.Overlay (not the real SDK).
package com.tianditu.android.maps;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Base of everything drawn on a MapView. MapView calls only the 4-argument draw once per frame;
 * that one calls the 3-argument draw, so each overlay is drawn once.
 */
public abstract class Overlay {
    /** Marker interface kept for source compatibility. */
    public interface Snappable {
    }

    public Overlay() {
    }

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
        draw(canvas, mapView, shadow);
        return false;
    }

    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
        return false;
    }

    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }
}

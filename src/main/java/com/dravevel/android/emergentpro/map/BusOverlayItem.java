/*
 * Draws a set of map markers and reports the index of a tapped marker to a listener. The items are
 * copied into geoList, and populate() runs once, reading them back through createItem and size.
 * geoList is public so the activity can change each item's icon in place.
 */
package com.dravevel.android.emergentpro.map;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tianditu.android.maps.GeoPoint;
import com.tianditu.android.maps.ItemizedOverlay;
import com.tianditu.android.maps.MapView;
import com.tianditu.android.maps.Overlay;
import com.tianditu.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class BusOverlayItem extends ItemizedOverlay<OverlayItem> implements Overlay.Snappable {

    public List<OverlayItem> geoList = new ArrayList<OverlayItem>();

    private OnOverlayItemClickListener clickListener;

    public BusOverlayItem(Drawable marker, List<OverlayItem> gpArray, OnOverlayItemClickListener listener) {
        super(marker);
        this.clickListener = listener;
        geoList.addAll(gpArray);
        populate();
    }

    @Override
    protected OverlayItem createItem(int i) {
        return geoList.get(i);
    }

    @Override
    public int size() {
        return geoList.size();
    }

    @Override
    protected boolean onTap(int i) {
        // The tap is always consumed; the listener is called without a null check, so one must be
        // supplied.
        clickListener.onItemClick(i);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        return super.onTouchEvent(event, mapView);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
        return super.onKeyUp(keyCode, event, mapView);
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // Shadow is forced off in both draw overrides, so markers are drawn only in the normal
        // pass.
        super.draw(canvas, mapView, false);
    }

    @Override
    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
        return super.draw(canvas, mapView, false, when);
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        return super.onTap(p, mapView);
    }

    /***
    * 类描述：点击事件
    **/
    public interface OnOverlayItemClickListener {
        void onItemClick(int index);
    }

}

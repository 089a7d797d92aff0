// Stand-in for the TianDiTu SDK class com.tianditu.android.maps.ItemizedOverlay (not the real SDK).
package com.tianditu.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a list of OverlayItems as markers and turns taps on a marker into onTap(index).
 * A marker's rectangle is its drawable's bounds moved to the item's pixel when the bounds are
 * non-empty (as set by boundCenterBottom), otherwise its intrinsic size with the bottom centre on
 * the pixel. Items are drawn in index order with the focused item last; taps test the reverse
 * order, so the topmost marker wins.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    /** Extra pixels around a marker rectangle that still count as a hit. */
    private static final int TAP_SLOP = 4;

    public interface OnFocusChangeListener {
        void onFocusChanged(ItemizedOverlay<?> overlay, OverlayItem newFocus);
    }

    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();
    private Item focus;
    private OnFocusChangeListener focusListener;

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** Reads size() items through createItem(i); call again after the caller's list changes. */
    protected final void populate() {
        items.clear();
        int n = size();
        for (int i = 0; i < n; i++) {
            items.add(createItem(i));
        }
    }

    /** Called with the index of the tapped item. */
    protected boolean onTap(int index) {
        return false;
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        if (p == null) {
            return false;
        }
        Point tap = mapView.getProjection().toPixels(p, null);
        Rect r = new Rect();
        int[] order = drawOrder();
        for (int k = order.length - 1; k >= 0; k--) {
            int i = order[k];
            if (markerRect(items.get(i), mapView, r) == null) {
                continue;
            }
            if (tap.x >= r.left - TAP_SLOP && tap.x <= r.right + TAP_SLOP
                    && tap.y >= r.top - TAP_SLOP && tap.y <= r.bottom + TAP_SLOP) {
                return onTap(i);
            }
        }
        return false;
    }

    /** Sets the bounds so the bottom centre of the drawable is at (0, 0). */
    public static Drawable boundCenterBottom(Drawable d) {
        if (d != null) {
            int w = Math.max(0, d.getIntrinsicWidth()), h = Math.max(0, d.getIntrinsicHeight());
            d.setBounds(-w / 2, -h, w - w / 2, 0);
        }
        return d;
    }

    public void setFocus(Item item) {
        if (item == focus) {
            return;
        }
        focus = item;
        if (focusListener != null) {
            focusListener.onFocusChanged(this, item);
        }
    }

    public Item getFocus() {
        return focus;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        focusListener = listener;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }
        Rect r = new Rect();
        for (int i : drawOrder()) {
            Item item = items.get(i);
            Drawable d = markerRect(item, mapView, r);
            if (d == null) {
                continue;
            }
            Rect saved = d.copyBounds();
            d.setBounds(r);
            d.draw(canvas);
            d.setBounds(saved); // keep the caller's relative bounds for the next frame / hit test
        }
    }

    /** Indices in drawing order: all items by index, the focused one moved to the end. */
    private int[] drawOrder() {
        int n = items.size();
        int[] order = new int[n];
        int focusIndex = focus == null ? -1 : items.indexOf(focus);
        int k = 0;
        for (int i = 0; i < n; i++) {
            if (i != focusIndex) {
                order[k++] = i;
            }
        }
        if (focusIndex >= 0) {
            order[k] = focusIndex;
        }
        return order;
    }

    /** Fills out with the item's marker rectangle in view pixels; returns the marker or null. */
    private Drawable markerRect(Item item, MapView mapView, Rect out) {
        if (item == null || item.getPoint() == null) {
            return null;
        }
        Drawable d = item.getMarker(0);
        if (d == null) {
            d = defaultMarker;
        }
        if (d == null) {
            return null;
        }
        Point pt = mapView.getProjection().toPixels(item.getPoint(), null);
        Rect b = d.getBounds();
        if (!b.isEmpty()) {
            out.set(b);
            out.offset(pt.x, pt.y);
        } else {
            int w = Math.max(0, d.getIntrinsicWidth()), h = Math.max(0, d.getIntrinsicHeight());
            out.set(pt.x - w / 2, pt.y - h, pt.x - w / 2 + w, pt.y);
        }
        return d;
    }
}

// Stand-in for the TianDiTu SDK class com.tianditu.android.maps.MapView (not the real SDK).
package com.tianditu.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain map view: no tiles, just a flat background with the overlays drawn on top. Starts
 * centred on Ya'an (29.98N, 103.00E) at zoom 10. A tap (down then up within TAP_SLOP pixels) is
 * turned into a GeoPoint and offered to the overlays from last to first via onTap until one
 * returns true. Child views are placed at their LayoutParams point.
 */
public class MapView extends ViewGroup {
    static final int MIN_ZOOM = 1;
    static final int MAX_ZOOM = 18;
    private static final int TAP_SLOP = 10;

    /** Child layout params: the child is placed at point (null means (0,0)), aligned by a Gravity value. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public GeoPoint point;
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }
    }

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);
    private GeoPoint center = new GeoPoint(29980000, 103000000);
    private int zoom = 10;
    private boolean satellite;
    private float downX, downY;
    private boolean tapPending;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setClickable(true);
        setFocusable(true);
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return projection;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public void setDrawOverlayWhenZooming(boolean draw) {
        // no zoom animation here, so overlays are always drawn
    }

    public void setBuiltInZoomControls(boolean on) {
        // no zoom controls in the stand-in
    }

    public void setSatellite(boolean on) {
        // setSatellite only swaps the flat background colour drawn in onDraw; the SDK's MapView
        // switches to satellite imagery instead.
        satellite = on;
        invalidate();
    }

    void setZoomInternal(int level) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
        requestLayout();
        invalidate();
    }

    void setCenterInternal(GeoPoint point) {
        if (point != null) {
            center = point;
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(satellite ? Color.rgb(60, 80, 60) : Color.rgb(234, 230, 223));
        long when = getDrawingTime();
        // Only the 4-argument draw is called; Overlay's base version calls the 3-argument one.
        for (Overlay o : new ArrayList<Overlay>(overlays)) {
            o.draw(canvas, this, false, when);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (Overlay o : reversedOverlays()) {
            if (o.onTouchEvent(event, this)) {
                tapPending = false;
                return true;
            }
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapPending = true;
                return true;
            // A drag here only cancels the pending tap and the centre stays put, unlike the SDK's
            // MapView, which pans the map with the finger.
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > TAP_SLOP || Math.abs(event.getY() - downY) > TAP_SLOP) {
                    tapPending = false;
                }
                return true;
            case MotionEvent.ACTION_UP:
                boolean tap = tapPending && Math.abs(event.getX() - downX) <= TAP_SLOP
                        && Math.abs(event.getY() - downY) <= TAP_SLOP;
                tapPending = false;
                if (tap) {
                    GeoPoint p = projection.fromPixels(Math.round(event.getX()), Math.round(event.getY()));
                    for (Overlay o : reversedOverlays()) {
                        if (o.onTap(p, this)) {
                            break;
                        }
                    }
                    performClick();
                }
                return true;
            default:
                tapPending = false;
                return true;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        for (Overlay o : reversedOverlays()) {
            if (o.onKeyUp(keyCode, event, this)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    private List<Overlay> reversedOverlays() {
        List<Overlay> copy = new ArrayList<Overlay>(overlays.size());
        for (int i = overlays.size() - 1; i >= 0; i--) {
            copy.add(overlays.get(i));
        }
        return copy;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Point p = new Point();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            ViewGroup.LayoutParams raw = child.getLayoutParams();
            LayoutParams lp = raw instanceof LayoutParams ? (LayoutParams) raw : null;
            if (lp != null && lp.point != null) {
                projection.toPixels(lp.point, p);
            } else {
                p.set(0, 0);
            }
            int align = lp == null ? Gravity.TOP | Gravity.LEFT : lp.alignment;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            int left = p.x, top = p.y; // LEFT / TOP: the child's top-left corner is at the point
            int hGravity = align & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vGravity = align & Gravity.VERTICAL_GRAVITY_MASK;
            if (hGravity == Gravity.CENTER_HORIZONTAL) {
                left -= w / 2;
            } else if (hGravity == Gravity.RIGHT) {
                left -= w;
            }
            if (vGravity == Gravity.CENTER_VERTICAL) {
                top -= h / 2;
            } else if (vGravity == Gravity.BOTTOM) {
                top -= h;
            }
            child.layout(left, top, left + w, top + h);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
                Gravity.TOP | Gravity.LEFT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        ViewGroup.LayoutParams base = new ViewGroup.LayoutParams(getContext(), attrs);
        return new LayoutParams(base.width, base.height, null, Gravity.TOP | Gravity.LEFT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height, null, Gravity.TOP | Gravity.LEFT);
    }
}

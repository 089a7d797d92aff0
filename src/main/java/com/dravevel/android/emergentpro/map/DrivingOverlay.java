/*
 * Draws a bus route as a green polyline over the map, with a start icon at the first point and an
 * end icon at the last. The geo points are kept as given and turned into screen pixels on every
 * draw, since the projection changes as the map pans and zooms.
 */
package com.dravevel.android.emergentpro.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.android.dravevel.emergent.R;
import com.tianditu.android.maps.GeoPoint;
import com.tianditu.android.maps.MapView;
import com.tianditu.android.maps.Overlay;
import com.tianditu.android.maps.Projection;

import java.util.ArrayList;

public class DrivingOverlay extends Overlay {
    private Drawable mDrawableStart = null;
    private Drawable mDrawableEnd = null;
    private Drawable mDrawableMid = null;
    private ArrayList<GeoPoint> mPoints = null;
    private Point[] pointScrs;
    Paint paint = new Paint();

    private Path path=new Path();

    public DrivingOverlay(Context context, ArrayList<GeoPoint> points) {
        if (mDrawableStart == null) {
            mDrawableStart = context.getResources().getDrawable(R.drawable.icon_route_start);
        }

        if (mDrawableEnd == null) {
            mDrawableEnd = context.getResources().getDrawable(R.drawable.icon_route_end);
        }

        if (mDrawableMid == null) {
            mDrawableMid = context.getResources().getDrawable(R.drawable.icon_route_mid);
        }
        mPoints=points;

        // A 10 px anti-aliased stroke, so the track shows as a line rather than a filled shape.
        paint.setAntiAlias(true);
        paint.setStrokeWidth(10);
        paint.setColor(Color.parseColor("#059445"));
        paint.setStyle(Paint.Style.STROKE);
    }
    int j=0;
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, shadow);
        // Nothing is drawn for a missing or empty list; a single point still gets both icons.
        if (mPoints == null || mPoints.size() < 1) {
            return;
        }
        pointScrs = convertPoints(mapView.getProjection(), mPoints);
        path.moveTo(pointScrs[0].x, pointScrs[0].y);
        for(int i=1;i<pointScrs.length;i++){
            path.lineTo(pointScrs[i].x, pointScrs[i].y);
        }
        canvas.drawPath(path, paint);
        // The shared path is cleared after drawing so the next frame does not append to this
        // frame's lines.
        path.reset();


        //画起始图标
        int width = mDrawableStart.getIntrinsicWidth();
        int height = mDrawableStart.getIntrinsicHeight();
        // Icons are anchored bottom-centre on their point: a 40x60 icon at (100,200) gets the
        // bounds (80,140)-(120,200).
        mDrawableStart.setBounds(pointScrs[0].x - width / 2, pointScrs[0].y - height, pointScrs[0].x + width / 2, pointScrs[0].y );
        mDrawableStart.draw(canvas);
        Point point_end=pointScrs[pointScrs.length-1];
        width = mDrawableEnd.getIntrinsicWidth();
        height = mDrawableEnd.getIntrinsicHeight();
        mDrawableEnd.setBounds(point_end.x - width / 2, point_end.y - height, point_end.x + width / 2, point_end.y);
        mDrawableEnd.draw(canvas);
    }

    private Point[] convertPoints(Projection proj, ArrayList<GeoPoint> gPoints) {
        Point[] scrPoints = new Point[gPoints.size()];
        for (int i=0; i<scrPoints.length; i++) {
            scrPoints[i] = proj.toPixels(gPoints.get(i), null);
        }
        return scrPoints;
    }

}

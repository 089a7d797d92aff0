/*
 * Draws a driving route on the map as a green polyline with start and end icons. The point list is
 * given to the constructor, and the overlay keeps that list. Each draw projects every point to
 * screen pixels, strokes one path through them in order, and then places the start icon at the
 * first point and the end icon at the last.
 */
package com.dravevel.android.TMap.dao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.example.tianmapproject.R;
import com.tianditu.android.maps.GeoPoint;
import com.tianditu.android.maps.MapView;
import com.tianditu.android.maps.Overlay;
import com.tianditu.android.maps.Projection;
import com.tianditu.android.maps.TDrivingRouteResult;

import java.util.ArrayList;

public class DrivingOverlay extends Overlay {
	private TDrivingRouteResult mResult = null;
	private Drawable mDrawableStart = null;
	private Drawable mDrawableEnd = null;
	private Drawable mDrawableMid = null;
	/**要显示的路线的坐标点*/
	private ArrayList<GeoPoint> mPoints = null;
	/**连接点之间的线画笔*/
	Paint paint = new Paint();
	/**连接点之间的路径*/
	private Path path = new Path();
	/**路线上的坐标点的坐标*/
	private Point pointScrs[];
	int j = 0;

	public DrivingOverlay(Context context,ArrayList<GeoPoint> points) {
		super();
		if (null == mDrawableStart) {
			mDrawableStart = (context.getResources().getDrawable(
					R.drawable.icon_route_start));
		}
		if (null == mDrawableEnd) {
			mDrawableEnd = (context.getResources()
					.getDrawable(R.drawable.icon_route_end));
		}
		if (null == mDrawableMid) {
			mDrawableMid = (context.getResources().getDrawable(
					R.drawable.icon_route_mid));
		}
		mPoints = points;
		// Stroke style with width 10 draws the route as a line, not a filled shape.
		paint.setAntiAlias(true);
		paint.setStrokeWidth(10);
		paint.setColor(Color.parseColor("#059445"));
		paint.setStyle(Paint.Style.STROKE);
	}

	void setDrivingResult(TDrivingRouteResult result) {
		mResult = result;
		if (mResult == null) {
			return;
		}
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
    
		if (mPoints == null || mPoints.size() < 1) {
			return;
		}
		// Points are projected again on every draw because the projection changes whenever the map
		// pans or zooms.
		pointScrs = convertPoints(mapView.getProjection(), mPoints);
		path.moveTo(pointScrs[0].x, pointScrs[0].y);
		for (int i = 1; i < pointScrs.length; i++) {
			path.lineTo(pointScrs[i].x, pointScrs[i].y);
		}
		canvas.drawPath(path, paint);
		// Resetting the path stops the next draw from adding its segments to this frame's
		// segments.
		path.reset();
		int width, height;
		Point point;
		width = mDrawableStart.getIntrinsicWidth();
			height = mDrawableStart.getIntrinsicHeight();
			point = pointScrs[0];
			// The icon's bottom centre sits on the point: width 40 and height 50 at (100,200) give
			// bounds (80,150,120,200).
			mDrawableStart.setBounds(point.x - width / 2, point.y - height,
					point.x + width / 2, point.y);
			mDrawableStart.draw(canvas);
		// With a single point, the start and end icons are drawn at the same place.
		point = pointScrs[pointScrs.length-1];
		width = mDrawableEnd.getIntrinsicWidth();
		height = mDrawableEnd.getIntrinsicHeight();
		mDrawableEnd.setBounds(point.x - width / 2, point.y - height,
				point.x + width / 2, point.y);
		mDrawableEnd.draw(canvas);
		
	}

	/**
	 * Builds one pixel position per geo point, in the same order as the list.
	 */
	private Point[] convertPoints(Projection projection, ArrayList<GeoPoint> points) {
		Point[] pointScrs = new Point[points.size()];
		for (int i = 0; i < pointScrs.length; i++) {
			GeoPoint point = points.get(i);
			pointScrs[i] = projection.toPixels(point, null);
		}
		return pointScrs;
	}

}

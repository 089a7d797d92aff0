/*
 * Marker overlay that shows a caller-supplied list of OverlayItem objects with one shared marker.
 * It sends taps on a marker, by index, to a click listener. The list is kept by reference, and
 * populate is called once in the constructor. Drawing always passes shadow as false, so no shadow
 * pass is drawn.
 */
package com.dravevel.android.TMap.entity;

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

public class OverlayItemT extends ItemizedOverlay<OverlayItem> implements
		Overlay.Snappable {

	/** 标注项集合 */
	public List<OverlayItem> itemList = new ArrayList<OverlayItem>();
	/** 标注的事件监听对象 */
	private OnOverlayClickListener listener;

	public OverlayItemT(Drawable defaultMarker,
			List<OverlayItem> listOverlayItem,
			OnOverlayClickListener onOverlayClickListener) {
		// boundCenterBottom anchors each marker's bottom centre on its point.
		super(boundCenterBottom(defaultMarker));
		this.itemList = listOverlayItem;
		this.listener = onOverlayClickListener;
		// populate reads size() and createItem(), so it must run after itemList is assigned.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return itemList.get(i);
	}

	public int size() {
		return itemList.size();
	}

	@Override
	protected boolean onTap(int position) {
		// The listener must not be null, since every tap calls it.
		listener.onOverlayClick(position);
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
	public boolean onTap(GeoPoint point, MapView mapView) {
		return super.onTap(point, mapView);
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, false);
	}

	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		return super.draw(canvas, mapView, false, when);
	}

	/** 标注的点击监听事件 */
	public static interface OnOverlayClickListener {
		/**
		 * OverlayItem 标注点击事件
		 * 
		 * @param position
		 *            点击的位置
		 */
		public void onOverlayClick(int position);
	}

}

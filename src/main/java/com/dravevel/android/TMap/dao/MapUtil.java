/*
 * Static helpers that work on a map view passed in by the caller. They render a numbered marker to
 * a Drawable and read the current location. They reverse-geocode a point, but only when Wi-Fi or
 * mobile data is connected. They also add a marker overlay or a route overlay and move the map to
 * it. Both add methods end with postInvalidate, so the map redraws with the new overlay.
 */
package com.dravevel.android.TMap.dao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dravevel.android.TMap.entity.OverlayItemT;
import com.example.tianmapproject.R;
import com.tianditu.android.maps.GeoPoint;
import com.tianditu.android.maps.MapView;
import com.tianditu.android.maps.MyLocationOverlay;
import com.tianditu.android.maps.OverlayItem;
import com.tianditu.android.maps.TGeoDecode;

import java.util.ArrayList;
import java.util.List;

public class MapUtil {
	public static MapView mapView;

	/***
	 * 将布局转化为Drawable
	 * 
	 * @param context
	 * @param number
	 * @return
	 */
	public static Drawable convertLayoutToDrawable(Context context,
			int number, int drawableRes) {
		// Inflates the marker layout and writes the number as text over the given background, so
		// each marker shows its index.
		View v = View.inflate(context, R.layout.overlay, null);
		TextView tViewIndex = (TextView) v.findViewById(R.id.tv_index);
		tViewIndex.setText(number + "");
		tViewIndex.setBackgroundResource(drawableRes);
		// Measuring with UNSPECIFIED lets the view take its natural size. Layout then gives it
		// bounds, and without bounds the drawing cache would have nothing to capture.
		v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

		v.buildDrawingCache();

		Bitmap bmp = v.getDrawingCache();

		return new BitmapDrawable(bmp);
	}

	/**
	 * 获得当前位置坐标
	 * 
	 * @param mapview
	 * @param context
	 * @return
	 */
	public static GeoPoint getMyLocation(MapView mapview, Context context) {
		// A new location overlay is created on each call and is never added to the map; only its
		// location is returned.
		MyLocationOverlay myLocationOverlay = new MyLocationOverlay(context,
				mapview);
		return myLocationOverlay.getMyLocation();
	}

	/**
	 * 通过坐标获得地名
	 * 
	 * @param geoPoint
	 * @param geoResultListener
	 * @param context
	 */
	public static void getPointOfCity(GeoPoint geoPoint,
			TGeoDecode.OnGeoResultListener geoResultListener, Context context) {
		TGeoDecode tGeoDecode = new TGeoDecode(geoResultListener);
		// Without a network only the toast appears, and the listener is never called.
		if (gethaveNet(context)) {
			tGeoDecode.search(geoPoint);
		} else {
			Toast.makeText(context, "网络连接失败，请检查网络连接", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * 通过得到的 OverlayItem 集合来设置 mark数据 显示在地图上
	 * 
	 * @param mapView
	 * @param drawable
	 * @param listData
	 * @param onOverlayClickListener
	 * @param flag
	 *            是否是从新设置提示 true 设置 false 不设置
	 */
	public static void addOverlayListToMap(MapView mapView, Drawable drawable,
			List<OverlayItem> listData,
			OverlayItemT.OnOverlayClickListener onOverlayClickListener, boolean flag) {

		OverlayItemT itemOverlay = new OverlayItemT(drawable, listData,
				onOverlayClickListener);
		// When flag is true, all existing overlays are removed, including any route, before the
		// markers are added.
		if (flag) {
			if (null != mapView.getOverlays() && mapView.getOverlays().size() > 0)
				mapView.getOverlays().clear();
		}
		mapView.getOverlays().add(itemOverlay);
		// The list must hold at least one item, because the map animates to the first one.
		mapView.getController().animateTo(listData.get(0).getPoint());

		mapView.postInvalidate();
	}

	/**
	 * 添加路线到地图
	 * 
	 * @param mapView
	 * @param context
	 * @param point
	 */
	public static void addRouteToMap(MapView mapView, Context context,
			ArrayList<GeoPoint> point) {
		DrivingOverlay drivingOverlay = new DrivingOverlay(context, point);
		if (point == null || point.size() < 1) {
			Toast.makeText(context, "对不起，暂无路线数据。", Toast.LENGTH_SHORT).show();
			return;
		}
		// Integer division already rounds down: with 5 points the index is 2, so the map centres
		// on the middle point.
		int index = (int) Math.floor(point.size() / 2);
		mapView.getController().animateTo(point.get(index));
		// 添加线路
		if (drivingOverlay != null) {
			mapView.getOverlays().remove(drivingOverlay);
		}
		mapView.getOverlays().add(drivingOverlay);
		mapView.postInvalidate();
	}

	/**
	 * 判断是否有网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean gethaveNet(Context context) {
		boolean bisConnFlag = false;

		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A device without Wi-Fi or a mobile radio has no NetworkInfo of that type.
		NetworkInfo info = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A missing NetworkInfo gives a null state, and null never equals CONNECTED.
		NetworkInfo.State state = info == null ? null : info.getState();

		bisConnFlag = NetworkInfo.State.CONNECTED == state ? true : false;

		info = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		state = info == null ? null : info.getState();
		// The result is true if either Wi-Fi or mobile data is CONNECTED; a mobile result of false
		// keeps the Wi-Fi result.
		bisConnFlag = NetworkInfo.State.CONNECTED == state ? true : bisConnFlag;

		return bisConnFlag;
	}
}

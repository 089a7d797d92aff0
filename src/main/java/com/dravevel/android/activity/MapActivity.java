/*
 * Shows a full-screen map with numbered markers for one of four sample categories (scenic spots,
 * hotels, agencies, buses), picked by a top radio group, and a pager of info cards with one card
 * per marker. Picking a category replaces the map's overlays with a new OverItemT and swaps in a
 * new OverlayMsgAdapter, both built in the same order from one list. Paging to a card turns its
 * marker red and pans to it, and tapping a marker moves the pager to that card. The map and pager
 * are static so the static OverItemT can reach them from onTap.
 */
package com.dravevel.android.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dravevel.android.TMap.dao.DrivingOverlay;
import com.dravevel.android.TMap.dao.MapUtil;
import com.dravevel.android.TMap.entity.OverlayModel;
import com.dravevel.android.TMap.ui.CustomViewPager;
import com.dravevel.android.TMap.ui.MapOverlayMsgWindow;
import com.example.tianmapproject.R;
import com.tianditu.android.maps.GeoPoint;
import com.tianditu.android.maps.ItemizedOverlay;
import com.tianditu.android.maps.MapView;
import com.tianditu.android.maps.MyLocationOverlay;
import com.tianditu.android.maps.Overlay;
import com.tianditu.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends Activity {

	/**
	 * Filled only by initPoints, with 100 points stepping diagonally from the start coordinate.
	 */
	private ArrayList<GeoPoint> mPoints = new ArrayList<GeoPoint>();

	 /* 覆盖物定义 */
	private OverItemT mOverlay = null; // 标注物
	private DrivingOverlay mDrivingOverlay;

	/**
	 * Static so the static nested OverItemT can read the overlay list in onTap; it is set in
	 * initView on each onCreate.
	 */
	private static MapView mMapView;
	private static CustomViewPager viewPager;
	private RadioGroup rg_top;
	private MyLocationOverlay myLocation;
	private GeoPoint myLocationPoint;
	
	/*
		存储标注点
	 */
	private ArrayList<OverlayModel> scenics;
	private ArrayList<OverlayModel> hotels;
	private ArrayList<OverlayModel> agencys;
	private ArrayList<OverlayModel> buses;

	/**
	 * The order of calls matters: initView must run first because initMap, initData and
	 * setListener all use mMapView, viewPager or rg_top, and initData must build the category
	 * lists before the radio listener can use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fullscreen);
		initView();
		initMap();
		initData();
		setListener();
	}

	private void initMap() {
		mMapView.setDrawOverlayWhenZooming(false);
		mMapView.setBuiltInZoomControls(true);
		myLocation = new MyLocationOverlay(this, mMapView);
		// MyLocationOverlay is created here but only attached to the map by myLocation().
		mMapView.getController().setZoom(11);
	}

	/**
	 * 
	 * @param focusIndex 当前项的下标
	 * 设置当前项的标注点为红色
	 */
	private void setFocusedOverlayMarker( int focusIndex) {
		// Assumes the marker overlay is the first entry in the map's overlay list; addOverlay
		// clears the list before adding it, so this holds right after a category change. Markers
		// are numbered i+1, so focusIndex 0 turns marker "1" red and the rest green.
		OverItemT overlay = (OverItemT) mMapView.getOverlays().get(0);
		for(int i = 0 ;i <overlay.GeoList.size();i++){
			if(i == focusIndex){
				overlay.GeoList.get(i).setMarker(
						MapUtil.convertLayoutToDrawable(this, i+1, R.drawable.circle_bg_red));
			}else{
				overlay.GeoList.get(i).setMarker(
						MapUtil.convertLayoutToDrawable(this, i+1, R.drawable.circle_bg_green));
			}
		}
	
	}

	/**
	 * 
	 * 设置各种监听事件
	 */
	private void setListener() {
		rg_top.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Each branch replaces both overlay and adapter from the same list, so marker
				// index and page index refer to the same model. Only scenic and bus cards get a
				// tip-click listener; hotel and agency pass null.
				if (arg1 == R.id.rb_scenic) {
					addOverlay(scenics);
					viewPager.setAdapter(new OverlayMsgAdapter(scenics,
							MapActivity.this, new MapOverlayMsgWindow.TipFillClickListener() {

								@Override
								public void onTipFillClick() {
									Toast.makeText(MapActivity.this,
											"查看详情", Toast.LENGTH_LONG).show();
									
								}
							}));
				} else if (arg1 == R.id.rb_hotel) {
					addOverlay(hotels);
					viewPager.setAdapter(new OverlayMsgAdapter(hotels,
							MapActivity.this, null));
				} else if (arg1 == R.id.rb_agency) {
					addOverlay(agencys);
					viewPager.setAdapter(new OverlayMsgAdapter(agencys,
							MapActivity.this, null));
				} else if (arg1 == R.id.rb_bus) {
					addOverlay(buses);
					viewPager.setAdapter(new OverlayMsgAdapter(buses,
							MapActivity.this, new MapOverlayMsgWindow.TipFillClickListener() {

								@Override
								public void onTipFillClick() {
									Toast.makeText(MapActivity.this,
											"查看轨迹", Toast.LENGTH_LONG).show();
								}
							}));
				}
				// A new adapter starts at page 0, so marker 0 is highlighted to match.
				setFocusedOverlayMarker(0);
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				setFocusedOverlayMarker( arg0);
				// Looks up the point through the current overlay rather than the model list; this
				// works because the overlay items were created in the same order as the adapter's
				// pages.
				mMapView.getController().animateTo(((OverItemT)mMapView.getOverlays().get(0)).GeoList.get(arg0).getPoint());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	/**
	 * 
	 * 初始化假数据
	 */
	private void initData() {
		// Holds 12 points; each category takes three of them by fixed index, so index 11 is the
		// highest used. Agencies take indexes 8, 7, 6 in reverse order.
		ArrayList<GeoPoint> geoPoints = getPoints();
		/*
		 * 初始化景区数据
		 */
		scenics = new ArrayList<OverlayModel>();
		OverlayModel model = new OverlayModel("圆明园",
				"AAAA级景区", "北京市朝阳区圆明园路123号", geoPoints.get(0));
		OverlayModel model2 = new OverlayModel("故宫博物院",
				"AAAAA级景区", "北京市朝阳区广场路100号", geoPoints.get(1));
		OverlayModel model4 = new OverlayModel("颐和园",
				"AAAAA级景区", "北京市朝阳区颐和园路134号", geoPoints.get(2));
		scenics.add(model);
		scenics.add(model2);
		scenics.add(model4);

		/*
		 * 初始化酒店数据
		 */
		hotels = new ArrayList<OverlayModel>();
		OverlayModel model5 = new OverlayModel("北京大酒店",
				"五星级", "张经理", "13800000001", "北京市朝阳区广场路12号",
				OverlayModel.OVERLAY_TYPE_HOTEL, geoPoints.get(3));
		OverlayModel model6 = new OverlayModel("故宫博物院酒店",
				"四星级", "李经理", "13800000002", "北京市朝阳区广场路12号",
				OverlayModel.OVERLAY_TYPE_HOTEL, geoPoints.get(4));

		OverlayModel model7 = new OverlayModel("颐和园酒店",
				"四星级", "李经理", "13800000002", "北京市朝阳区广场路12号",
				OverlayModel.OVERLAY_TYPE_HOTEL, geoPoints.get(5));
		hotels.add(model5);
		hotels.add(model6);
		hotels.add(model7);

		/*
		 * 初始化旅行社
		 */
		agencys = new ArrayList<OverlayModel>();
		OverlayModel model8 = new OverlayModel("北京星星旅行社",
				"境内旅行社", "王经理", "13800000003", "北京市朝阳区广场路12号",
				"团队44/人数300", geoPoints.get(8));
		OverlayModel model9 = new OverlayModel("故宫博物院旅行社",
				"境外旅行社", "李经理", "13800000002", "北京市朝阳区广场路12号",
				"团队24/人数310", geoPoints.get(7));

		OverlayModel model10 = new OverlayModel("颐和园旅行社",
				"境外旅行社", "李经理", "13800000002", "北京市朝阳区广场路12号",
				"团队24/人数310", geoPoints.get(6));
		agencys.add(model8);
		agencys.add(model9);
		agencys.add(model10);

		/*
		 * 初始化车辆数据
		 */

		buses = new ArrayList<OverlayModel>();
		OverlayModel bus1 = new OverlayModel("京A4458J",
				"北京星星旅行社", "张司机", "13800000001", "北京市朝阳区广场路12号", OverlayModel.OVERLAY_TYPE_BUS,
				geoPoints.get(9));
		OverlayModel bus2 = new OverlayModel("京A3348Q",
				"北京四合院旅行社", "李司机", "13800000002", "北京市朝阳区广场路12号", OverlayModel.OVERLAY_TYPE_BUS,
				geoPoints.get(10));

		OverlayModel bus3 = new OverlayModel("京A2258D",
				"北京国际旅行社", "李司机", "13800000002", "北京市朝阳区广场路12号", OverlayModel.OVERLAY_TYPE_BUS,
				geoPoints.get(11));
		buses.add(bus1);
		buses.add(bus2);
		buses.add(bus3);
		// addOverlay must run before setFocusedOverlayMarker, which casts overlay 0 to OverItemT.
		addOverlay(scenics);
		setFocusedOverlayMarker( 0);
		viewPager.setAdapter(new OverlayMsgAdapter(scenics, MapActivity.this,
				new MapOverlayMsgWindow.TipFillClickListener() {

					@Override
					public void onTipFillClick() {
						Toast.makeText(MapActivity.this, "查看详情",
								Toast.LENGTH_LONG).show();
					}
				}));

	}

	private void initView() {
		mMapView = (MapView) findViewById(R.id.main_mapview);
		rg_top = (RadioGroup) findViewById(R.id.top_rg);
		viewPager = (CustomViewPager) findViewById(R.id.viewpager);
	}

	/**
	 * 添加标注
	 */
	public void addOverlay(ArrayList<OverlayModel> arrayList) {
		// Every item's marker is replaced in the OverItemT constructor, so this numbered drawable
		// serves only as the ItemizedOverlay default.
		mOverlay = new OverItemT(MapUtil.convertLayoutToDrawable(this, 1,
				R.drawable.circle_bg_green), MapActivity.this,
				arrayList);
		// Clearing removes every overlay, including any route or my-location overlay, so the new
		// marker overlay always ends up at index 0.
		if (mMapView.getOverlays() != null && mMapView.getOverlays().size() > 0) {
			mMapView.getOverlays().clear();
		}
		mMapView.getOverlays().add(mOverlay);
		// An empty list makes get(0) throw here, after the overlay has already been added.
		mMapView.getController().animateTo(arrayList.get(0).overlayPoint);
		mMapView.postInvalidate();
	}

	/**
	 * 添加路线
	 */
	private void showRoute(ArrayList<GeoPoint> geoPoints) {

		mDrivingOverlay = new DrivingOverlay(this, geoPoints);
		if (geoPoints == null || geoPoints.size() < 1)
			return;
		// Integer division already rounds down; for 5 points center is 2, the middle point.
		int center = (int) Math.floor(geoPoints.size() / 2);

		mMapView.getController().animateTo(geoPoints.get(center));
		// 导航路线
		if (mDrivingOverlay != null) {
			mMapView.getOverlays().remove(mDrivingOverlay);
		}
		// Adding the overlay and then postInvalidate makes the map redraw from any thread.
		mMapView.getOverlays().add(mDrivingOverlay);
		mMapView.postInvalidate();
	}

	/**
	 * 标注物自定义
	 * 
	 */
	static class OverItemT extends ItemizedOverlay<OverlayItem> implements
			Overlay.Snappable {
		// 用默认标记图构造ItemizedOverlay
		public OverItemT(Drawable mark, Context context, ArrayList<OverlayModel> array) {
			// Java runs field initializers after super(mark) and before the rest of this body, so
			// GeoList is already an empty list when the loop starts.
			super(mark);
			mContext = context;
			int i = 1;
			for (OverlayModel overlayModel : array) {
				// Items are numbered from 1 in list order, matching the 1-based numbers on their
				// markers and on the pager cards.
				overlayItem = new OverlayItem(overlayModel.overlayPoint, "P" + i,
						"point" + i);
				overlayItem.setMarker(MapUtil.convertLayoutToDrawable(mContext, i,
						R.drawable.circle_bg_green));
				GeoList.add(overlayItem);
				i++;
			}
			// populate() must follow the loop so the base class reads the final size() and calls
			// createItem for each entry.
			populate();
		}

		// 用来添加标注物列表
		public List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
		private OverlayItem overlayItem;
		private Context mContext;

		@Override
		protected OverlayItem createItem(int i) {
			return GeoList.get(i);
		}

		@Override
		public int size() {
			return GeoList.size();
		}

		@Override
		// 处理当点击事件
		protected boolean onTap(int i) {
			
			// setCurrentItem fires onPageSelected only when the page actually changes, and that
			// callback recolors and pans. The loop below recolors again so a tap on the
			// already-shown card still updates the markers.
			viewPager.setCurrentItem(i);
			OverItemT overlay = (OverItemT) mMapView.getOverlays().get(0);
			for(int j = 0 ;j <overlay.GeoList.size();j++){
				if(i == j){
					overlay.GeoList.get(j).setMarker(
							MapUtil.convertLayoutToDrawable(mContext, j+1, R.drawable.circle_bg_red));
				}else{
					overlay.GeoList.get(j).setMarker(
							MapUtil.convertLayoutToDrawable(mContext, j+1, R.drawable.circle_bg_green));
				}
			}
			// Returning true marks the tap as handled.
			return true;
		}

		// 处理拖动事件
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
			// Forces shadow to false so no shadow pass is drawn for the markers.
			super.draw(canvas, mapView, false);
		}

		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
				long when) {
			return super.draw(canvas, mapView, false, when);
		}

		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {
			return super.onTap(p, mapView);
		}
	}

	/**
	 * 模拟数据
	 */
	private void initPoints() {
		double startLat = 39.909230;
		double startLon = 116.397428;
		for (int i = 0; i < 100; i++) {
			// Coordinates are stored as integer microdegrees: 39.909230 * 1E6 becomes 39909230,
			// and the cast drops any fraction.
			GeoPoint point = new GeoPoint((int) (startLat * 1E6),
					(int) (startLon * 1E6));
			mPoints.add(point);
			// Each step adds 0.001 degrees to both latitude and longitude, so point 99 is 0.099
			// degrees north-east of the first.
			startLat += 0.001;
			startLon += 0.001;
		}
	}

	/**
	 * @return 获取示例坐标点
	 */
	private ArrayList<GeoPoint> getPoints() {
		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		GeoPoint point1 = new GeoPoint((int) (39.90923 * 1E6),
				(int) (116.397428 * 1E6));
		GeoPoint point2 = new GeoPoint((int) (39.90320 * 1E6),
				(int) (116.393200 * 1E6));
		GeoPoint point3 = new GeoPoint((int) (39.967723 * 1E6),
				(int) (116.42220 * 1E6));
		GeoPoint point4 = new GeoPoint((int) (40.007723 * 1E6),
				(int) (116.492220 * 1E6));
		GeoPoint point5 = new GeoPoint((int) (40.467723 * 1E6),
				(int) (116.12220 * 1E6));
		GeoPoint point6 = new GeoPoint((int) (40.967723 * 1E6),
				(int) (116.42220 * 1E6));
		GeoPoint point7 = new GeoPoint((int) (39.967723 * 1E6),
				(int) (118.42220 * 1E6));
		GeoPoint point8 = new GeoPoint((int) (40.867723 * 1E6),
				(int) (117.352200 * 1E6));
		GeoPoint point9 = new GeoPoint((int) (40.027723 * 1E6),
				(int) (115.22220 * 1E6));
		GeoPoint point10 = new GeoPoint((int) (41.867723 * 1E6),
				(int) (115.22220 * 1E6));
		GeoPoint point11 = new GeoPoint((int) (41.967723 * 1E6),
				(int) (119.42220 * 1E6));
		GeoPoint point12 = new GeoPoint((int) (37.967723 * 1E6),
				(int) (114.42220 * 1E6));
		points.add(point1);
		points.add(point2);
		points.add(point3);
		points.add(point4);
		points.add(point5);
		points.add(point6);
		points.add(point7);
		points.add(point8);
		points.add(point9);
		points.add(point10);
		points.add(point11);
		points.add(point12);
		return points;
	}

	/**
	 * 显示我的位置
	 */
	private void myLocation() {
		myLocation.enableCompass();
		myLocation.enableMyLocation();
		// Added after the marker overlay, so index 0 still holds the markers; a later addOverlay
		// clears it again.
		mMapView.getOverlays().add(myLocation);
		// getMyLocation can return null before a position fix arrives; the map only pans when a
		// fix exists.
		myLocationPoint = myLocation.getMyLocation();
		if (myLocationPoint != null) {
			mMapView.getController().animateTo(myLocationPoint);
		}

	}

	/**
	 * 
	 * 描述：覆盖物坐落浮动窗消息适配器
	 */
	public class OverlayMsgAdapter extends PagerAdapter {

		/**
		 * Every card view is built up front in the constructor and reused; the pager only attaches
		 * and detaches these instances.
		 */
		private List<View> viewList = new ArrayList<View>();
		public List<OverlayModel> modelList = new ArrayList<OverlayModel>();
		private Context context;
		int index = 0;

		public OverlayMsgAdapter(List<OverlayModel> modelList,Context context,
				MapOverlayMsgWindow.TipFillClickListener fillClickListener) {
			super();
			this.modelList = modelList;
			this.context = context;
			if (this.modelList != null && this.modelList.size() > 0) {
				for (OverlayModel overlayModel : this.modelList) {
					// index counts from 1 for each model, so card numbers match the marker numbers
					// 1..n.
					index++;
					MapOverlayMsgWindow view = new MapOverlayMsgWindow(context);
					view.setModel(overlayModel, index, fillClickListener, new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Toast.makeText(context, "跳转到列表模式", Toast.LENGTH_SHORT).show();
						}
					});
					viewList.add(view);

				}
			}
		}

		@Override
		public int getCount() {
			// Counts models, which matches viewList because one view is built per model.
			return modelList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself, so identity comparison is enough to match a
			// page to its view.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The prebuilt view is detached rather than discarded, so instantiateItem can add the
			// same instance back later.
			container.removeView(viewList.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 如果View已经在之前添加到了一个父组件，则必须先remove，否则会抛出IllegalStateException。
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public float getPageWidth(int position) {
			// 1.0 makes each card take the full pager width.
			return 1.00f;
		}
	}
}

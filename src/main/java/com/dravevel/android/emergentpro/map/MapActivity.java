/*
 * Shows scenic spots, hotels, travel agencies and buses as numbered markers on a Tianditu MapView,
 * with a swipeable card pager below the map. onCreate reads the intent extras and then calls
 * initView, initMap, initData and setListener in that order. initData either reverse-geocodes the
 * device location, with onGeoDecodeResult turning the city into a region id, or calls getData
 * directly. getData builds the list URL from leftFilter and rightFilter, parses the reply into
 * OverlayModel lists, and passes one list to addOverlay, setFocusedOverlayMarker and
 * OverlayMsgAdapter, so marker i and card i describe the same record. The static mMapView,
 * viewPager and currentIndex are shared with the static OverItemT: its onTap moves the pager, and
 * the pager's page listener moves the map.
 */
package com.dravevel.android.emergentpro.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.android.dravevel.emergent.R;
import com.branezo.tourist.Config;
import com.dravevel.android.TMap.dao.MapUtil;
import com.dravevel.android.TMap.entity.OverlayModel;
import com.dravevel.android.TMap.ui.CustomViewPager;
import com.dravevel.android.TMap.ui.MapOverlayMsgWindow;
import com.dravevel.android.emergentpro.bus.BusListActivity;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.EType;
import com.dravevel.android.emergentpro.common.InitList;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.common.ShowDialog;
import com.dravevel.android.emergentpro.scenery.SceneryListActivity;
import com.dravevel.android.emergentpro.splash.SplashActivity;
import com.dravevel.android.emergentpro.view.AutoCompleteTextViewWithCenterDrawable;
import com.tianditu.android.maps.GeoPoint;
import com.tianditu.android.maps.ItemizedOverlay;
import com.tianditu.android.maps.MapController;
import com.tianditu.android.maps.MapView;
import com.tianditu.android.maps.MyLocationOverlay;
import com.tianditu.android.maps.Overlay;
import com.tianditu.android.maps.OverlayItem;
import com.tianditu.android.maps.TGeoAddress;
import com.tianditu.android.maps.TGeoDecode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

/**
 * 天地图、地图调用
 */
public class MapActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, TGeoDecode.OnGeoResultListener {

    /**
     * Static so that the static nested OverItemT can read the overlay list in onTap. It is
     * assigned in initView, so any use before onCreate reaches initView sees null.
     */
    private static MapView mMapView = null;
    private MapController mMapController = null;
    /**
     * Holds the overlay built most recently by addOverlay. It is also overlay 0 of mMapView, which
     * setFocusedOverlayMarker, the page listener and OverItemT.onTap read back by casting.
     */
    private OverItemT mOverlay = null;
    private LocationManager lm;//定位管理器
    /**
     * Unfiltered cache for each category. getData fills it only when there is no search keyword
     * and no filter, and the radio listener reuses a non-empty cache instead of sending a new
     * request.
     */
    private ArrayList<OverlayModel> scenics = new ArrayList<>(), hotels = new ArrayList<>(), agencys = new ArrayList<>(), buses = new ArrayList<>();//四类数据
    /**
     * Holds search or filtered results. Each getData reply for a category clears and refills its
     * list, so these lists never mix with the unfiltered caches.
     */
    private ArrayList<OverlayModel> scenicsTemp = new ArrayList<>(), hotelsTemp = new ArrayList<>(), agencysTemp = new ArrayList<>(), busTemp = new ArrayList<>();//筛选数据
    /**
     * Position read once in onCreate. When it is non-null, initData geocodes it to choose the
     * starting region; otherwise a stored region id is used.
     */
    private Location mLocation;
    private MyLocationOverlay myLocation;
    private GeoPoint myLocationPoint;
    /**
     * Static for the same reason as mMapView, because OverItemT.onTap calls setCurrentItem on it.
     */
    private static CustomViewPager viewPager;
    private RadioGroup rg_top;
    /**
     * leftFilter is the region id sent as the region parameter. region holds an id from the
     * starting intent; the first getData moves it into leftFilter and then empties it, so it
     * applies only once.
     */
    private String leftFilter = "", region = "";//左选项Id
    /**
     * Level id sent as the levels parameter. showSelectDialog sets it, and the radio listener
     * empties it whenever it sends a new request.
     */
    private String rightFilter = "";//右选项Id
    private String regionName = "";//左选项name
    private String levelName = "";//右选项name
    private Button btnLevel;
    private Button btnRegion;
    private LinearLayout llLevelFilter;//右
    private LinearLayout llRegionFilter;//左
    private LinearLayout ll_bottm_filter;//下栏
    /**
     * Index of the focused marker and card, written by onPageSelected and by OverItemT.onTap.
     */
    public static int currentIndex;
    private String dataType;//类型
    private String strSearch;//搜索关键字
    private ArrayList<EType> leftFilterList;//左筛选项
    private ArrayList<EType> rightFilterList;//右筛选项
    private String strLeftFilterTitle = SplashActivity.propertiesmap.get("searchCity");//左筛选框标题
    private String strRightFilterTitle;//右栏筛选框标题
    private ImageButton ibClearKey;//清除关键字按钮
    /**
     * Category of the data on screen. It also selects the request URL, the search history key and
     * the search hint, and getData sets it to its overlayType before sending the request.
     */
    private byte currType = 1;// 分类  1 景区、2 饭店、3 旅行社、4 大巴
    private AutoCompleteTextViewWithCenterDrawable actvSearch;//搜索框

    /**
     * The extras must be read before initView, which hides the category radio group when dataType
     * is set. initView must also run before initMap and initData, because both use the views it
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_map);
        dataType = this.getIntent().getStringExtra("map_data_type");
        // region and rightFilter become "" when the extra is missing or HelpUtils.isnotNull
        // rejects it, while regionName and levelName keep whatever the intent holds, including
        // null.
        region = HelpUtils.isnotNull(getIntent().getStringExtra("region")) ? getIntent().getStringExtra("region") : "";
        rightFilter = HelpUtils.isnotNull(getIntent().getStringExtra("identifying")) ? getIntent().getStringExtra("identifying") : "";
        regionName = getIntent().getStringExtra("regionName");
        levelName = getIntent().getStringExtra("levelName");
        Log.e("map", "dataType=" + dataType + ",region=" + region + ",rightFilter=" + rightFilter + ",regionName=" + regionName + ",levelName=" + levelName);
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A null result here sends initData down the path that requests data without geocoding.
        mLocation = PhoneUtils.getMyLocation(this, lm);
        initView();
        initMap();
        initData();
        setListener();
    }

    /**
     * 加载获取用户所在城市的四类资源地图坐标数据(如果能定位getMyCityOverLay，否则getData)
     */
    private void getMyCityOverLay() {
        Log.i("map_dev", "成功定位");
        Double dW = mLocation.getLatitude();
        Double dJ = mLocation.getLongitude();
        Log.i("map_dev", "经度：" + dJ + ",纬度：" + dW);
        // GeoPoint takes integer microdegrees with latitude first, so latitude 30.5 and longitude
        // 104.25 become (30500000, 104250000). The result arrives later in onGeoDecodeResult,
        // which then sends the data request.
        GeoPoint cp = new GeoPoint((int) (dW * 1E6), (int) (dJ * 1E6));
        TGeoDecode geoDecode = new TGeoDecode(this);
        geoDecode.search(cp);
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // Overlays are not redrawn during zoom animations. Zoom 10 is only the starting level:
        // getData later sets 10 or 12 depending on the category, and the radio listener sets 6
        // when it shows cached data.
        mMapView.setDrawOverlayWhenZooming(false);
        myLocation = new MyLocationOverlay(this, mMapView);
        mMapController = mMapView.getController();
        mMapController.setZoom(10);
    }

    /**
     * @Description 设置被选中的覆盖物的图标(注意：两个图标的宽度必须一样才可以覆盖)
     * @param position
     * @return void
     */
    private void setFocusedOverlayMarker(int position) {
        // There is nothing to highlight when no overlay is attached, for example after the radio
        // listener cleared the map while its request is still pending.
        if (mMapView.getOverlays().size() < 1)
            return;
        // addOverlay clears the overlay list before adding its OverItemT, so the marker overlay is
        // the one at index 0.
        OverItemT overlay = (OverItemT) mMapView.getOverlays().get(0);
        int size = overlay.GeoList.size();
        // Every marker is rebuilt with its 1-based number i + 1, using overlay2 at position and
        // overlay elsewhere, so only one marker looks selected. For three items and position 1 the
        // markers read 1 plain, 2 highlighted, 3 plain.
        for (int i = size - 1; i > -1; i--) {
            if (i == position) {// 注意：该图标id对应的图片必须与未选中时的图片尺寸一致，才可以完好实现覆盖，否则边框位置不一样，会有偏移
                overlay.GeoList.get(i).setMarker(MapUtil.convertLayoutToDrawable(MapActivity.this, i + 1, com.example.tianmapproject.R.drawable.overlay2));
            } else {
                overlay.GeoList.get(i).setMarker(MapUtil.convertLayoutToDrawable(MapActivity.this, i + 1, com.example.tianmapproject.R.drawable.overlay));
            }
        }
        // position must be a valid GeoList index; callers pass 0 or a pager position, and both
        // come from the same list.
        overlay.setFocus(overlay.GeoList.get(position));
        overlay.setOnFocusChangeListener(new ItemizedOverlay.OnFocusChangeListener() {
            @Override
            public void onFocusChanged(ItemizedOverlay<?> o, OverlayItem newFocus) {
                OverItemT overlay = (OverItemT) mMapView.getOverlays().get(0);
            }
        });
    }

    /**
     * 事件监听
     */
    private void setListener() {
        // Switching category clears the markers and resets the level label to the "unlimited" text
        // before choosing between the cache and a new request.
        rg_top.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (mMapView.getOverlays() != null && mMapView.getOverlays().size() > 0) {
                    mMapView.getOverlays().clear();
                }
                levelName = "";//切换分类/重新选择筛选项，等级筛选就重置为不限
                btnLevel.setText("不限");//重置显示
                // For scenic spots, hotels and agencies, the cache is used only when neither a
                // region nor a level filter is set; otherwise a request is sent.
                if (checkedId == R.id.rb_scenic) {
                    ll_bottm_filter.setVisibility(View.VISIBLE);
                    initDiffData((byte) 1);
                    //已有缓存数据且无筛选条件时，直接显示缓存数据
                    if (scenics.size() > 0 && TextUtils.isEmpty(leftFilter) && TextUtils.isEmpty(rightFilter)) {
                        // currType is set here only on the cache path; on the request path getData
                        // sets it.
                        currType = 1;
                        addOverlay(scenics);
                        mMapController.setZoom(6);
                        viewPager.setAdapter(new OverlayMsgAdapter(scenics, MapActivity.this, null));
                    } else {
                        // Only the level filter is dropped. leftFilter stays, so the new category
                        // is requested for the same region, and because leftFilter is non-empty
                        // the reply fills the Temp list rather than the cache.
                        rightFilter = "";
                        getData("", Constant1.SCENERYLISTURL, (byte) 1, true);
                    }
                } else if (checkedId == R.id.rb_hotel) {
                    ll_bottm_filter.setVisibility(View.VISIBLE);
                    initDiffData((byte) 2);
                    if (hotels.size() > 0 && TextUtils.isEmpty(leftFilter) && TextUtils.isEmpty(rightFilter)) {
                        currType = 2;
                        addOverlay(hotels);
                        mMapController.setZoom(6);
                        viewPager.setAdapter(new OverlayMsgAdapter(hotels, MapActivity.this, null));
                    } else {
                        rightFilter = "";
                        getData("", Constant1.HOTELLISTURL, (byte) 2, true);
                    }
                } else if (checkedId == R.id.rb_agency) {
                    ll_bottm_filter.setVisibility(View.VISIBLE);
                    initDiffData((byte) 3);
                    if (agencys.size() > 0 && TextUtils.isEmpty(leftFilter) && TextUtils.isEmpty(rightFilter)) {
                        currType = 3;
                        mMapController.setZoom(6);
                        addOverlay(agencys);
                        viewPager.setAdapter(new OverlayMsgAdapter(agencys, MapActivity.this, null));
                    } else {
                        rightFilter = "";
                        getData("", Constant1.TRAVELLISTURL, (byte) 3, true);
                    }
                } else if (checkedId == R.id.rb_bus) {
                    // The bus category hides the filter bar and ignores filters when deciding
                    // whether to use its cache.
                    ll_bottm_filter.setVisibility(View.GONE);
                    actvSearch.setHint("请输入大巴车牌号搜索");
                    //判断是否已经加载大巴地图数据
                    if (buses.size() > 0) {
                        currType = 4;
                        addOverlay(buses);
                        mMapController.setZoom(6);
                        // Bus cards get a listener that opens the track page for the card
                        // currently shown in the pager.
                        viewPager.setAdapter(new OverlayMsgAdapter(buses, MapActivity.this, new MapOverlayMsgWindow.TipFillClickListener() {
                            @Override
                            public void onTipFillClick() {
                                jumpToBusLocus(buses);
                            }
                        }));
                    } else {
                        // getData still appends the current leftFilter and rightFilter to the bus
                        // URL.
                        getData("", Constant1.BUSLISTURL, (byte) 4, true);
                    }
                }
                // When the request path left the map empty, this returns at once; getData
                // highlights marker 0 itself once its reply has been added.
                setFocusedOverlayMarker(0);
            }
        });
        // 卡片翻页监听器
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // 卡片切换过程中状态发生变化时调用
            public void onPageScrollStateChanged(int position) {
            }

            // 当前页面滚动时调用
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // 卡片切换到新页面时调用
            public void onPageSelected(int position) {
                // Keeps the static currentIndex, the highlighted marker and the map centre in step
                // with the visible card. The card position is used directly as an overlay item
                // index. Cards left over while the map has no markers move nothing.
                currentIndex = position;
                setFocusedOverlayMarker(position);
                if (mMapView.getOverlays().size() < 1)
                    return;
                OverItemT overlay = (OverItemT) mMapView.getOverlays().get(0);
                // The card position is used as the overlay item index, and the map is animated to
                // that item's point.
                mMapView.getController().animateTo(overlay.GeoList.get(position).getPoint());
            }
        });
        //左右下角筛选按钮
        llLevelFilter.setOnClickListener(this);
        // Both filter bars route to onClick, which picks showSelectDialog(0) or
        // showSelectDialog(1) by view id.
        llRegionFilter.setOnClickListener(this);
        //搜索
        actvSearch.addTextChangedListener(mTextWatcher);
        // The Enter key starts a search through onKey, while mTextWatcher keeps strSearch up to
        // date.
        actvSearch.setOnKeyListener(this);
    }

    /**
     * @param modelList
     * @return void
     * @Description 跳到大巴地图位置详细页面
     */
    private void jumpToBusLocus(List<OverlayModel> modelList) {
        Bundle bundle = new Bundle();
        // The pager's current item indexes the list passed in, so that list must be the one the
        // adapter was built from. For bus models the title holds the busnum value that getData put
        // there.
        bundle.putString("busnum", modelList.get(viewPager.getCurrentItem()).title);
        PhoneUtils.hrefActivity(MapActivity.this, new BusLocusMapActivity(), bundle, 1);
    }

    /**
     * 初始化界面和数据 title、分类类型和数量
     *
     * @param flag
     * @return void
     */
    private void initDiffData(byte flag) {
        // flag is the category (1 scenic, 2 hotel, 3 agency). flagTemp maps it to the code given
        // to InitList.initTypes: 2 becomes 1, 3 becomes 2 and 1 becomes 3. Flag 4 leaves typeName
        // empty and flagTemp at 0.
        String typeName = "";
        byte flagTemp = 0;
        if (flag == 2) {
            typeName = "酒店";
            flagTemp = 1;
        } else if (flag == 3) {
            typeName = "旅行社";
            flagTemp = 2;
        } else if (flag == 1) {
            typeName = "景区";
            flagTemp = 3;
        }
        // The city list is built here only when none exists yet, to label the region button with
        // its first entry, or with the configured city name when the list is null.
        if (leftFilterList == null || leftFilterList.size() < 1) {
            leftFilterList = InitList.initCities(this, regionName, true);
            if (leftFilterList != null)
                btnRegion.setText(leftFilterList.get(0).getKey());
            else
                btnRegion.setText(SplashActivity.propertiesmap.get("cityName"));
        }
        // Builds the title of the level dialog; with flag 2 it reads 按酒店等级选择.
        strRightFilterTitle = new StringBuffer().append("按").append(typeName).append("等级选择").toString();
        // Runs before rightFilterList is rebuilt below, so the button shows the first entry of the
        // previous category's list, or the searchLevel default when there is none.
        btnLevel.setText(rightFilterList != null ? rightFilterList.get(0).getKey() : SplashActivity.propertiesmap.get("searchLevel"));
        switch (flag) {
            case 1:
                actvSearch.setHint("景点搜索");
                break;
            case 2:
                actvSearch.setHint("酒店搜索");
                break;
            case 3:
                actvSearch.setHint("旅行社搜索");
                break;
            case 4:
                actvSearch.setHint("大巴搜索");
                break;
        }
        // An incoming regionName overrides the label taken from the list.
        if (HelpUtils.isnotNull(regionName)) {
            btnRegion.setText(regionName);
        }
        // The city list is rebuilt from regionName on every call, which replaces any list returned
        // earlier by the region dialog.
        leftFilterList = InitList.initCities(this, regionName, true);
        // The level list is rebuilt for flagTemp, and when levelName is set the button shows it.
        if (HelpUtils.isnotNull(levelName)) {
            rightFilterList = InitList.initTypes(this, flagTemp, levelName, true);
            btnLevel.setText(levelName);
        } else {
            rightFilterList = InitList.initTypes(this, flagTemp, "", true);
        }
    }

    /**
     * 统一获取热点数据(添加地图+卡片)
     *
     * @param strSearch    搜索关键字
     * @param url          请求地址
     * @param overlayType  地图类型--> 1 景区、2 饭店、3 旅行社、4 大巴
     * @param isAotuCenter 是否自动回到地图中心
     * @return void
     */
    private void getData(final String strSearch, String url, byte overlayType, boolean isAotuCenter) {
        // Markers are removed before the request is sent, so the old markers are gone even if the
        // request then fails.
        if (mMapView.getOverlays() != null && mMapView.getOverlays().size() > 0) {
            mMapView.getOverlays().clear();
        }
        // The reply callback chooses its branch by the captured overlayType, not by currType, so a
        // later change to currType does not redirect this reply.
        currType = overlayType;
        StringBuffer sbUrl = new StringBuffer("");
        // The region passed in the intent is applied once: it moves into leftFilter here and
        // region is emptied.
        if (HelpUtils.isnotNull(region)) {
            leftFilter = region;//接上一个页面传来的城市Id
            region = "";
        }
        // Both parameters are always sent, empty when unset: with rightFilter "" and leftFilter
        // "12" the tail is "levels=&region=12".
        sbUrl.append(url).append("levels=").append(HelpUtils.isnotNull(rightFilter) ? rightFilter : "").append("&region=").append(HelpUtils.isnotNull(leftFilter) ? leftFilter : "");
        // returnData receives the response body and a total. returnFailer hides the card pager and
        // shows a toast, and the map stays cleared.
        RequestData.getUrlList(this, 1, strSearch, sbUrl.toString(), new RequestData.RequestTwoInterface() {
            public void returnData(String result, int total) {
                // A null or empty parsed list leads to the toast in the else branch, and the map
                // stays empty.
                ArrayList<HashMap> dataList = (ArrayList<HashMap>) JSONUtils.getListfromJsonStr(result);
                if (dataList != null && dataList.size() >= 1) {
                    //数据类型：景区、饭店、旅行社、大巴
                    ArrayList<OverlayModel> datas = new ArrayList<OverlayModel>();
                    // A keyword always sends results to the Temp list. With no keyword and no
                    // filter, results go to the cache. In every other case they go to the Temp
                    // list.
                    boolean isSearch = !TextUtils.isEmpty(strSearch);
                    if (overlayType == 1) {
                        // Both lists are cleared, so a filtered reply also empties the cache, and
                        // the next switch back to this category sends a new request.
                        scenicsTemp.clear();
                        scenics.clear();
                        /** 获取景区图标地图信息 */
                        for (HashMap<String, Object> modelTemp : dataList) {
                            // Records with coordinate_x missing or at most 0 are skipped.
                            // coordinate_y is the latitude and coordinate_x the longitude, so
                            // "104.25" and "30.5" give GeoPoint(30500000, 104250000).
                            if (!HelpUtils.isnotNull(modelTemp.get("coordinate_x")) || Double.valueOf("" + modelTemp.get("coordinate_x")) <= 0) {
                                continue;
                            }
                            if (isSearch) {
                                scenicsTemp.add(new OverlayModel("" + modelTemp.get("name"), "" + modelTemp.get("levels"), "" + modelTemp.get("address"), new GeoPoint((int) (Double.valueOf("" + modelTemp.get("coordinate_y")) * 1E6), (int) (Double.valueOf("" + modelTemp.get("coordinate_x")) * 1E6))));
                            } else {
                                if (TextUtils.isEmpty(leftFilter) && TextUtils.isEmpty(rightFilter)) {
                                    scenics.add(new OverlayModel("" + modelTemp.get("name"), "" + modelTemp.get("levels"), "" + modelTemp.get("address"), new GeoPoint((int) (Double.valueOf("" + modelTemp.get("coordinate_y")) * 1E6), (int) (Double.valueOf("" + modelTemp.get("coordinate_x")) * 1E6))));
                                } else {
                                    scenicsTemp.add(new OverlayModel("" + modelTemp.get("name"), "" + modelTemp.get("levels"), "" + modelTemp.get("address"), new GeoPoint((int) (Double.valueOf("" + modelTemp.get("coordinate_y")) * 1E6), (int) (Double.valueOf("" + modelTemp.get("coordinate_x")) * 1E6))));
                                }
                            }
                        }
                        // Uses the same condition as the loop, so datas copies whichever list the
                        // loop just filled.
                        if (!isSearch && TextUtils.isEmpty(leftFilter) && TextUtils.isEmpty(rightFilter)) {
                            datas.addAll(scenics);
                        } else {
                            datas.addAll(scenicsTemp);
                        }
                        // The zoom level depends on the category: 10 for scenic spots, hotels and
                        // buses, and 12 for agencies.
                        mMapController.setZoom(10);
                    } else if (overlayType == 2) {
                        hotelsTemp.clear();
                        hotels.clear();
                        /** 获取饭店图标地图信息 */
                        for (HashMap<String, Object> modelTemp : dataList) {
                            if (!HelpUtils.isnotNull(modelTemp.get("coordinate_x")) || Double.valueOf("" + modelTemp.get("coordinate_x")) <= 0) {
                                continue;
                            }
                            // Maps hotel level codes to labels. "hotelStarLevel_00" must match
                            // exactly, and the others use the first contains match, so
                            // "hotelStarLevel_3" gives 三星级 and "hotelStarLevel_10" gives 一星级.
                            // Codes that match nothing are shown unchanged.
                            String strStar = "" + modelTemp.get("levels");
                            if (strStar.equals("hotelStarLevel_00")) {
                                strStar = "未分级";
                            } else if (strStar.contains("hotelStarLevel_1")) {
                                strStar = "一星级";
                            } else if (strStar.contains("hotelStarLevel_2")) {
                                strStar = "二星级";
                            } else if (strStar.contains("hotelStarLevel_3")) {
                                strStar = "三星级";
                            } else if (strStar.contains("hotelStarLevel_4")) {
                                strStar = "四星级";
                            } else if (strStar.contains("hotelStarLevel_5")) {
                                strStar = "五星级";
                            }
                            if (isSearch) {
                                hotelsTemp.add(new OverlayModel("" + modelTemp.get("name"), "" + strStar, "" + modelTemp.get("contactor"), "" + modelTemp.get("phone"), "" + modelTemp.get("address"), OverlayModel.OVERLAY_TYPE_HOTEL, new GeoPoint((int) (Double.valueOf("" + modelTemp.get("coordinate_y")) * 1E6), (int) (Double.valueOf("" + modelTemp.get("coordinate_x")) * 1E6))));
                            } else {
                                if (TextUtils.isEmpty(leftFilter) && TextUtils.isEmpty(rightFilter)) {
                                    hotels.add(new OverlayModel("" + modelTemp.get("name"), "" + strStar, "" + modelTemp.get("contactor"), "" + modelTemp.get("phone"), "" + modelTemp.get("address"), OverlayModel.OVERLAY_TYPE_HOTEL, new GeoPoint((int) (Double.valueOf("" + modelTemp.get("coordinate_y")) * 1E6), (int) (Double.valueOf("" + modelTemp.get("coordinate_x")) * 1E6))));
                                } else {
                                    hotelsTemp.add(new OverlayModel("" + modelTemp.get("name"), "" + strStar, "" + modelTemp.get("contactor"), "" + modelTemp.get("phone"), "" + modelTemp.get("address"), OverlayModel.OVERLAY_TYPE_HOTEL, new GeoPoint((int) (Double.valueOf("" + modelTemp.get("coordinate_y")) * 1E6), (int) (Double.valueOf("" + modelTemp.get("coordinate_x")) * 1E6))));
                                }
                            }
                        }
                        if (!isSearch && TextUtils.isEmpty(leftFilter) && TextUtils.isEmpty(rightFilter)) {
                            datas.addAll(hotels);
                        } else {
                            datas.addAll(hotelsTemp);
                        }
                        mMapController.setZoom(10);
                    } else if (overlayType == 3) {
                        agencysTemp.clear();
                        agencys.clear();
                        /** 获取旅行社图标地图信息 */
                        for (HashMap<String, Object> modelTemp : dataList) {
                            if (!HelpUtils.isnotNull(modelTemp.get("coordinate_x")) || Double.valueOf("" + modelTemp.get("coordinate_x")) <= 0) {
                                continue;
                            }
                            if (isSearch) {
                                // The agency detail joins two counts; teamtotal 12 and amount 340
                                // give "12团/340人", and a missing key prints as "null".
                                agencysTemp.add(new OverlayModel("" + modelTemp.get("name"), "" + modelTemp.get("levels"), "" + modelTemp.get("contactor"), "" + modelTemp.get("phone"), "" + modelTemp.get("address"), "" + (modelTemp.get("teamtotal") + "团/" + modelTemp.get("amount") + "人"), new GeoPoint((int) (Double.valueOf("" + modelTemp.get("coordinate_y")) * 1E6), (int) (Double.valueOf("" + modelTemp.get("coordinate_x")) * 1E6))));
                            } else {
                                if (TextUtils.isEmpty(leftFilter) && TextUtils.isEmpty(rightFilter)) {
                                    agencys.add(new OverlayModel("" + modelTemp.get("name"), "" + modelTemp.get("levels"), "" + modelTemp.get("contactor"), "" + modelTemp.get("phone"), "" + modelTemp.get("address"), "" + (modelTemp.get("teamtotal") + "团/" + modelTemp.get("amount") + "人"), new GeoPoint((int) (Double.valueOf("" + modelTemp.get("coordinate_y")) * 1E6), (int) (Double.valueOf("" + modelTemp.get("coordinate_x")) * 1E6))));
                                } else {
                                    agencysTemp.add(new OverlayModel("" + modelTemp.get("name"), "" + modelTemp.get("levels"), "" + modelTemp.get("contactor"), "" + modelTemp.get("phone"), "" + modelTemp.get("address"), "" + (modelTemp.get("teamtotal") + "团/" + modelTemp.get("amount") + "人"), new GeoPoint((int) (Double.valueOf("" + modelTemp.get("coordinate_y")) * 1E6), (int) (Double.valueOf("" + modelTemp.get("coordinate_x")) * 1E6))));
                                }
                            }
                        }
                        if (!isSearch && TextUtils.isEmpty(leftFilter) && TextUtils.isEmpty(rightFilter)) {
                            datas.addAll(agencys);
                        } else {
                            datas.addAll(agencysTemp);
                        }
                        mMapController.setZoom(12);
                    } else if (overlayType == 4) {
                        busTemp.clear();
                        /** 获取大巴图标地图信息 */
                        StringBuffer sbDetail;
                        for (HashMap<String, Object> modelTemp : dataList) {
                            // A NumberFormatException from parsing a coordinate skips only that
                            // bus record.
                            try {
                                if (!HelpUtils.isnotNull(modelTemp.get("coordinate_x")) || Double.valueOf("" + modelTemp.get("coordinate_x")) <= 0) {
                                    continue;
                                }
                                // The raw coordinate strings are kept as text for the card's
                                // detail line.
                                String strX = "" + modelTemp.get("coordinate_x"), strY = "" + modelTemp.get("coordinate_y");
                                if (isSearch) {
                                    sbDetail = new StringBuffer();
                                    // The card text shows the raw strings cut to at most 6 and 5
                                    // characters: "104.065735" gives "104.06" and "30.657420"
                                    // gives "30.65"; shorter strings stay whole.
                                    sbDetail.append("经度：").append(strX.substring(0, Math.min(6, strX.length()))).append(";纬度：").append(strY.substring(0, Math.min(5, strY.length())));
                                    // A bus model carries busnum as its title, followed by tname,
                                    // guname, guphone and the coordinate detail text.
                                    busTemp.add(new OverlayModel("" + modelTemp.get("busnum"), "" + modelTemp.get("tname"), "" + modelTemp.get("guname"), "" + modelTemp.get("guphone"), sbDetail.toString(), OverlayModel.OVERLAY_TYPE_BUS, new GeoPoint((int) (Double.valueOf("" + modelTemp.get("coordinate_y")) * 1E6), (int) (Double.valueOf("" + modelTemp.get("coordinate_x")) * 1E6))));
                                } else {
                                    if (TextUtils.isEmpty(leftFilter) && TextUtils.isEmpty(rightFilter)) {
                                        sbDetail = new StringBuffer();
                                        sbDetail.append("经度：").append(strX.substring(0, Math.min(6, strX.length()))).append(";纬度：").append(strY.substring(0, Math.min(5, strY.length())));
                                        buses.add(new OverlayModel("" + modelTemp.get("busnum"), "" + modelTemp.get("tname"), "" + modelTemp.get("guname"), "" + modelTemp.get("guphone"), sbDetail.toString(), OverlayModel.OVERLAY_TYPE_BUS, new GeoPoint((int) (Double.valueOf("" + modelTemp.get("coordinate_y")) * 1E6), (int) (Double.valueOf("" + modelTemp.get("coordinate_x")) * 1E6))));
                                    } else {
                                        sbDetail = new StringBuffer();
                                        sbDetail.append("经度：").append(strX.substring(0, Math.min(6, strX.length()))).append(";纬度：").append(strY.substring(0, Math.min(5, strY.length())));
                                        busTemp.add(new OverlayModel("" + modelTemp.get("busnum"), "" + modelTemp.get("tname"), "" + modelTemp.get("guname"), "" + modelTemp.get("guphone"), sbDetail.toString(), OverlayModel.OVERLAY_TYPE_BUS, new GeoPoint((int) (Double.valueOf("" + modelTemp.get("coordinate_y")) * 1E6), (int) (Double.valueOf("" + modelTemp.get("coordinate_x")) * 1E6))));
                                    }
                                }
                            } catch (NumberFormatException e) {
                            }
                        }
                        if (!isSearch && TextUtils.isEmpty(leftFilter) && TextUtils.isEmpty(rightFilter)) {
                            datas.addAll(buses);
                        } else {
                            datas.addAll(busTemp);
                        }
                        mMapController.setZoom(10);
                    }
                    // addOverlay, setFocusedOverlayMarker and the adapter all take datas, so
                    // overlay item i and card i are the same record. The page and tap handlers
                    // depend on that index match. Only bus cards link to a track.
                    addOverlay(datas);
                    // Highlights the first marker, which matches the pager's starting card at
                    // position 0.
                    setFocusedOverlayMarker(0);
                    /** 卡片列表初始显示 */
                    viewPager.setVisibility(View.VISIBLE);
                    // Only buses (overlayType 4) get a card listener; it opens the track page for
                    // the current card of datas.
                    viewPager.setAdapter(new OverlayMsgAdapter(datas, MapActivity.this, overlayType != 4 ? null : new MapOverlayMsgWindow.TipFillClickListener() {
                        @Override
                        public void onTipFillClick() {
                            jumpToBusLocus(datas);
                        }
                    }));
                } else {
                    // Shown when the reply holds no usable list; the markers cleared before the
                    // request are not restored.
                    ShowToast.showText("列表获取出错，请稍后再试！");
                }
            }

            public void returnFailer(int code) {
                // Hides the cards from the earlier reply, because the markers they pointed at were
                // already removed.
                viewPager.setVisibility(View.GONE);
                ShowToast.showText("没有搜索到相关信息，小编检讨中~");
            }
        });
    }

    /**
     * 初始化数据
     *
     * @return void
     */
    private void initData() {
        // dataType selects the category, the search hint and the title. A missing dataType behaves
        // like scenic spots with the generic title, and an unrecognised value keeps currType 1
        // without setting a title.
        if (TextUtils.isEmpty(dataType)) {
            currType = 1;
            initDiffData((byte) 1);
            setBaseInfo(getString(com.example.tianmapproject.R.string.title_for_map), true, "", null);
        } else {
            if ("map_data_type_scenic".equals(dataType)) {
                currType = 1;
                initDiffData((byte) 1);
                setBaseInfo(getString(com.example.tianmapproject.R.string.title_for_map_scenic), true, "", null);
            } else if ("map_data_type_hotel".equals(dataType)) {
                currType = 2;
                initDiffData((byte) 2);
                setBaseInfo(getString(com.example.tianmapproject.R.string.title_for_map_hotel), true, "", null);
            } else if ("map_data_type_bus".equals(dataType)) {
                currType = 4;
                // The bus branch skips initDiffData, so leftFilterList stays null and the fallback
                // below uses the configured regionId.
                ll_bottm_filter.setVisibility(View.GONE);
                setBaseInfo(getString(com.example.tianmapproject.R.string.title_for_map_bus), true, "", null);
            } else if ("map_data_type_agency".equals(dataType)) {
                currType = 3;
                initDiffData((byte) 3);
                setBaseInfo(getString(com.example.tianmapproject.R.string.title_for_map_agency), true, "", null);
            }
        }
        //如果当前有定位，加载获取用户所在城市的四类资源地图坐标数据，否则获取设定城市的四类型数据
        if (mLocation != null) {
            // On the geocoding path, the region and the request are chosen later in
            // onGeoDecodeResult.
            getMyCityOverLay();
        } else {
            // Uses the first city entry's value as the region, or the configured regionId when the
            // list is null.
            if (leftFilterList != null)
                leftFilter = leftFilterList.get(0).getValue();
            else
                leftFilter = SplashActivity.propertiesmap.get("regionId");//若leftFilterList为空，取设置的城市
            // Picks the URL from currType: 3 is agencies, 2 hotels, 1 scenic spots, and any other
            // value buses. The same expression appears in showSelectDialog and onGeoDecodeResult.
            getData("", currType == 3 ? Constant1.TRAVELLISTURL : (currType == 2 ? Constant1.HOTELLISTURL : (currType == 1 ? Constant1.SCENERYLISTURL : Constant1.BUSLISTURL)), currType, true);
        }
    }

    /**
     * An empty or null list gives a toast and leaves the map untouched. Otherwise it builds an
     * OverItemT whose default marker carries the number 1, replaces any overlay, and centres the
     * map on the first model.
     */
    public void addOverlay(ArrayList<OverlayModel> modelTemp) {
        if (modelTemp == null || modelTemp.size() < 1) {
            ShowToast.showText("没有搜索到相关信息，小编检讨中~");
            return;
        }
        mOverlay = new OverItemT(MapUtil.convertLayoutToDrawable(MapActivity.this, 1, com.example.tianmapproject.R.drawable.overlay), this, modelTemp);
        if (mMapView.getOverlays() != null && mMapView.getOverlays().size() > 0) {
            mMapView.getOverlays().clear();
        }
        mMapView.getOverlays().add(mOverlay);
        // 获取第一个点的坐标
        mMapView.getController().animateTo(modelTemp.get(0).overlayPoint);
        // postInvalidate asks the map to redraw, so the new markers appear.
        mMapView.postInvalidate();
    }

    /**
     * Looks up all views used later. The bus radio button is hidden when Config.CITYNAME equals
     * the literal city name shown.
     */
    private void initView() {
        mMapView = (MapView) this.findViewById(R.id.main_mapview);
        rg_top = (RadioGroup) findViewById(R.id.top_rg);
        btnLevel = (Button) findViewById(R.id.tv_choose_level);
        btnRegion = (Button) findViewById(R.id.tv_choose_region);
        llLevelFilter = (LinearLayout) findViewById(R.id.ll_level_filter);
        llRegionFilter = (LinearLayout) findViewById(R.id.ll_region_filter);
        ll_bottm_filter = (LinearLayout) findViewById(R.id.ll_bottm_filter);
        actvSearch = (AutoCompleteTextViewWithCenterDrawable) this.findViewById(R.id.include_actv_search);
        ibClearKey = (ImageButton) findViewById(R.id.include_ib_clear);
        /** 若是雅安市，隐藏大巴按钮 */
        if ("雅安".equals(Config.CITYNAME)) {
            findViewById(R.id.rb_bus).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rb_bus).setVisibility(View.VISIBLE);
        }
        /** 卡片初始显示 */
        viewPager = (CustomViewPager) this.findViewById(R.id.viewpager);
        // Keeps up to three cards on each side of the current one attached; the gap between cards
        // comes from the page_margin dimension.
        viewPager.setOffscreenPageLimit(3);
        int pageMargin = getResources().getDimensionPixelSize(R.dimen.page_margin);
        viewPager.setPageMargin(pageMargin);
        // A category fixed by the intent hides the category switcher.
        if (!TextUtils.isEmpty(dataType)) {
            rg_top.setVisibility(View.GONE);
        }
    }

    /**
     * 重新使用我的定位功能（暂时用不上）
     *
     * @return void
     */
    private void myLocation() {
        // Starts the compass and location updates, then appends the location overlay after any
        // marker overlay, so index 0, which other code casts to OverItemT, is unchanged.
        // getMyLocation may return null before the first fix, in which case the map does not move.
        myLocation.enableCompass();
        myLocation.enableMyLocation();
        mMapView.getOverlays().add(myLocation);
        myLocationPoint = myLocation.getMyLocation();
        if (myLocationPoint != null) {
            mMapView.getController().animateTo(myLocationPoint);
        }
    }

    /**
     * 显示筛选框
     *
     * @param filterType 0右边的等级筛选，1左边的区域筛选
     * @return void
     */
    private void showSelectDialog(final int filterType) {
        // filterType 1 selects the region list and button; any other value selects the level list
        // and button.
        final ArrayList<EType> dataList = filterType == 1 ? leftFilterList : rightFilterList;
        final Button btn = filterType == 1 ? btnRegion : btnLevel;
        // With no options, a toast is shown and no dialog opens.
        if (dataList == null || dataList.size() <= 0) {
            ShowToast.showText(R.string.tip_for_no_type);
            return;
        }
        // On a choice, the callback stores the returned list, id and name for that side, then
        // requests the current category again without a keyword. Once a filter is set, the reply
        // fills the Temp list.
        ShowDialog.showRadioDialog(this, filterType == 1 ? strLeftFilterTitle : strRightFilterTitle, btn, dataList, new ShowDialog.DialogInterfaceThree() {
            public void returnData(ArrayList<EType> datalists, String result, String name) {
                if (filterType == 1) {
                    leftFilterList = datalists;
                    leftFilter = result;
                    regionName = name;//城市
                } else {
                    rightFilterList = datalists;
                    rightFilter = result;
                    levelName = name;//等级
                }
                String url = currType == 3 ? Constant1.TRAVELLISTURL : (currType == 2 ? Constant1.HOTELLISTURL : (currType == 1 ? Constant1.SCENERYLISTURL : Constant1.BUSLISTURL));
                getData("", url, currType, false);
            }
        });
    }

    /**
     * 地图卡片适配器，点击卡片跳转到对应列表页
     */
    public class OverlayMsgAdapter extends PagerAdapter {
        /**
         * The records for the cards, in the same order as the markers.
         */
        public List<OverlayModel> modelList = new ArrayList<OverlayModel>();
        private Context context;
        private List<View> viewList = new ArrayList<View>();
        int i = 0;

        // 数据，上下文
        public OverlayMsgAdapter(List<OverlayModel> modelTemp, Context context, MapOverlayMsgWindow.TipFillClickListener listener) {
            // One MapOverlayMsgWindow is built per model up front and numbered from 1 by the
            // counter i, matching the numbers drawn on the markers.
            this.modelList = modelTemp;
            this.context = context;
            if (modelList != null && modelList.size() > 0) {
                for (final OverlayModel model : modelList) {
                    i++;
                    MapOverlayMsgWindow overlayShowMsgTemp = new MapOverlayMsgWindow(context);
                    overlayShowMsgTemp.setModel(model, i, listener, new View.OnClickListener() {
                        private Bundle bundle;

                        @Override
                        public void onClick(View v) {
                            BaseActivity target = null;
                            z.com.basic.Log.e("identifying=" + rightFilter + ",region=" + leftFilter + ",regionName=" + regionName + ",levelName=" + levelName);
                            switch (model.modelType) {
                                case OverlayModel.OVERLAY_TYPE_SCENIC:
                                    bundle = new Bundle();
                                    bundle.putString("type", "3");
                                    bundle.putString("identifying", rightFilter);
                                    bundle.putString("region", leftFilter);
                                    bundle.putString("regionName", regionName);
                                    bundle.putString("levelName", levelName);
                                    target = new SceneryListActivity();
                                    break;
                                case OverlayModel.OVERLAY_TYPE_HOTEL:
                                    bundle = new Bundle();
                                    bundle.putString("type", "1");
                                    bundle.putString("identifying", rightFilter);
                                    bundle.putString("region", leftFilter);
                                    bundle.putString("regionName", regionName);
                                    bundle.putString("levelName", levelName);
                                    target = new SceneryListActivity();
                                    break;
                                case OverlayModel.OVERLAY_TYPE_AGENCY:
                                    bundle = new Bundle();
                                    bundle.putString("type", "2");
                                    bundle.putString("identifying", rightFilter);
                                    bundle.putString("region", leftFilter);
                                    bundle.putString("regionName", regionName);
                                    bundle.putString("levelName", levelName);
                                    target = new SceneryListActivity();
                                    break;
                                case OverlayModel.OVERLAY_TYPE_BUS://大巴
                                    bundle = new Bundle();
                                    target = new BusListActivity();
                                    break;
                            }
                            if (target != null) {
                                PhoneUtils.hrefActivity(MapActivity.this, target, bundle, 0);
                                MapActivity.this.finish();
                            }
                        }
                    });
                    viewList.add(overlayShowMsgTemp);
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Positions stay below getCount(), so the modulo returns the position itself.
            container.removeView(viewList.get(position % viewList.size()));
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // The default returns POSITION_UNCHANGED, so the cards are replaced by setting a new
            // adapter rather than by notifyDataSetChanged.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view object is added and returned, which is why isViewFromObject compares
            // by identity.
            container.addView(viewList.get(position % viewList.size()));
            return viewList.get(position % viewList.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * 搜索框回车键触发搜索
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only an Enter key-up searches; an Enter key-down and every other key fall through to
        // return false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // An empty keyword shows a toast and consumes the event.
                    if (TextUtils.isEmpty(strSearch)) {
                        ShowToast.showText("请输入搜索关键字");
                        return true;
                    } else {
                        // Clears the suggestion adapter, then requests the current category with
                        // the keyword; a currType outside 1 to 4 sends nothing.
                        actvSearch.setAdapter(null);
                        switch (currType) {
                            case 1:
                                getData(strSearch, Constant1.SCENERYLISTURL, currType, true);
                                break;
                            case 2:
                                getData(strSearch, Constant1.HOTELLISTURL, currType, true);
                                break;
                            case 3:
                                getData(strSearch, Constant1.TRAVELLISTURL, currType, true);
                                break;
                            case 4:
                                getData(strSearch, Constant1.BUSLISTURL, currType, true);
                                break;
                        }
                    }
                }
        }
        return false;
    }

    /**
     * 点击事件回调
     *
     * @param v 视图
     */
    @Override
    public void onClick(View v) {
        // The clear button case also hides the button; the emptied text makes mTextWatcher hide it
        // again and reset strSearch.
        switch (v.getId()) {
            case R.id.ll_level_filter:
                showSelectDialog(0);//筛选
                break;
            case R.id.ll_region_filter:
                showSelectDialog(1);//筛选
                break;
            case R.id.include_ib_clear:
                actvSearch.setText("");
                ibClearKey.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 搜索框输入监听
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Called on every edit with the trimmed text, so typing "ab" saves "a" and then "ab"
            // under the history key of the current category, and refreshes the dropdown each time.
            strSearch = actvSearch.getText().toString().trim();
            if (strSearch.length() >= 1) {
                ibClearKey.setVisibility(View.VISIBLE);
                if (HelpUtils.isnotNull(strSearch)) {
                    //缓存关键字
                    String history = "";
                    switch (currType) {
                        case 1:
                            history = Constant1.SEARCH4SCENERYMAP;
                            break;
                        case 2:
                            history = Constant1.SEARCH4HOTELMAP;
                            break;
                        case 3:
                            history = Constant1.SEARCH4AGENCYMAP;
                            break;
                        case 4:
                            history = Constant1.SEARCH4BUSMAP;
                            break;
                    }
                    SpFile.saveHistory(strSearch, history);
                    SpFile.dropTextView(MapActivity.this, actvSearch, history, strSearch);
                }
            } else {
                // Empty text resets strSearch to "", so onKey refuses to search, and the clear
                // button is hidden.
                if (!HelpUtils.isnotNull(strSearch)) {
                    strSearch = "";
                    ibClearKey.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 获取当前城市Id并设置该城市为被选中状态
     *
     * @param cityId
     */
    private void setSelectCity(String cityId) {
        // Marks as selected each entry whose value equals cityId and clears the others, setting
        // the button text on a match. With no match, every entry is cleared and the button keeps
        // its text.
        if (leftFilterList != null && leftFilterList.size() > 0) {
            for (EType eType : leftFilterList) {
                if (eType.getValue().equals(cityId)) {
                    eType.setSelect(true);
                    btnRegion.setText(eType.getKey());
                } else {
                    eType.setSelect(false);
                }
            }
        }
    }

    /**
     * 覆盖物显示类
     */
    static class OverItemT extends ItemizedOverlay<OverlayItem> implements Overlay.Snappable {
        /**
         * Items in marker order; index i here is card i in the adapter built from the same list.
         */
        public List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
        private OverlayItem overlayItem;
        private Context mContext;

        public OverItemT(Drawable marker, Context mContext, ArrayList<OverlayModel> modelListTemp) {
            super(marker);
            this.mContext = mContext;
            // k numbers the items P1, P2 and so on, and draws the same number on each marker.
            // populate() must follow the loop, because ItemizedOverlay reads the items through
            // size() and createItem().
            int k = 1;
            for (OverlayModel modelTemp : modelListTemp) {
                overlayItem = new OverlayItem(modelTemp.overlayPoint, "P" + k, "point" + k);
                overlayItem.setMarker(MapUtil.convertLayoutToDrawable(mContext, k, com.example.tianmapproject.R.drawable.overlay));
                GeoList.add(overlayItem);
                k++;
            }
            populate();
        }

        protected OverlayItem createItem(int i) {
            return GeoList.get(i);
        }

        public int size() {
            return GeoList.size();
        }

        /**
         * Repeats the highlighting done by setFocusedOverlayMarker using the stored context. When
         * the page changes, setCurrentItem also fires onPageSelected, which highlights again and
         * centres the map. Returning true consumes the tap.
         */
        protected boolean onTap(int i) {// 点击覆盖物时，对应的卡片和覆盖物会被选中
            currentIndex = i;
            viewPager.setCurrentItem(i);
            OverItemT overlay = (OverItemT) mMapView.getOverlays().get(0);
            for (int k = 0; k < overlay.GeoList.size(); k++) {
                if (i == k) {// 注意：该图标id对应的图片必须与未选中时的图片尺寸一致，才可以完好实现覆盖，否则边框位置不一样，会有偏移
                    overlay.GeoList.get(k).setMarker(MapUtil.convertLayoutToDrawable(mContext, k + 1, com.example.tianmapproject.R.drawable.overlay2));
                } else {
                    overlay.GeoList.get(k).setMarker(MapUtil.convertLayoutToDrawable(mContext, k + 1, com.example.tianmapproject.R.drawable.overlay));
                }
            }
            overlay.setFocus(overlay.GeoList.get(i));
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
            // shadow is always passed as false, so no shadow pass is drawn.
            super.draw(canvas, mapView, false);
        }

        @Override
        public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
            // Same as the draw above: shadow is forced to false for the animated draw call.
            return super.draw(canvas, mapView, false, when);
        }

        @Override
        public boolean onTap(GeoPoint p, MapView mapView) {
            return super.onTap(p, mapView);
        }
    }

    /**
     * 回调定位
     */
    @Override
    public void onGeoDecodeResult(TGeoAddress geoInfo, int errorCode) {
        // errorCode 0 means the address was found. The city list is read from the "cities"
        // preference, or fetched and stored there when it is empty.
        if (errorCode == 0) {
            String currCity = geoInfo.getCity();//省市区
            String strCities = SpFile.getString("cities");
            String url = currType == 3 ? Constant1.TRAVELLISTURL : (currType == 2 ? Constant1.HOTELLISTURL : (currType == 1 ? Constant1.SCENERYLISTURL : Constant1.BUSLISTURL));
            if (!TextUtils.isEmpty(strCities)) {
                leftFilter = getCityRegionId(strCities, currCity) + "";
                // A positive id selects that city and requests data for it. getCityRegionId
                // returns -1 when nothing matches; the filter is then emptied and the request
                // covers every region.
                if (Integer.parseInt(leftFilter) > 0) {
                    setSelectCity(leftFilter);
                    getData("", url, currType, true);
                } else {
                    leftFilter = "";
                    getData("", url, currType, false);
                }
            } else {
                RequestData.getCitys(MapActivity.this, new RequestData.RequestOneInterface() {
                    @Override
                    public void returnData(String result) {
                        SpFile.putString("cities", result);
                        // The same matching as the cached path, run after the fetched list is
                        // saved so later lookups can skip the fetch.
                        leftFilter = getCityRegionId(result, currCity) + "";
                        if (Integer.parseInt(leftFilter) > 0) {
                            setSelectCity(leftFilter);
                            getData("", url, currType, true);
                        } else {
                            leftFilter = "";
                            getData("", url, currType, false);
                        }
                    }

                });
            }
        } else {
            // When geocoding fails, the request is sent with no region filter.
            String url = currType == 3 ? Constant1.TRAVELLISTURL : (currType == 2 ? Constant1.HOTELLISTURL : (currType == 1 ? Constant1.SCENERYLISTURL : Constant1.BUSLISTURL));
            leftFilter = "";
            getData("", url, currType, false);
            Log.i("map_dev", "天地图查询失败");
        }
    }

    /**
     * The first entry whose cityname is contained in currCity wins; for example, currCity "成都市"
     * matches cityname "成都" and returns its region, such as 12. Because the first match wins, list
     * order matters when names overlap. The method returns -1 when the list is empty, cannot be
     * parsed, or has no match.
     */
    private int getCityRegionId(String strCities, String currCity) {
        ArrayList<HashMap> cityList = (ArrayList<HashMap>) JSONUtils.getListfromJsonStr(strCities);
        if (cityList != null && cityList.size() > 0) {
            for (HashMap hashMap : cityList) {
                if (currCity.contains("" + hashMap.get("cityname")))
                    return Integer.parseInt("" + hashMap.get("region"));
            }
        }
        return -1;
    }
}

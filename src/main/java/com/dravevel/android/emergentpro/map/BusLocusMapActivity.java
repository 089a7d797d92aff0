/*
 * Shows one bus's recorded track on a satellite map, with a list of up to ten sampled points
 * beside it. onCreate fetches the points by plate number. The reply fills three lists that share
 * indexes: locusList holds the raw rows, locusModels the list rows and cityList the marker
 * snippets. The reply also draws a polyline through every valid point. Tapping a list row or a
 * marker goes through setFocusedOverlayMarker, which moves the popup, swaps marker icons and
 * highlights the row. Cities are then reverse-geocoded one point at a time from last to first, and
 * each result rebuilds the marker overlay so its popup text updates.
 */
package com.dravevel.android.emergentpro.map;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.dao.BusLocusAdapter;
import com.dravevel.android.emergentpro.dao.BusLocusModel;
import com.tianditu.android.maps.GeoPoint;
import com.tianditu.android.maps.MapController;
import com.tianditu.android.maps.MapView;
import com.tianditu.android.maps.OverlayItem;
import com.tianditu.android.maps.TGeoAddress;
import com.tianditu.android.maps.TGeoDecode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.JSONUtils;

/***
* 类描述：大巴车位置轨迹图列表
**/
public class BusLocusMapActivity extends BaseActivity implements TGeoDecode.OnGeoResultListener {
    private MapView mMapView;
    private MapController mMapController;
    private View mPopView;
    private DrivingOverlay mDrivingOverlay;
    private ListView busLocusList;
    protected BusLocusAdapter busLocusAdapter;
    private TextView tv_pop_time;
    private TextView tv_pop_city;
    private List<BusLocusModel> locusModels;
    /**
     * Sampled rows shown as list rows and markers; the same index addresses locusModels, cityList
     * and the marker items.
     */
    private ArrayList<HashMap<String, Object>> locusList = new ArrayList<>();
    private List<String> cityList = new ArrayList<>();
    private List<OverlayItem> overlayItems;
    private String busnum;//大巴车车牌号
    private TGeoDecode td = new TGeoDecode(this);//逆地址解析
    /**
     * Index of the focused point; it stays -1 until the first focus, and addOverlay then picks the
     * last point instead.
     */
    private int currFocusIndex = -1;
    private BusOverlayItem busItem;
    /**
     * Row whose reverse-geocode reply is pending; onGeoDecodeResult writes to it and then counts
     * it down towards 0.
     */
    int busOverlayIndex = 0;//当前逆地址解析的点index


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_bus_locus);
        busnum = getIntent().getStringExtra("busnum");
        setBaseInfo(busnum + getString(R.string.main_bus_locus), true, "", null);
        // Views must be found before initMap configures the map, and the map must be set up before
        // getData adds overlays to it.
        initView();
        initMap();
        getData();
        setListener();
    }

    private void setListener() {
        busLocusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List rows and markers share indexes, so the row position selects the marker
                // directly.
                setFocusedOverlayMarker(position);
            }
        });
    }

    /**
     * 设置listview的位置选择效果
     */
    private void setListViewFocus(int position) {
        // Marks only the given row as checked; locusModels is built one-to-one from locusList, so
        // the two sizes match.
        for (int i = 0; i < locusList.size(); i++) {
            if (i == position) {
                locusModels.get(i).isChecked = true;
            } else {
                locusModels.get(i).isChecked = false;
            }
        }
        busLocusAdapter.notifyDataSetChanged();
    }



    /**
     * 添加城市信息
     *
     * @param list
     */
    public void addOverlay(ArrayList<HashMap<String, Object>> list) {
        if(list==null||list.size()<1){
            return;
        }
        // The marker set is rebuilt from scratch on every call, so each finished decode replaces
        // the markers with ones carrying the new city; the title is the time, and the snippet is
        // the city at the same index or a pending text.
        overlayItems = new ArrayList<OverlayItem>();
        int index = 0;
        for (HashMap<String, Object> map : list) {
            try {
                // Coordinates are scaled by 1,000,000 and truncated, so 30.5 becomes 30500000;
                // coordinate_y is passed first, as the latitude.
                OverlayItem myOverlayItem = new OverlayItem(new GeoPoint((int) (Double.valueOf("" + map.get("coordinate_y")) * 1000000), (int) (Double.valueOf("" + map.get("coordinate_x")) * 1000000)), "" + map.get("btime"), cityList.size() > 0 ? cityList.get(index) : "正在查询");
                overlayItems.add(myOverlayItem);
                index++;
            } catch (NumberFormatException e) {

            }
        }
        busItem = new BusOverlayItem(getResources().getDrawable(R.drawable.circle_map), overlayItems, new BusOverlayItem.OnOverlayItemClickListener() {
            @Override
            public void onItemClick(int index) {
                setFocusedOverlayMarker(index);
            }
        });
        Log.i("liruijie", "覆盖物的数量为：" + mMapView.getOverlays().size());
        // Index 0 holds the route from showRoute, so an overlay at index 1 is the previous marker
        // set and is swapped for the new one; setFocusedOverlayMarker reads the markers back from
        // index 1.
        if (mMapView.getOverlays() != null && mMapView.getOverlays().size() > 1) {
            mMapView.getOverlays().remove(1);
        }
        mMapView.getOverlays().add(busItem);
        mMapView.postInvalidate();
        // The first build focuses the newest point, and later rebuilds keep whatever point was
        // last selected.
        if (currFocusIndex < 0) {
            setFocusedOverlayMarker(list.size() - 1);
        }else{
            setFocusedOverlayMarker(currFocusIndex);
        }

    }

    /**
     * 获取显示在地图上的定位数据
     */
    private void getData() {
        // Asks for up to 1000 points for this plate in one page; a failed request shows a toast
        // and closes the screen.
        RequestData.getUrl(this, 1, "", Constant1.BUSLOCUSDATALISTURL + "&pageSize=1000&busnum=" + busnum, new RequestData.RequestTwoInterface() {
            @Override
            public void returnData(String json, int total) {
                ArrayList<HashMap<String, Object>> array = (ArrayList<HashMap<String, Object>>) JSONUtils.getListfromJsonStr(json);
                if (array == null || array.size() < 1) {
                    ShowToast.showText("该大巴暂无轨迹信息");
                    return;
                }
                ArrayList<GeoPoint> gpArray = new ArrayList<>();
                // A point without a numeric coordinate is dropped from the list too, so the rows,
                // markers and decoded cities keep the same indexes.
                for (HashMap<String, Object> map : new ArrayList<>(array)) {
                    try {
                        gpArray.add(new GeoPoint((int) (Double.valueOf("" + map.get("coordinate_y")) * 1000000), (int) (Double.valueOf("" + map.get("coordinate_x")) * 1000000)));
                    } catch (NumberFormatException e) {
                        array.remove(map);
                    }
                }
                // With 25 rows, average is 25/10 = 2, so rows 0, 2, …, 16 are taken and then row
                // 24, giving ten rows; with 10 or fewer rows, every row is shown.
                if (array.size() <= 10) {
                    //展示所有位置数据
                    locusList.addAll(array);
                } else {
                    // 均匀抽取9个点，再加上最后一个点
                    int average = (int) Math.floor(array.size() / 10);
                    int index = 0;
                    for (int i = 0; i < 9; i++) {
                        locusList.add(array.get(index));
                        index += average;
                    }
                    locusList.add(array.get(array.size() - 1));
                }

                // Adding one list model and one placeholder city per sampled row keeps all three
                // lists the same length.
                locusModels = new ArrayList<>();
                for (HashMap<String, Object> temp : locusList) {

                    BusLocusModel locusModel = new BusLocusModel("", "" + temp.get("btime"), "" + temp.get("coordinate_x"), "" + temp.get("coordinate_y"), "" + temp.get("speed"));
                    locusModels.add(locusModel);
                    cityList.add("正在查询...");
                }
                // The route uses every valid point, while the markers and list rows use only the
                // sampled ones; the route is added before the markers so that it sits at overlay
                // index 0.
                showRoute(gpArray);
                busLocusAdapter = new BusLocusAdapter(BusLocusMapActivity.this, locusModels);
                busLocusList.setAdapter(busLocusAdapter);
                addOverlay(locusList);
                // Starts the reverse-geocode chain at the last sampled point, and
                // onGeoDecodeResult continues it backwards.
                getCitysData(locusList.get(locusList.size() - 1));
                busOverlayIndex = locusList.size() - 1;
            }

            @Override
            public void returnFailer(int code) {
                ShowToast.showText("该大巴暂无轨迹信息");
                finish();
            }
        });
    }

    /**
     * 通过坐标获取城市信息
     *
     * @param map
     */
    protected void getCitysData(HashMap<String, Object> map) {
        // Uses the same coordinate scaling as addOverlay; the reply arrives in onGeoDecodeResult,
        // which writes it to the row named by busOverlayIndex.
        GeoPoint geoPoint = new GeoPoint((int) (Double.valueOf("" + map.get("coordinate_y")) * 1000000), (int) (Double.valueOf("" + map.get("coordinate_x")) * 1000000));
        td.search(geoPoint);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mMapView = (MapView) findViewById(R.id.bus_mapview);
        busLocusList = (ListView) findViewById(R.id.bus_locus_list);
        // The popup is inflated without a parent because initMap attaches it to the map view.
        mPopView = getLayoutInflater().inflate(R.layout.bus_locus_popview, null);
        tv_pop_time = (TextView) mPopView.findViewById(R.id.tv_pop_time);
        tv_pop_city = (TextView) mPopView.findViewById(R.id.tv_pop_city);
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        mMapView.setDrawOverlayWhenZooming(false);
        mMapView.setSatellite(true);
        mMapController = mMapView.getController();
        mMapController.setZoom(8);
        // The popup is attached once, hidden and with no geo point; setFocusedOverlayMarker later
        // anchors it to a point and shows it.
        mMapView.addView(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, 51));
        mPopView.setVisibility(View.GONE);
    }

    /**
     * 地图上画出大巴的轨迹
     *
     * @param pointList
     */
    private void showRoute(ArrayList<GeoPoint> pointList) {
        mDrivingOverlay = new DrivingOverlay(this, pointList);
        if (pointList == null || pointList.size() < 1) {
            ShowToast.showText("对不起，暂无轨迹数据。");
            return;
        }
        // Centres the map on the middle point, for example index 12 of 25, before the route
        // overlay is added.
        int start = (int) Math.floor(pointList.size() / 2);
        mMapView.getController().animateTo(pointList.get(start));
        if (mDrivingOverlay != null)
            mMapView.getOverlays().remove(mDrivingOverlay);
        mMapView.getOverlays().add(mDrivingOverlay);
        mMapView.postInvalidate();
    }

    /**
     * 选择某个点重新覆盖指定覆盖物
     *
     * @param position
     */
    private void setFocusedOverlayMarker(int position) {
        currFocusIndex = position;
        // Returns early while the map has no overlays; otherwise the marker set is expected at
        // overlay index 1.
        if (mMapView.getOverlays().size() < 1) {
            return;
        }
        GeoPoint geoPoint = overlayItems.get(position).getPoint();
        // Re-anchors the popup at the chosen point, then fills it with that marker's city snippet
        // and time title.
        mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, geoPoint, 81));
        mPopView.setVisibility(View.VISIBLE);
        tv_pop_city.setText(overlayItems.get(position).getSnippet());
        tv_pop_time.setText(overlayItems.get(position).getTitle());
        BusOverlayItem busItem = (BusOverlayItem) mMapView.getOverlays().get(1);
        // Only the focused marker gets the bus icon, and every other marker is reset to the
        // circle, so an earlier focus does not stay highlighted.
        for (int i = 0; i < busItem.geoList.size(); i++) {
            if (i == position) {
                busItem.geoList.get(i).setMarker(getResources().getDrawable(R.drawable.bus_map));
            } else {
                busItem.geoList.get(i).setMarker(getResources().getDrawable(R.drawable.circle_map));
            }
        }
        mMapView.getController().animateTo(geoPoint);
        setListViewFocus(position);
    }

    @Override
    public void onGeoDecodeResult(TGeoAddress tGeoAddress, int errorCode) {
        // An error code of 0 counts as success, and only then is the list row's city updated; a
        // failure changes only the marker's snippet text.
        if (errorCode == 0 && locusModels != null) {
            locusModels.get(busOverlayIndex).city = tGeoAddress.getCity();
            busLocusAdapter.notifyDataSetChanged();
            cityList.set(busOverlayIndex, tGeoAddress.getCity());
        } else {
            cityList.set(busOverlayIndex, "获取失败");
        }
        // Rebuilding the markers pushes the new city into the popup while keeping the current
        // focus.
        addOverlay(locusList);
        Log.i("liruijie", tGeoAddress.getCity() + "当前请求index=" + busOverlayIndex);
        Log.i("liruijie", "当前请求经度=" + locusList.get(busOverlayIndex).get("coordinate_x"));
        // Steps back to the previous point and requests it, so decoding runs one request at a time
        // from the last row to the first and stops after row 0.
        busOverlayIndex--;
        if (busOverlayIndex < 0) {
            return;
        }
        getCitysData(locusList.get(busOverlayIndex));
    }


}

/*
 * Lists tour buses from a single request through RequestData, mapping busnum, tname and guname
 * onto the hotel row layout. The title-bar button opens MapActivity in bus mode, and tapping a row
 * opens BusLocusMapActivity for that row's plate. listItems backs both the adapter and the click
 * handler, so its positions must stay aligned with the list view's rows.
 */
package com.dravevel.android.emergentpro.bus;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.map.BusLocusMapActivity;
import com.dravevel.android.emergentpro.map.MapActivity;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.PageHelper;
import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.JSONUtils;

/**
 * 旅游大巴列表：车牌、所属团队、司机；点击查看运行轨迹
 */
public class BusListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_list);
        setBaseInfo("旅游大巴", true, "地图", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("map_data_type", "map_data_type_bus");
                PageHelper.startActivity(BusListActivity.this, new MapActivity(), bundle);
            }
        });
        final ListView listView = (ListView) findViewById(R.id.list_lv);
        listView.setOnItemClickListener(this);
        // Requests page 1 with an empty keyword and pageSize=1000 so all buses come back in one
        // response. The URL has no ",false" suffix, so a loading dialog is shown, and getUrlList
        // appends &page=1&keyword=.
        RequestData.getUrlList(this, 1, "", Constant1.BUSLISTURL + "levels=&region=&pageSize=1000", new RequestData.RequestTwoInterface() {
            @Override
            public void returnData(String json, int total) {
                // Rows are appended, not replaced. This runs only when the reply's data array is
                // non-empty.
                listItems.addAll(JSONUtils.getListfromJsonStr(json));
                listView.setAdapter(new SimpleAdapter(BusListActivity.this, listItems, R.layout.item_hotel,
                        new String[]{"busnum", "tname", "guname"},
                        new int[]{R.id.item_hotel_tv_name, R.id.item_hotel_tv_level, R.id.item_hotel_tv_contactname}));
            }

            @Override
            public void returnFailer(int code) {
                // FAIL_NETWORK gets the no-network text. Any other code, including FAIL_NODATA for
                // an empty list, gets the no-data text.
                ShowToast.showText(code == RequestData.FAIL_NETWORK ? getString(R.string.tip_for_no_network) : "暂无相关数据");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Concatenating with "" turns a missing busnum into the string "null" instead of throwing.
        bundle.putString("busnum", "" + listItems.get(position).get("busnum"));
        PageHelper.startActivity(this, new BusLocusMapActivity(), bundle);
    }
}

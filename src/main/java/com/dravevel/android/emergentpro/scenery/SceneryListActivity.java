/*
 * List page for one of three kinds of place chosen by the type extra: "3" scenic spots, "1"
 * hotels, anything else travel agencies. onCreate picks the title, list URL and adapter from type,
 * then requests up to 1000 rows filtered by the identifying and region extras. It fills the list
 * when the reply arrives. The title bar's right button opens MapActivity with the same filters,
 * and only scenic rows open a detail page when tapped.
 */
package com.dravevel.android.emergentpro.scenery;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.dao.HotelAdapter;
import com.dravevel.android.emergentpro.dao.SceneryAdapter;
import com.dravevel.android.emergentpro.map.MapActivity;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.PageHelper;
import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;

/**
 * 景区（type 3）、酒店（type 1）、旅行社（type 2）列表，可带区县（region）与等级（identifying）筛选
 */
public class SceneryListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private String type;
    private ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_list);
        type = getIntent().getStringExtra("type");
        // Missing filters become empty strings so the query reads levels=&region= instead of
        // containing the word null; they are final because the map-button listener captures them.
        final String identifying = nonNull(getIntent().getStringExtra("identifying"));
        final String region = nonNull(getIntent().getStringExtra("region"));
        String title = "3".equals(type) ? "景区" : "1".equals(type) ? "酒店" : "旅行社";
        setBaseInfo(title, true, "地图", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Any type other than "3" or "1" maps to the agency data type, matching the title
                // fallback above.
                bundle.putString("map_data_type", "3".equals(type) ? "map_data_type_scenic" : "1".equals(type) ? "map_data_type_hotel" : "map_data_type_agency");
                bundle.putString("identifying", identifying);
                bundle.putString("region", region);
                bundle.putString("regionName", getIntent().getStringExtra("regionName"));
                bundle.putString("levelName", getIntent().getStringExtra("levelName"));
                PageHelper.startActivity(SceneryListActivity.this, new MapActivity(), bundle);
            }
        });
        final ListView listView = (ListView) findViewById(R.id.list_lv);
        listView.setOnItemClickListener(this);
        String url = "3".equals(type) ? Constant1.SCENERYLISTURL : "1".equals(type) ? Constant1.HOTELLISTURL : Constant1.TRAVELLISTURL;
        // Parameters are appended straight after the chosen base URL with no separator added here;
        // with type "1", region "12" and no level the tail is levels=&region=12&pageSize=1000.
        RequestData.getUrlList(this, 1, "", url + "levels=" + identifying + "&region=" + region + "&pageSize=1000", new RequestData.RequestTwoInterface() {
            @Override
            public void returnData(String json, int total) {
                // Rows go into the shared listItems, which onItemClick indexes by position; hotels
                // and agencies both use HotelAdapter.
                listItems.addAll(JSONUtils.getListfromJsonStr(json));
                listView.setAdapter("3".equals(type) ? new SceneryAdapter(SceneryListActivity.this, listItems) : new HotelAdapter(SceneryListActivity.this, listItems));
            }

            @Override
            public void returnFailer(int code) {
                ShowToast.showText(code == RequestData.FAIL_NETWORK ? getString(R.string.tip_for_no_network) : "暂无相关数据");
            }
        });
    }

    private static String nonNull(String value) {
        return HelpUtils.isnotNull(value) ? value : "";
    }

    /**
     * 景区行打开景区详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if ("3".equals(type)) {
            Bundle bundle = new Bundle();
            // The empty-string prefix turns the map values, which may be any JSON type, into
            // strings.
            bundle.putString("scenicCode", "" + listItems.get(position).get("code"));
            bundle.putString("id", "" + listItems.get(position).get("id"));
            PageHelper.startActivity(this, new SceneryDetailActivity(), bundle);
        }
    }
}

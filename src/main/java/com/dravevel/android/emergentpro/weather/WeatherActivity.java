/*
 * Weather page: shows the place name from the scenryName extra and requests WEATHERURL with the
 * resourceCode extra appended. Each day in the JSON array reply becomes one line of a plain text
 * list. A failed request shows a toast, using the no-network message when the code is
 * RequestData.FAIL_NETWORK.
 */
package com.dravevel.android.emergentpro.weather;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.RequestData;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.JSONUtils;

/**
 * 旅游天气：区县（resourceCode）近几日的天气
 */
public class WeatherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_weather);
        setBaseInfo("旅游天气", true, "", null);
        ((TextView) findViewById(R.id.weather_tv_name)).setText(getIntent().getStringExtra("scenryName"));
        final ListView listView = (ListView) findViewById(R.id.weather_lv);
        RequestData.getUrl(this, 1, "", Constant1.WEATHERURL + getIntent().getStringExtra("resourceCode"), new RequestData.RequestTwoInterface() {
            @Override
            public void returnData(String json, int total) {
                ArrayList<String> days = new ArrayList<String>();
                for (HashMap<String, Object> day : (ArrayList<HashMap<String, Object>>) JSONUtils.getListfromJsonStr(json)) {
                    // A day with t2 of 3 and t1 of 12 shows 3~12℃, low before high; a day missing
                    // a key prints null in that slot because of string concatenation.
                    days.add(day.get("date") + "  " + day.get("wt") + "  " + day.get("t2") + "~" + day.get("t1") + "℃  " + day.get("wind"));
                }
                listView.setAdapter(new ArrayAdapter<String>(WeatherActivity.this, android.R.layout.simple_list_item_1, days));
            }

            @Override
            public void returnFailer(int code) {
                ShowToast.showText(code == RequestData.FAIL_NETWORK ? getString(R.string.tip_for_no_network) : "暂无天气数据");
            }
        });
    }
}

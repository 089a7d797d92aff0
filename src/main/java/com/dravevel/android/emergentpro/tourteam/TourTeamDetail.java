/*
 * Shows one tour team. The title, guide, head count and time arrive as intent extras from the list
 * screen and fill the header at once. The detail rows are fetched from the server only when a team
 * id is present. onCreate must bind the views in initView before initData writes to them, and a
 * failed request leaves the list empty with no message.
 */
package com.dravevel.android.emergentpro.tourteam;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.dao.TeamDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.systemutils.BaseActivity;
import z.com.systemutils.JSONUtils;

public class TourTeamDetail extends BaseActivity {
    /**
     * Rows parsed from the detail reply; the adapter is built over this same list.
     */
    ArrayList<HashMap<String, Object>> listItems = new ArrayList<>();
    ListView lv;
    TextView tv_title;
    TextView tv_guide;
    TextView tv_people_num;
    TextView tv_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_tour_team_detail);
        setBaseInfo(getString(R.string.main_team_detail), true, "", null);

        initView();
        initData();
    }

    private void initData() {
        //接收传递的值
        String teamId = getIntent().getStringExtra("teamId");
        String teamTitle = getIntent().getStringExtra("teamTitle");
        String teamTime = getIntent().getStringExtra("teamTime");
        String teamGuide = getIntent().getStringExtra("teamGuide");
        String teamPeopleNum = getIntent().getStringExtra("teamPeopleNum");
        tv_title.setText(teamTitle);
        tv_guide.setText(teamGuide);
        // teamPeopleNum already ends with the unit added by the list screen, so only a label is
        // prefixed here.
        tv_people_num.setText("参团人数：" + teamPeopleNum);
        tv_time.setText(teamTime);
        // Without an id there is nothing to query, but the header filled above stays visible.
        if (TextUtils.isEmpty(teamId)) {
            return;
        }
        getData(teamId);
    }

    private void initView() {
        lv = (ListView) findViewById(R.id.tour_team_detail_list);
        tv_title = (TextView) findViewById(R.id.item_tour_team_detail_tv_title);
        tv_guide = (TextView) findViewById(R.id.item_tour_team_detail_tv_guide_name);
        tv_people_num = (TextView) findViewById(R.id.item_tour_team_detail_tv_people_num);
        tv_time = (TextView) findViewById(R.id.item_tour_team_detail_tv_time);
    }

    private void getData(String tid) {

        // Requests page 1 with no search key; the team id is appended to the detail URL as the tid
        // parameter.
        RequestData.getUrlList(this, 1, "", Constant1.TOURSDETAILURL + "&tid=" + tid, new RequestData.RequestTwoInterface() {
            @Override
            public void returnData(String json, int total) {

                // Results are appended to listItems, which is never null. So only an empty result
                // skips the adapter.
                // 加载数据
                listItems.addAll(JSONUtils.getListfromJsonStr(json));

                // 数据为空时不设置适配器
                if (listItems == null || listItems.size() < 1) {
                    return;
                }
                // 设置适配器
                lv.setAdapter(new TeamDetailAdapter(TourTeamDetail.this, listItems));
            }

            @Override
            public void returnFailer(int code) {

            }
        });
    }
}

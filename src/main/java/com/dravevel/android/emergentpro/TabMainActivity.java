/*
 * Builds the home screen: a grid filled by IndexAdapter from the SHOWS indices, and a click
 * handler that turns the tapped cell into a target page plus a bundle of extras. The clicked
 * position indexes SHOWS, so the grid order must match that array. Modules without their own page
 * fall through to ToiletActivity and are told apart only by an integer type extra.
 */
package com.dravevel.android.emergentpro;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.bus.BusListActivity;
import com.dravevel.android.emergentpro.dao.IndexAdapter;
import com.dravevel.android.emergentpro.map.MapActivity;
import com.dravevel.android.emergentpro.scenery.SceneryListActivity;
import com.dravevel.android.emergentpro.shop.ShoppingActivity;
import com.dravevel.android.emergentpro.splash.SplashActivity;
import com.dravevel.android.emergentpro.tourteam.TourTeamListActivity;
import com.dravevel.android.emergentpro.vedio.VedioListActivity;
import com.dravevel.android.emergentpro.wc.ToiletActivity;
import com.dravevel.android.emergentpro.weather.WeatherActivity;

import z.com.basic.PageHelper;
import z.com.systemutils.BaseActivity;

/**
 * 主页：功能模块宫格
 */
public class TabMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * 展示的模块（R.array.index_name 的下标），只列出有页面的模块
     */
    private static final Integer[] SHOWS = {1, 2, 3, 4, 5, 6, 7, 9, 11, 13, 14, 15, 16, 17};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_main);
        setBaseInfo(getString(R.string.app_name), false, "", null);
        GridView gridView = (GridView) findViewById(R.id.main_gv);
        // The adapter and the click handler both use SHOWS, so adding a module means adding its
        // index here and a case below.
        gridView.setAdapter(new IndexAdapter(this, SHOWS));
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The grid item is cast to String, so IndexAdapter.getItem must return the module name,
        // which the next page uses as its title.
        bundle.putString("title", (String) parent.getItemAtPosition(position));
        // ToiletActivity is the default target. Cases 2, 13, 14, 15 and 17 keep it and only set
        // the int type 6, 5, 8, 7 or 9, the same numbers as the rtype values in Constant1's
        // resource list URLs.
        BaseActivity target = new ToiletActivity();
        // SHOWS maps the grid position back to the module index. For example, position 7 gives 9
        // and opens MapActivity. An index with no case keeps the default target and adds no type.
        switch (SHOWS[position]) {
            case 1://实时监控
                target = new VedioListActivity();
                break;
            case 2://商家
                bundle.putInt("type", 6);
                break;
            case 3://景区
                // SceneryListActivity receives type as a String, unlike the int type given to
                // ToiletActivity, so the two targets must read it with matching getters.
                bundle.putString("type", "3");
                target = new SceneryListActivity();
                break;
            case 4://酒店
                bundle.putString("type", "1");
                target = new SceneryListActivity();
                break;
            case 5://旅行社
                bundle.putString("type", "2");
                target = new SceneryListActivity();
                break;
            case 6://旅游团队
                target = new TourTeamListActivity();
                break;
            case 7://旅游大巴
                target = new BusListActivity();
                break;
            case 9://地图
                target = new MapActivity();
                break;
            case 11://天气
                // Depends on SplashActivity.propertiesmap having been loaded. A missing regionId
                // or cityName puts null into the bundle.
                bundle.putString("resourceCode", SplashActivity.propertiesmap.get("regionId"));
                bundle.putString("scenryName", SplashActivity.propertiesmap.get("cityName"));
                target = new WeatherActivity();
                break;
            case 13://厕所
                bundle.putInt("type", 5);
                break;
            case 14://乡村旅游
                bundle.putInt("type", 8);
                break;
            case 15://餐饮
                bundle.putInt("type", 7);
                break;
            case 16://购物
                target = new ShoppingActivity();
                break;
            case 17://游客中心
                bundle.putInt("type", 9);
                break;
        }
        PageHelper.startActivity(this, target, bundle);
    }
}

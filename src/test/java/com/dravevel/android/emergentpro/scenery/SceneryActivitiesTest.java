/*
 * Exercises the scenery screens against the shared test server: a filtered scenic list, a detail
 * screen and the weather screen the detail links to. The list's row click and map button build
 * intents from the row and from the list's own extras. The detail fills weather, visitor counts,
 * photos and camera videos from asynchronous replies, so each check waits for a load signal before
 * reading views. Launched screens are read back through nextStarted. One test edits a server table
 * before starting a screen, so that edit must come before the start call it is meant to affect.
 */
package com.dravevel.android.emergentpro.scenery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import com.android.dravevel.emergent.R;
import com.dravevel.android.AppTest;
import com.dravevel.android.emergentpro.weather.WeatherActivity;
import java.util.HashMap;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import z.com.systemutils.PicsandcirclePageView;

public class SceneryActivitiesTest extends AppTest {

    /**
     * The adapter is set only when the reply arrives, so the wait keeps callers from calling
     * getCount on a null adapter.
     */
    private ListView listOf(SceneryListActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.list_lv);
        waitFor("rows", () -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void scenicListUnderFiltersOpensDetailWithWeatherCountsPhotosAndVideos() {
        // Type "3", region and level together narrow the rows; with the server's data exactly one
        // scenic spot matches.
        SceneryListActivity scenic = start(SceneryListActivity.class, new Intent().putExtra("type", "3").putExtra("region", "511802")
                .putExtra("identifying", "4A").putExtra("regionName", "雨城区").putExtra("levelName", "4A级"));
        ListView list = listOf(scenic);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("上里古镇", ((HashMap<?, ?>) list.getAdapter().getItem(0)).get("name"));
        // Clicking row 0 hands that row's scenic code and id to the detail screen, which the
        // queued intent shows.
        list.performItemClick(null, 0, 0);
        Intent detailIntent = nextStarted(scenic);
        assertEquals("YA03", detailIntent.getStringExtra("scenicCode"));
        assertEquals("3", detailIntent.getStringExtra("id"));

        // The title bar's right button opens the map with the same region, level code and level
        // label the list was started with.
        scenic.findViewById(R.id.base_btn_right).performClick();
        Intent map = nextStarted(scenic);
        assertEquals("map_data_type_scenic", map.getStringExtra("map_data_type"));
        assertEquals("511802", map.getStringExtra("region"));
        assertEquals("4A", map.getStringExtra("identifying"));
        assertEquals("4A级", map.getStringExtra("levelName"));

        // The detail screen is started directly with YA01, so its content is checked apart from
        // the list click.
        SceneryDetailActivity detail = start(SceneryDetailActivity.class, new Intent().putExtra("scenicCode", "YA01").putExtra("id", "1"));
        // The title is written only after the reply, so it serves as the load signal for every
        // field read below.
        waitFor("detail", () -> title(detail).equals("碧峰峡景区"));
        assertEquals("雨城区", text(detail, R.id.base_btn_right));
        assertEquals("多云", text(detail, R.id.scenery_detail_tv_weather_desc));
        // Low and high are joined by "~", then three spaces and the wind, e.g. 6 and 14 with an
        // east wind of level 1.
        assertEquals("6~14℃   东风1级", text(detail, R.id.scenery_detail_tv_weather_temprature));
        assertEquals("3210", text(detail, R.id.scenery_detail_tv_current_persons));
        assertEquals("20000", text(detail, R.id.scenery_detail_tv_max_visitor));
        assertEquals("15230", text(detail, R.id.scenery_detail_tv_grand_visitor));
        PicsandcirclePageView images = (PicsandcirclePageView) detail.findViewById(R.id.scenery_detail_images);
        ViewPager pager = images.getPager();
        // Two photos give a pager of two pages and an indicator row of two dots, one dot per page.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, images.getDots().getChildCount());
        GridView videos = (GridView) detail.findViewById(R.id.scenic_detail_mgv);
        // Videos come from a separate reply, so they need their own wait after the title has
        // appeared.
        waitFor("videos", () -> videos.getAdapter() != null);
        // The total label puts the count in full-width parentheses, and it must agree with the
        // grid's 5 items.
        assertEquals("监控视频（5）", text(detail, R.id.scenery_detail_tv_vedio_total));
        assertEquals(5, videos.getAdapter().getCount());

        detail.findViewById(R.id.scenery_detail_ll_weather).performClick();
        Intent weather = nextStarted(detail);
        assertEquals(WeatherActivity.class.getName(), weather.getComponent().getClassName());
        // The weather link carries the region code, not the scenic code, as resourceCode, together
        // with the scenic name under scenryName.
        assertEquals("511802", weather.getStringExtra("resourceCode"));
        assertEquals("碧峰峡景区", weather.getStringExtra("scenryName"));

        // The link button opens a dialog whose WebView loads the realnum page, with the scenic id
        // and name as query parameters.
        detail.findViewById(R.id.scenery_detail_ib_href).performClick();
        AlertDialog page = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("碧峰峡景区门禁实时人数", shadowOf(page).getTitle());
        assertEquals(server.baseUrl() + "html/realnum?id=1&sceneryName=碧峰峡景区",
                shadowOf((WebView) shadowOf(page).getView()).getLastLoadedUrl());

        server.table("weather").removeIf(w -> "511802".equals(w.get("region"))); // the reply has no weather fields
        // YA03's region now has no weather rows, so the detail shows the unknown placeholders and
        // a 0~0 range, while visitor counts still load.
        SceneryDetailActivity bare = start(SceneryDetailActivity.class, new Intent().putExtra("scenicCode", "YA03").putExtra("id", "3"));
        waitFor("detail", () -> title(bare).equals("上里古镇"));
        assertEquals("未知天气", text(bare, R.id.scenery_detail_tv_weather_desc));
        assertEquals("0~0℃   未知风向", text(bare, R.id.scenery_detail_tv_weather_temprature));
        assertEquals("742", text(bare, R.id.scenery_detail_tv_current_persons));
    }

    @Test
    public void hotelAndAgencyListsUseTheirOwnAddressesAndRows() {
        // Type "1" lists hotels, filtered by a star-level code, and its rows use the hotel item
        // layout.
        SceneryListActivity hotels = start(SceneryListActivity.class, new Intent().putExtra("type", "1").putExtra("identifying", "hotelStarLevel_3"));
        ListView list = listOf(hotels);
        assertEquals(3, list.getAdapter().getCount());
        // Row views exist only after the list is laid out, so findViewById on the activity needs
        // this step before reading a row's text.
        layout(list);
        assertEquals("三星级酒店", text(hotels, R.id.item_hotel_tv_level));
        list.performItemClick(null, 0, 0);
        // A hotel row starts nothing on click, unlike a scenic row.
        assertEquals(null, nextStarted(hotels));
        hotels.findViewById(R.id.base_btn_right).performClick();
        assertEquals("map_data_type_hotel", nextStarted(hotels).getStringExtra("map_data_type"));

        // Type "2" lists travel agencies filtered by the identifying value.
        SceneryListActivity agencies = start(SceneryListActivity.class, new Intent().putExtra("type", "2").putExtra("identifying", "出境社"));
        assertEquals(2, listOf(agencies).getAdapter().getCount());
    }

    @Test
    public void detailWithoutScenicCodeToastsAndCloses() {
        // With no scenicCode extra, the detail screen toasts and finishes at once, without waiting
        // for any reply.
        SceneryDetailActivity detail = start(SceneryDetailActivity.class, new Intent());
        assertEquals("抱歉，数据传递有误~", lastToast());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void weatherShowsTheRegionsDaysUnderTheScenicName() {
        WeatherActivity weather = start(WeatherActivity.class, new Intent().putExtra("resourceCode", "511802").putExtra("scenryName", "碧峰峡景区"));
        ListView days = (ListView) weather.findViewById(R.id.weather_lv);
        waitFor("weather", () -> days.getAdapter() != null);
        assertEquals("碧峰峡景区", text(weather, R.id.weather_tv_name));
        assertEquals(3, days.getAdapter().getCount());
        // Each day is a single string: the date, two spaces, then the description, the temperature
        // range and the wind, each separated by two spaces.
        assertEquals("2026-12-01  多云  6~14℃  东风1级", days.getAdapter().getItem(0));
    }
}

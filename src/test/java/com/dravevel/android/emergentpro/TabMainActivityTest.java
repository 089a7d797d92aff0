/*
 * Starts the home tab activity and checks that its grid lists fourteen modules in a fixed order,
 * then clicks each in turn. Every click must launch the expected activity class, and some modules
 * must pass extras: a numeric type and title for the shared toilet-style screen, a string type for
 * the scenery list, and a region code and name for weather.
 */
package com.dravevel.android.emergentpro;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import com.android.dravevel.emergent.R;
import com.dravevel.android.AppTest;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class TabMainActivityTest extends AppTest {

    @Test
    public void gridShowsModulesWithScreensAndOpensEachWithItsExtras() {
        TabMainActivity home = start(TabMainActivity.class, new Intent());
        GridView grid = (GridView) home.findViewById(R.id.main_gv);
        List<String> expected = Arrays.asList("实时监控", "商家", "景区", "酒店", "旅行社", "旅游团队", "旅游大巴", "地图", "天气", "厕所", "乡村旅游", "餐饮", "购物", "游客中心");
        assertEquals(expected.size(), grid.getAdapter().getCount());
        // Parallel to expected: entry i is the activity, relative to the emergentpro package, that
        // module i must open.
        String[] screens = {"vedio.VedioListActivity", "wc.ToiletActivity", "scenery.SceneryListActivity", "scenery.SceneryListActivity",
                "scenery.SceneryListActivity", "tourteam.TourTeamListActivity", "bus.BusListActivity", "map.MapActivity", "weather.WeatherActivity",
                "wc.ToiletActivity", "wc.ToiletActivity", "wc.ToiletActivity", "shop.ShoppingActivity", "wc.ToiletActivity"};
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i), grid.getAdapter().getItem(i));
            grid.performItemClick(null, i, i);
            // nextStarted removes the intent from the queue, so each loop pass sees only the
            // launch its own click caused.
            Intent intent = nextStarted(home);
            // The module name is the assertion message, so a failure names the module.
            assertEquals(expected.get(i), "com.dravevel.android.emergentpro." + screens[i], intent.getComponent().getClassName());
            String name = expected.get(i);
            if (screens[i].startsWith("wc.")) {
                int type = intent.getIntExtra("type", 0);
                // Several modules share one screen and differ only by type: 厕所 5, 商家 6, 餐饮 7, 乡村旅游
                // 8, anything else 9.
                assertEquals(name, name.equals("商家") ? 6 : name.equals("厕所") ? 5 : name.equals("餐饮") ? 7 : name.equals("乡村旅游") ? 8 : 9, type);
                assertEquals(name, intent.getStringExtra("title"));
            } else if (screens[i].startsWith("scenery.")) {
                // The scenery list is shared too, with a string type: 景区 3, 酒店 1, 旅行社 2.
                assertEquals(name.equals("景区") ? "3" : name.equals("酒店") ? "1" : "2", intent.getStringExtra("type"));
            } else if (name.equals("天气")) {
                assertEquals("511802", intent.getStringExtra("resourceCode"));
                assertEquals("雅安市", intent.getStringExtra("scenryName"));
            }
        }
    }
}

/*
 * Builds each list adapter over rows of HashMaps and asks for a row view with no recycled view and
 * no parent, checking how raw field values become display text and visibility. rows puts a single
 * key into each map, so every other field an adapter reads is missing, which exercises the
 * fallbacks for absent values.
 */
package com.dravevel.android.emergentpro.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import com.android.dravevel.emergent.R;
import java.util.ArrayList;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListAdapterRulesTest {
    /**
     * A set-up Activity supplies the context the adapters use to inflate their row layouts.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static ArrayList<HashMap<String, Object>> rows(String key, String... values) {
        ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
        for (String value : values) {
            HashMap<String, Object> row = new HashMap<>();
            row.put(key, value);
            rows.add(row);
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void scenicLevelGetsItsSuffixOnlyForARealGrade() {
        // A grade such as 5A gets the suffix appended, a value already written out is shown as is,
        // and a null level falls back to the placeholder text.
        SceneryAdapter adapter = new SceneryAdapter(activity, rows("levels", "5A", "非A级景区", null));
        assertEquals("5A级旅游景区", text(adapter.getView(0, null, null), R.id.item_scenery_tv_level));
        assertEquals("非A级景区", text(adapter.getView(1, null, null), R.id.item_scenery_tv_level));
        assertEquals("暂无", text(adapter.getView(2, null, null), R.id.item_scenery_tv_level));
    }

    @Test
    public void hotelStarCodesBecomeNames() {
        // Only exact codes map to names: hotelStarLevel_05 is not hotelStarLevel_5 and is shown
        // raw, as is a free-text level.
        HotelAdapter adapter = new HotelAdapter(activity, rows("levels", "hotelStarLevel_00", "hotelStarLevel_5", "hotelStarLevel_05", "民宿"));
        assertEquals("未分级酒店", text(adapter.getView(0, null, null), R.id.item_hotel_tv_level));
        assertEquals("五星级酒店", text(adapter.getView(1, null, null), R.id.item_hotel_tv_level));
        assertEquals("hotelStarLevel_05", text(adapter.getView(2, null, null), R.id.item_hotel_tv_level));
        assertEquals("民宿", text(adapter.getView(3, null, null), R.id.item_hotel_tv_level));
        // No contactphone key was put, so the phone line keeps its label followed by the
        // placeholder.
        assertEquals("联系电话：暂无", text(adapter.getView(3, null, null), R.id.item_hotel_tv_contactphone));
    }

    @Test
    public void toiletsHideThePhoneAndRowsWithoutALevelHideIt() {
        ArrayList<HashMap<String, Object>> items = rows("level", "一类公厕", null);
        // The third constructor argument changes the row: with 5 the phone line is hidden, with 6
        // it stays visible.
        View toilet = new ToiletAdapter(activity, items, 5).getView(0, null, null);
        assertEquals(View.GONE, toilet.findViewById(R.id.item_hotel_tv_contactphone).getVisibility());
        // Row 1's level is null, so its level view is hidden rather than filled with a
        // placeholder.
        View shop = new ToiletAdapter(activity, items, 6).getView(1, null, null);
        assertEquals(View.VISIBLE, shop.findViewById(R.id.item_hotel_tv_contactphone).getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.item_hotel_tv_level).getVisibility());
    }

    @Test
    public void tourTeamRowShowsDottedDatesAndPeople() {
        ArrayList<HashMap<String, Object>> items = rows("arrivetime", "2026-12-01");
        // amount is stored as an Integer rather than a String, so the adapter has to turn any
        // object into text.
        items.get(0).put("amount", 12);
        View row = new TourTeamAdapter(activity, items).getView(0, null, null);
        // The dashes of arrivetime become dots, and the missing end time shows a dash in front of
        // the placeholder.
        assertEquals("旅游时间：2026.12.01", text(row, R.id.item_tour_team_tv_start_time));
        assertEquals("-暂无", text(row, R.id.item_tour_team_tv_end_time));
        assertEquals("参团人数：12人", text(row, R.id.item_tour_team_tv_people_num));
        // No title key was put, so the title falls back to the placeholder.
        assertTrue(text(row, R.id.item_tour_team_tv_title).equals("暂无"));
    }
}

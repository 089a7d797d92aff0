/*
 * Tests the resource map: a marker overlay on the map and a paged strip of cards, one per marker,
 * where the focused marker, the pager's current page and the map centre are kept in step. open
 * fills the caches the splash screen would store when "types3" is empty, starts the map and waits
 * for markers; fromList reaches the map through a list screen's right button, so the list's extras
 * carry over. Filters, search and category tabs each reload the markers, so every helper that
 * triggers a reload waits on markers before returning.
 */
package com.dravevel.android.emergentpro.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import com.android.dravevel.emergent.R;
import com.dravevel.android.TMap.MapTestBase;
import com.dravevel.android.emergentpro.bus.BusListActivity;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.scenery.SceneryListActivity;
import com.tianditu.android.maps.MapView;
import com.tianditu.android.maps.OverlayItem;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import z.com.basic.SpFile;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapActivityTest extends MapTestBase {

    /** Opens the map as home does (no extras) after the splash caches, and waits for its markers. */
    private MapActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class));
    }

    private MapActivity open(Intent intent) {
        // Skips fillCaches when types3 is already stored, so repeated opens within one test reuse
        // the cached data.
        if (SpFile.getString("types3").isEmpty()) {
            fillCaches();
        }
        MapActivity a = start(MapActivity.class, intent);
        // Blocks until a reply has put an overlay on the map, so cards and markers are ready when
        // open returns.
        markers(a);
        return a;
    }

    /** Opens the map through the 地图 button of a list screen started with extras (name, value, ...). */
    private MapActivity fromList(Class<? extends Activity> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras come as name-value pairs; an odd count would throw at extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Activity list = start(type, intent);
        // Waits for the list's rows before pressing base_btn_right, which starts the map with the
        // list's filters.
        waitFor("list rows", () -> ((ListView) list.findViewById(R.id.list_lv)).getAdapter() != null);
        list.findViewById(R.id.base_btn_right).performClick();
        return open(nextStarted(list));
    }

    private static MapView map(Activity a) {
        return a.findViewById(R.id.main_mapview);
    }

    private static ViewPager pager(Activity a) {
        return a.findViewById(R.id.viewpager);
    }

    private static int cards(Activity a) {
        return pager(a).getAdapter().getCount();
    }

    /** The marker overlay, once a reply has put it on the map. */
    private static MapActivity.OverItemT markers(Activity a) {
        // The overlay list stays empty until a reply arrives; overlay 0 is then cast to the
        // activity's marker overlay class.
        waitFor("markers", () -> !map(a).getOverlays().isEmpty());
        return (MapActivity.OverItemT) map(a).getOverlays().get(0);
    }

    private static OverlayItem marker(Activity a, int i) {
        return markers(a).GeoList.get(i);
    }

    private static Intent openCard(Activity a, int n, int part) {
        card(a, n).findViewById(part).performClick();
        return nextStarted(a);
    }

    /** Picks item of the filter's dialog; returns the dialog's title. */
    private static String choose(Activity a, int filter, int item) {
        a.findViewById(filter).performClick();
        // Takes the latest dialog shown, which is the one the filter click just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        // Choosing an item refilters and reloads, so new markers are awaited before the dialog
        // title is read.
        markers(a);
        return shadowOf(dialog).getTitle().toString();
    }

    private static void enter(Activity a, String keyword) {
        AutoCompleteTextView search = a.findViewById(R.id.include_actv_search);
        search.setText(keyword);
        // Enter is sent as a down/up pair, like a real key press, and the reloaded markers are
        // awaited afterwards.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        markers(a);
    }

    @Test
    public void homeMapShowsScenicMarkersAndCardsThatFollowSwipeAndTap() {
        MapActivity a = open();
        assertEquals("资源地图", title(a));
        assertEquals(13, cards(a)); // YA11 has no longitude
        // Thirteen markers, with the first focused (R) and the rest unfocused (G).
        assertEquals("RGGGGGGGGGGGG", colors(markers(a).GeoList));
        assertEquals("1.碧峰峡景区", card(a, 1, R.id.tv_title));
        assertEquals("5A", card(a, 1, R.id.tv_tip_sec));
        assertEquals("当前位置：雨城区碧峰峡镇", card(a, 1, R.id.tv_addr));
        assertEquals(View.GONE, card(a, 1).findViewById(R.id.tv_tip_fill).getVisibility()); // no track for a spot

        pager(a).setCurrentItem(2);
        // Idling lets the page change reach the overlay and the map centre before they are read.
        idle();
        assertEquals("GGRGGGGGGGGGG", colors(markers(a).GeoList));
        assertSame(marker(a, 2), markers(a).getFocus());
        assertSame(marker(a, 2).getPoint(), map(a).getMapCenter());

        // A tap a few pixels off marker 1's point still selects page 1 and refocuses that marker.
        tap(map(a), marker(a, 1).getPoint(), 9, -18);
        assertEquals(1, pager(a).getCurrentItem());
        assertEquals("GRGGGGGGGGGGG", colors(markers(a).GeoList));
        assertSame(marker(a, 1), markers(a).getFocus());
        assertSame(marker(a, 1).getPoint(), map(a).getMapCenter());

        // a swipe while the next tab's reply is on its way finds no markers and moves nothing
        ((RadioGroup) a.findViewById(R.id.top_rg)).check(R.id.rb_hotel);
        // This swipe happens after switching to the hotel tab but before markers(a) waits for the
        // hotel reply.
        pager(a).setCurrentItem(2);
        markers(a);
        ((RadioGroup) a.findViewById(R.id.top_rg)).check(R.id.rb_scenic);
        // Back on the scenic tab, card 2's list part opens the scenic list with type 3 and an
        // empty region, and the map activity finishes.
        Intent list = openCard(a, 2, R.id.ll_listModel);
        assertEquals(SceneryListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("3", list.getStringExtra("type"));
        assertEquals("", list.getStringExtra("region"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void eachCategoryFromItsListShowsItsCardsAndOpensItsScreens() {
        // Hotel extras fill the region and level labels, hide the category tabs and leave a single
        // card.
        MapActivity hotel = fromList(SceneryListActivity.class, "type", "1", "region", "511802", "regionName", "雨城区",
                "identifying", "hotelStarLevel_3", "levelName", "三星级");
        assertEquals("酒店地图", title(hotel));
        assertEquals(View.GONE, hotel.findViewById(R.id.top_rg).getVisibility());
        assertEquals("雨城区", text(hotel, R.id.tv_choose_region));
        assertEquals("三星级", text(hotel, R.id.tv_choose_level));
        assertEquals(1, cards(hotel));
        assertEquals("1.雅安宾馆", card(hotel, 1, R.id.tv_title));
        assertEquals("三星级", card(hotel, 1, R.id.tv_tip));
        assertEquals("联系人：赵敏", card(hotel, 1, R.id.tv_name));
        // The card passes the same type, region, identifying and levelName back to the list it
        // opens.
        Intent list = openCard(hotel, 1, R.id.ll_listModel);
        assertEquals(SceneryListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1", list.getStringExtra("type"));
        assertEquals("511802", list.getStringExtra("region"));
        assertEquals("hotelStarLevel_3", list.getStringExtra("identifying"));
        assertEquals("三星级", list.getStringExtra("levelName"));

        // Type 2 with no region or level extras shows all six agency cards.
        MapActivity agency = fromList(SceneryListActivity.class, "type", "2");
        assertEquals(6, cards(agency));
        assertEquals("出境社", card(agency, 1, R.id.tv_tip));
        assertEquals("正在运行团队：128团/3560人", card(agency, 1, R.id.tv_other));
        assertEquals("2", openCard(agency, 1, R.id.ll_listModel).getStringExtra("type"));

        // Changing the second bus's coordinate_y on the server shows up in card 2's address, since
        // cards count from 1 and read coordinates from this reply.
        server.table("bus").get(1).put("coordinate_y", "30.1");
        MapActivity bus = fromList(BusListActivity.class);
        assertEquals("大巴地图", title(bus));
        // The bus map hides the bottom filter bar, because it has no level or region filters.
        assertEquals(View.GONE, bus.findViewById(R.id.ll_bottm_filter).getVisibility());
        assertEquals(5, cards(bus));
        assertEquals("1.川T12345", card(bus, 1, R.id.tv_title));
        assertEquals("当前位置：经度：102.36;纬度：29.23", card(bus, 1, R.id.tv_addr));
        assertEquals("运行团队：雅安中国旅行社", card(bus, 1, R.id.tv_other));
        assertEquals("当前位置：经度：103.11;纬度：30.1", card(bus, 2, R.id.tv_addr));
        // On bus cards tv_tip_fill opens the track screen, whereas on scenic cards it is hidden.
        Intent track = openCard(bus, 1, R.id.tv_tip_fill);
        assertEquals(BusLocusMapActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("川T12345", track.getStringExtra("busnum"));
        assertEquals(BusListActivity.class.getName(), openCard(bus, 1, R.id.ll_listModel).getComponent().getClassName());
    }

    @Test
    public void levelAndRegionDialogsRefilterTheMap() {
        MapActivity a = open();
        // Item 2 of the level dialog picks 4A, leaving seven spots and focusing the first.
        assertEquals("按景区等级选择", choose(a, R.id.ll_level_filter, 2));
        assertEquals(7, cards(a));
        assertEquals("4A级", text(a, R.id.tv_choose_level));
        assertEquals("1.蒙顶山景区", card(a, 1, R.id.tv_title));
        assertEquals("RGGGGGG", colors(markers(a).GeoList));

        // Region item 1 narrows the 4A spots to one, and both filters then travel with the list
        // intent.
        assertEquals("区县", choose(a, R.id.ll_region_filter, 1));
        assertEquals("雨城区", text(a, R.id.tv_choose_region));
        assertEquals("R", colors(markers(a).GeoList));
        assertEquals("1.上里古镇", card(a, 1, R.id.tv_title));
        Intent list = openCard(a, 1, R.id.ll_listModel);
        assertEquals("511802", list.getStringExtra("region"));
        assertEquals("4A", list.getStringExtra("identifying"));
        assertEquals("雨城区", list.getStringExtra("regionName"));
    }

    @Test
    public void enterSearchesTheKeywordAndHistoryIsKeptPerCategory() {
        MapActivity a = open();
        // A blank keyword only shows a toast and leaves the 13 cards unchanged.
        enter(a, " ");
        assertEquals("请输入搜索关键字", lastToast());
        assertEquals(13, cards(a));

        AutoCompleteTextView search = a.findViewById(R.id.include_actv_search);
        search.setText("峡");
        assertEquals("峡", search.getAdapter().getItem(0));
        // Entering the keyword reloads with the two matching spots.
        enter(a, "峡");
        assertEquals(2, cards(a));
        assertEquals("2.东拉山大峡谷", card(a, 2, R.id.tv_title));

        ((RadioGroup) a.findViewById(R.id.top_rg)).check(R.id.rb_hotel);
        // Switching to the hotel tab reloads markers and swaps the search hint.
        markers(a);
        assertEquals("酒店搜索", search.getHint().toString());
        search.setText("雅安");
        ListAdapter history = search.getAdapter();
        // Each category keeps its own history key, so the hotel box lists only its own entry while
        // the scenic keyword stays under the scenery key.
        assertEquals(1, history.getCount());
        assertEquals("雅安", history.getItem(0));
        assertEquals("峡", SpFile.getString(Constant1.SEARCH4SCENERYMAP));
        assertEquals("雅安", SpFile.getString(Constant1.SEARCH4HOTELMAP));
        search.setText(""); // the emptied box centres its icon, also without a hint
        search.setHint(null);
        // Drawing the empty box with no hint runs its icon-centring path, which must not throw.
        search.draw(new Canvas(Bitmap.createBitmap(400, 40, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void locationFixIsDecodedToItsRegion() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The fix is set as the last known GPS location before opening, so it is available when
        // the map starts.
        fix.setLatitude(29.981);
        fix.setLongitude(103.002);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MapActivity a = open();
        // These coordinates resolve to the region shown, which narrows the map to three cards, and
        // the region code then goes out with the list intent.
        assertEquals("雨城区", text(a, R.id.tv_choose_region));
        assertEquals(3, cards(a));
        assertEquals("3.雅安廊桥", card(a, 3, R.id.tv_title));
        assertEquals("511802", openCard(a, 1, R.id.ll_listModel).getStringExtra("region"));
    }
}

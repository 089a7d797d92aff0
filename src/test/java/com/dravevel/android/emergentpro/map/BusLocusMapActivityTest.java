/*
 * Tests the bus track screen: a list of sampled track points whose city names are resolved after
 * the points load, plus map overlays for the route line and the point markers. open waits until
 * the adapter exists and no row's city is empty, so later assertions see fully decoded rows.
 * Overlay 0 is the drawn route and overlay 1 the markers, and row i of the list corresponds to
 * marker i.
 */
package com.dravevel.android.emergentpro.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.widget.ListView;
import android.widget.TextView;
import com.android.dravevel.emergent.R;
import com.dravevel.android.TMap.MapTestBase;
import com.dravevel.android.emergentpro.bus.BusListActivity;
import com.dravevel.android.emergentpro.dao.BusLocusModel;
import com.tianditu.android.maps.GeoPoint;
import com.tianditu.android.maps.MapView;
import java.util.StringJoiner;
import java.util.function.IntFunction;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusLocusMapActivityTest extends MapTestBase {

    private static Intent track(String busnum) {
        return new Intent(RuntimeEnvironment.getApplication(), BusLocusMapActivity.class).putExtra("busnum", busnum);
    }

    /** Starts the track screen and idles until every row's city is decoded. */
    private static BusLocusMapActivity open(Intent intent) {
        BusLocusMapActivity a = start(BusLocusMapActivity.class, intent);
        // column yields an empty string only when no row maps to "x", that is when every row has a
        // non-empty city.
        waitFor("decoded cities", () -> rows(a).getAdapter() != null && column(a, i -> row(a, i).city.isEmpty() ? "x" : null).isEmpty());
        return a;
    }

    private static ListView rows(BusLocusMapActivity a) {
        return a.findViewById(R.id.bus_locus_list);
    }

    private static BusLocusModel row(BusLocusMapActivity a, int i) {
        return (BusLocusModel) rows(a).getAdapter().getItem(i);
    }

    /** A value per row (null leaves the row out), space separated. */
    private static String column(BusLocusMapActivity a, IntFunction<String> value) {
        // Rows whose value is null are skipped; an empty adapter gives an empty string.
        StringJoiner all = new StringJoiner(" ");
        for (int i = 0; i < rows(a).getAdapter().getCount(); i++) {
            String v = value.apply(i);
            if (v != null) {
                all.add(v);
            }
        }
        return all.toString();
    }

    private static String times(BusLocusMapActivity a) {
        // btime holds a "yyyy-MM-dd HH:mm:ss" timestamp, so characters 11 to 16 are its HH:mm
        // part, for example "09:00".
        return column(a, i -> row(a, i).btime.substring(11, 16));
    }

    private static String checked(BusLocusMapActivity a) {
        // Lists the indexes of checked rows, for example "9" when only the last row is checked.
        return column(a, i -> row(a, i).isChecked ? "" + i : null);
    }

    private static MapView map(BusLocusMapActivity a) {
        return a.findViewById(R.id.bus_mapview);
    }

    private static BusOverlayItem points(BusLocusMapActivity a) {
        return (BusOverlayItem) map(a).getOverlays().get(1);
    }

    @Test
    public void busListRowOpensItsTrackSampledDrawnAndDecoded() {
        BusListActivity list = start(BusListActivity.class, new Intent(RuntimeEnvironment.getApplication(), BusListActivity.class));
        ListView buses = list.findViewById(R.id.list_lv);
        waitFor("bus rows", () -> buses.getAdapter() != null);
        // The bus table holds five buses, and clicking row 0 must start the track screen with that
        // bus's number.
        assertEquals(5, buses.getAdapter().getCount());
        buses.performItemClick(null, 0, 0);
        Intent intent = nextStarted(list);
        assertEquals(BusLocusMapActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("川T12345", intent.getStringExtra("busnum"));

        BusLocusMapActivity a = open(intent);
        assertEquals("川T12345运行轨迹", title(a));
        // 25 points: every second one up to the 17th, then the last
        assertEquals("08:00 08:20 08:40 09:00 09:20 09:40 10:00 10:20 10:40 12:00", times(a));
        assertEquals("雨城区 雨城区 雨城区 荥经县 荥经县 荥经县 荥经县 汉源县 汉源县 石棉县", column(a, i -> row(a, i).city));
        TextView city = rows(a).getAdapter().getView(9, null, rows(a)).findViewById(R.id.item_bus_locus_tv_city);
        assertEquals("石棉县", city.getText().toString());
        // The route is a DrivingOverlay, while the markers number 10, one per listed row.
        assertTrue(map(a).getOverlays().get(0) instanceof DrivingOverlay);
        assertEquals(10, points(a).size());
        // Each marker's snippet carries the city decoded for its row.
        assertEquals("荥经县", points(a).geoList.get(3).getSnippet());
        // the latest point stays focused while the cities come in
        assertEquals("BBBBBBBBBO", colors(points(a).geoList));
        // Only the last row is checked, matching the single O in the colour string.
        assertEquals("9", checked(a));
        // assertSame demands the map centre be the very GeoPoint object of marker 9, not just an
        // equal one.
        assertSame(points(a).geoList.get(9).getPoint(), map(a).getMapCenter());
        assertEquals("石棉县", text(a, R.id.tv_pop_city));

        // the route runs through all 25 points: the middle of the 18th and 19th is on the line
        Bitmap route = Bitmap.createBitmap(map(a).getWidth(), map(a).getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing overlay 0 alone onto a blank bitmap isolates the route from markers and map
        // tiles.
        map(a).getOverlays().get(0).draw(new Canvas(route), map(a), false);
        // This point lies between two points the sampling skips, so a route pixel here proves the
        // line uses all 25 points rather than the ten rows.
        Point mid = map(a).getProjection().toPixels(new GeoPoint(29328568, 102596294), null);
        assertEquals(ROUTE, route.getPixel(mid.x, mid.y));
        // Twenty pixels below, the bitmap is still transparent, so the route does not spread that
        // far.
        assertEquals(0, route.getPixel(mid.x, mid.y + 20));
        Point end = map(a).getProjection().toPixels(points(a).geoList.get(9).getPoint(), null);
        // Sixteen pixels above the last point falls inside the end icon, which is drawn in red.
        assertEquals(RED, route.getPixel(end.x, end.y - 16)); // end icon
    }

    @Test
    public void tappingAMarkerOrARowFocusesItsPoint() {
        BusLocusMapActivity a = open(track("川T12345"));
        // The tap lands 6 pixels left of and above marker 8's point and still selects it.
        tap(map(a), points(a).geoList.get(8).getPoint(), -6, -6);
        assertEquals("BBBBBBBBOB", colors(points(a).geoList));
        assertEquals("8", checked(a));
        assertSame(points(a).geoList.get(8).getPoint(), map(a).getMapCenter());

        // Clicking row 3 moves focus just as tapping marker 3 would: colour, checked row, centre
        // and popup text.
        rows(a).performItemClick(null, 3, 3);
        assertEquals("BBBOBBBBBB", colors(points(a).geoList));
        assertEquals("3", checked(a));
        assertSame(points(a).geoList.get(3).getPoint(), map(a).getMapCenter());
        assertEquals("2026-12-01 09:00:00", text(a, R.id.tv_pop_time));
        assertEquals("荥经县", text(a, R.id.tv_pop_city));
    }

    @Test
    public void shortTrackIsListedWholeAndABusWithoutTrackToasts() {
        BusLocusMapActivity a = open(track("川T23456"));
        // With only six points, all of them are listed and none are sampled out.
        assertEquals("09:00 09:05 09:10 09:15 09:20 09:25", times(a));
        // a point without its longitude is left out of the rows and markers
        server.table("locus").stream().filter(p -> p.get("btime").endsWith("09:25:00")).findFirst().get().put("coordinate_x", "");
        // Reopening fetches the edited table, leaving five rows with the last one focused.
        a = open(track("川T23456"));
        assertEquals("09:00 09:05 09:10 09:15 09:20", times(a));
        assertEquals("BBBBO", colors(points(a).geoList));

        // start is used rather than open, since open would wait for rows that never come for a bus
        // with no points.
        BusLocusMapActivity none = start(BusLocusMapActivity.class, track("川T34567"));
        waitFor("closed", none::isFinishing);
        assertEquals("该大巴暂无轨迹信息", lastToast());
    }
}

/*
 * Tests the map helpers: route drawing and list markers from MapUtil, network-gated reverse
 * geocoding, the field text of both overlay info windows, and resource lookup by name. Drawing
 * tests render overlays into bitmaps and compare pixel colours at projected points, which is why
 * native graphics is enabled. The helpers inherited from MapTestBase supply the colour constants,
 * the tap simulation and main-looper idling.
 */
package com.dravevel.android.TMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.android.dravevel.emergent.R;
import com.dravevel.android.TMap.dao.DrivingOverlay;
import com.dravevel.android.TMap.dao.MapUtil;
import com.dravevel.android.TMap.entity.OverlayModel;
import com.dravevel.android.TMap.ui.MapOverlayMsgWindow;
import com.tianditu.android.maps.GeoPoint;
import com.tianditu.android.maps.MapView;
import com.tianditu.android.maps.OverlayItem;
import com.tianditu.android.maps.TGeoDecode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Native graphics makes the bitmaps hold real pixels, which the colour assertions read.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapHelpersTest extends MapTestBase {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * p1 lies 5000 units north and east of p0, and p2 10000 units north of p0 at its longitude;
     * all three share p0's neighbourhood so they fit on one screen at zoom 14.
     */
    private final GeoPoint p0 = new GeoPoint(29980000, 103000000), p1 = new GeoPoint(29985000, 103005000), p2 = new GeoPoint(29990000, 103000000);
    /**
     * Each model type is built with its own constructor arity, and all of them sit at p0.
     */
    private final OverlayModel bus = new OverlayModel("川T12345", "雅安中国旅行社", "黄师傅", "13900000001", "经度：102.36;纬度：29.23", 3, p0);
    private final OverlayModel scenic = new OverlayModel("碧峰峡景区", "5A", "雨城区碧峰峡镇", p0);
    private final OverlayModel hotel = new OverlayModel("雅安宾馆", "三星级", "赵敏", "0835-2222222", "雨城区新康路", 1, p0);
    private final OverlayModel agency = new OverlayModel("雅安中国旅行社", "出境社", "何军", "0835-2812345", "", "128团/3560人", p0);

    /**
     * A fixed 400 by 400 size and zoom 14 keep the projection stable, so pixel positions computed
     * later match what was drawn.
     */
    private MapView map() {
        MapView map = new MapView(ctx);
        map.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 400, 400);
        map.getController().setZoom(14);
        return map;
    }

    private static int pixel(Bitmap frame, MapView map, GeoPoint p, int dy) {
        Point px = map.getProjection().toPixels(p, null);
        // dy shifts the sample vertically, because marker icons are drawn above the point they
        // mark.
        return frame.getPixel(px.x, px.y + dy);
    }

    @Test
    public void routeIsDrawnAndListMarkersReportTheirTaps() {
        MapView map = map();
        // An empty route only shows a toast and adds no overlay.
        MapUtil.addRouteToMap(map, ctx, new ArrayList<>());
        assertEquals("对不起，暂无路线数据。", lastToast());
        assertTrue(map.getOverlays().isEmpty());

        MapUtil.addRouteToMap(map, ctx, new ArrayList<>(Arrays.asList(p0, p1, p2)));
        // With three points the map is centred on the middle one, p1, and assertSame checks it is
        // that very object.
        assertSame(p1, map.getMapCenter());
        Bitmap route = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        map.getOverlays().get(0).draw(new Canvas(route), map, false);
        assertTrue(map.getOverlays().get(0) instanceof DrivingOverlay);
        // 29982500, 103002500 is halfway between p0 and p1, so it lies on the first segment of the
        // drawn route.
        assertEquals(ROUTE, pixel(route, map, new GeoPoint(29982500, 103002500), 0));
        assertEquals(GREEN, pixel(route, map, p0, -16)); // start icon
        assertEquals(RED, pixel(route, map, p2, -16)); // end icon

        List<OverlayItem> items = new ArrayList<>();
        for (GeoPoint p : Arrays.asList(p0, p1, p2)) {
            items.add(new OverlayItem(p, "", ""));
        }
        List<Integer> tapped = new ArrayList<>();
        // The listener receives the index of the tapped item, which the test collects in tapped.
        MapUtil.addOverlayListToMap(map, ctx.getResources().getDrawable(R.drawable.circle_map), items, tapped::add, false);
        // The list overlay is added beside the route overlay, giving two, and the map is recentred
        // on the first item.
        assertEquals(2, map.getOverlays().size());
        assertSame(p0, map.getMapCenter());
        Bitmap frame = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(frame));
        assertEquals(BLUE, pixel(frame, map, p2, -12));
        // The tap goes 12 pixels above p2, where the blue marker is drawn, and reports index 2.
        tap(map, p2, 0, -12);
        assertEquals(Arrays.asList(2), tapped);

        // With the last argument true, the map ends with a single overlay, so neither the route
        // nor the earlier list overlay is kept.
        MapUtil.addOverlayListToMap(map, ctx.getResources().getDrawable(R.drawable.circle_map), items, tapped::add, true);
        assertEquals(1, map.getOverlays().size());
    }

    @Test
    public void pointOfCityIsDecodedOnlyWithANetwork() {
        List<String> answers = new ArrayList<>();
        // Each answer is the decoded city followed by the result code, for example 名山区 and 0
        // giving 名山区0.
        TGeoDecode.OnGeoResultListener listener = (address, code) -> answers.add(address.getCity() + code);
        // Robolectric reports a connected mobile network unless told otherwise.
        assertTrue(MapUtil.gethaveNet(ctx)); // mobile data is up by default
        MapUtil.getPointOfCity(new GeoPoint(30080000, 103110000), listener, ctx);
        assertTrue(answers.isEmpty());
        // The result is not delivered synchronously; it appears only after the main looper is
        // idled.
        idle();
        assertEquals(Arrays.asList("名山区0"), answers);

        ShadowConnectivityManager net = shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With mobile data disconnected the helper reports no network, the decode shows a toast
        // and no new answer is added.
        net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(MapUtil.gethaveNet(ctx));
        MapUtil.getPointOfCity(new GeoPoint(30080000, 103110000), listener, ctx);
        idle();
        assertEquals("网络连接失败，请检查网络连接", lastToast());
        assertEquals(1, answers.size());
        // A connected Wi-Fi network counts as online on its own.
        net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(MapUtil.gethaveNet(ctx));
        // With no mobile network info at all the helper still reports online, so it must cope with
        // that info being null.
        net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // a Wi-Fi-only tablet
        assertTrue(MapUtil.gethaveNet(ctx));
    }

    /** The texts of the window's shown fields, in layout order. */
    private static String shown(ViewGroup window) {
        StringJoiner all = new StringJoiner(" / ");
        // The array fixes the order of the joined text; hidden fields are left out entirely.
        for (int id : new int[]{R.id.tv_title, R.id.tv_tip, R.id.tv_tip_sec, R.id.tv_name, R.id.tv_tel, R.id.tv_addr, R.id.tv_other, R.id.tv_tip_fill}) {
            TextView field = window.findViewById(id);
            if (field.getVisibility() == View.VISIBLE) {
                all.add(field.getText());
            }
        }
        return all.toString();
    }

    @Test
    public void mapWindowShowsTheFieldsOfEachType() {
        // One window is reused across setModel calls, so each call must hide fields that the
        // previous model type showed.
        MapOverlayMsgWindow window = new MapOverlayMsgWindow(ctx);
        List<String> clicks = new ArrayList<>();
        window.setModel(bus, 1, () -> clicks.add("track"), v -> clicks.add("list"));
        assertEquals("1.川T12345 / 司机姓名：黄师傅 / 联系电话：13900000001 / 当前位置：经度：102.36;纬度：29.23 / 运行团队：雅安中国旅行社 / 查看轨迹", shown(window));
        // The tv_tip_fill link runs the first callback and the ll_listModel row runs the second,
        // in that order.
        window.findViewById(R.id.tv_tip_fill).performClick();
        window.findViewById(R.id.ll_listModel).performClick();
        assertEquals(Arrays.asList("track", "list"), clicks);
        // the same window filled again shows only the new type's fields
        window.setModel(scenic, 2, () -> clicks.add("details"), null);
        assertEquals("2.碧峰峡景区 / 5A / 当前位置：雨城区碧峰峡镇 / 查看详情", shown(window));
        window.findViewById(R.id.tv_tip_fill).performClick();
        assertEquals(Arrays.asList("track", "list", "details"), clicks);
        // With a null first callback the link text is no longer shown.
        window.setModel(scenic, 2, null, null);
        assertEquals("2.碧峰峡景区 / 5A / 当前位置：雨城区碧峰峡镇", shown(window));
        window.setModel(hotel, 3, null, null);
        assertEquals("3.雅安宾馆 / 三星级 / 联系人：赵敏 / 联系电话：0835-2222222 / 联系地址：雨城区新康路", shown(window));
        window.setModel(agency, 4, null, null);
        // An empty address is shown as 暂无 in this window.
        assertEquals("4.雅安中国旅行社 / 出境社 / 联系人：何军 / 联系电话：0835-2812345 / 联系地址：暂无 / 正在运行团队：128团/3560人", shown(window));
    }

    @Test
    public void balloonWindowShowsTheFieldsOfEachType() {
        // The second window class differs in text: no 当前位置 prefix, the level gets 级景区 appended,
        // and an empty address stays empty, hence the blank between the separators below.
        com.dravevel.android.emergentpro.view.MapOverlayMsgWindow window = new com.dravevel.android.emergentpro.view.MapOverlayMsgWindow(ctx);
        List<String> clicks = new ArrayList<>();
        window.setModel(bus, 1, () -> clicks.add("track"), v -> clicks.add("list"));
        assertEquals("1.川T12345 / 司机姓名：黄师傅 / 联系电话：13900000001 / 经度：102.36;纬度：29.23 / 运行团队：雅安中国旅行社 / 查看轨迹", shown(window));
        window.findViewById(R.id.tv_tip_fill).performClick();
        window.findViewById(R.id.ll_listModel).performClick();
        assertEquals(Arrays.asList("track", "list"), clicks);
        window.setModel(scenic, 2, null, null);
        assertEquals("2.碧峰峡景区 / 5A级景区 / 雨城区碧峰峡镇", shown(window));
        window.setModel(hotel, 3, null, null);
        assertEquals("3.雅安宾馆 / 三星级 / 联系人：赵敏 / 联系电话：0835-2222222 / 雨城区新康路", shown(window));
        window.setModel(agency, 4, null, null);
        assertEquals("4.雅安中国旅行社 / 出境社 / 联系人：何军 / 联系电话：0835-2812345 /  / 正在运行团队：128团/3560人", shown(window));
    }

    @Test
    public void resourceIdIsFoundByName() {
        assertEquals(R.drawable.overlay, MResource.getIdByName(ctx, "drawable", "overlay"));
        // An unknown name gives 0 rather than throwing.
        assertEquals(0, MResource.getIdByName(ctx, "drawable", "no_such_icon"));
    }
}

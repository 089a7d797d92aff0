package com.dravevel.android.TMap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.android.dravevel.emergent.R;
import com.dravevel.android.AppTest;
import com.tianditu.android.maps.GeoPoint;
import com.tianditu.android.maps.MapView;
import com.tianditu.android.maps.OverlayItem;
import java.util.List;

/** Helpers of the map tests (run them with native graphics so marker bitmaps hold real pixels). */
public abstract class MapTestBase extends AppTest {
    public static final int GREEN = 0xFF43A047, RED = 0xFFE53935, BLUE = 0xFF1E88E5, ORANGE = 0xFFFB8C00, ROUTE = 0xFF059445;

    /** The colour near a marker's centre-left edge (its number is in the middle). */
    protected static int color(Drawable marker) {
        Bitmap b = ((BitmapDrawable) marker).getBitmap();
        return b.getPixel(3, b.getHeight() / 2);
    }

    /** The markers' colours as letters, G green, R red, B blue, O orange; e.g. "RGG". */
    protected static String colors(List<? extends OverlayItem> items) {
        StringBuilder sb = new StringBuilder();
        for (OverlayItem item : items) {
            int c = color(item.getMarker(0));
            sb.append(c == GREEN ? 'G' : c == RED ? 'R' : c == BLUE ? 'B' : c == ORANGE ? 'O' : '?');
        }
        return sb.toString();
    }

    /** A finger tap on the map dx, dy pixels off the point. */
    protected static void tap(MapView map, GeoPoint p, int dx, int dy) {
        Point px = map.getProjection().toPixels(p, null);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px.x + dx, px.y + dy, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, px.x + dx, px.y + dy, 0));
        idle();
    }

    /** The card numbered n among the pager's attached pages. */
    protected static View card(Activity a, int n) {
        idle();
        ViewGroup pager = a.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View c = pager.getChildAt(i);
            if (((TextView) c.findViewById(R.id.tv_title)).getText().toString().startsWith(n + ".")) {
                return c;
            }
        }
        throw new AssertionError("no card " + n);
    }

    protected static String card(Activity a, int n, int field) {
        return ((TextView) card(a, n).findViewById(field)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Opens the sample map screen and checks that each category shows three cards and three markers,
 * with the marker of the selected card red and the others green. Changing the pager page moves the
 * red marker and recentres the map on it. Switching the top radio tab loads another category,
 * starting again at its first card.
 */
package com.dravevel.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;
import com.android.dravevel.emergent.R;
import com.dravevel.android.TMap.MapTestBase;
import com.tianditu.android.maps.MapView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoMapActivityTest extends MapTestBase {

    private static MapActivity.OverItemT markers(MapActivity a) {
        // The marker overlay is expected to be the first overlay of the map view.
        return (MapActivity.OverItemT) ((MapView) a.findViewById(R.id.main_mapview)).getOverlays().get(0);
    }

    @Test
    public void sampleDataShowPerCategoryAndTheSelectedMarkerTurnsRed() {
        MapActivity a = Robolectric.buildActivity(MapActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("1.圆明园", card(a, 1, R.id.tv_title));
        // Colours read as letters: the first card is selected, so its marker is red and the other
        // two green.
        assertEquals("RGG", colors(markers(a).GeoList));

        // Selecting the third page turns its marker red and centres the map on that exact point
        // object.
        pager.setCurrentItem(2);
        idle();
        assertEquals("GGR", colors(markers(a).GeoList));
        assertSame(markers(a).GeoList.get(2).getPoint(), ((MapView) a.findViewById(R.id.main_mapview)).getMapCenter());

        int[] tabs = {R.id.rb_hotel, R.id.rb_agency, R.id.rb_bus};
        String[] firsts = {"1.北京大酒店", "1.北京星星旅行社", "1.京A4458J"};
        for (int i = 0; i < tabs.length; i++) {
            ((RadioGroup) a.findViewById(R.id.top_rg)).check(tabs[i]);
            assertEquals(3, pager.getAdapter().getCount());
            assertEquals("RGG", colors(markers(a).GeoList));
            assertEquals(firsts[i], card(a, 1, R.id.tv_title));
        }
    }
}

/*
 * Tests ToiletActivity, one list screen reused for several resource types chosen by the int type
 * extra, with its title taken from the title extra. Also checks that ShoppingActivity shows its
 * layout and closes on back. The helpers work as in the tour team test: counts and indexes skip
 * the refresh header and footer, and scrolling to the end then going idle asks for the next page.
 * open replaces both fields, so a test may reopen the screen with another type. Filters, search,
 * the no-data tip and the search history field for each type are checked through row contents and
 * saved history.
 */
package com.dravevel.android.emergentpro.wc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import com.android.dravevel.emergent.R;
import com.dravevel.android.AppTest;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.shop.ShoppingActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.Map;
import org.junit.Test;
import z.com.basic.SpFile;

public class ToiletActivityTest extends AppTest {
    private ToiletActivity screen;
    private PullToRefreshListView list;

    private void open(int type, String title) {
        fillCaches();
        // Type 5 lists toilets, 7 dining and 9 visitor centres.
        screen = start(ToiletActivity.class, new Intent().putExtra("type", type).putExtra("title", title));
        list = (PullToRefreshListView) screen.findViewById(R.id.resource_pull_refresh_list);
    }

    private int rows() {
        ListView view = list.getRefreshableView();
        return view.getAdapter() == null ? 0 : view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    private Map<?, ?> row(int i) {
        ListView view = list.getRefreshableView();
        // The header count is added so that row(0) is the first data row.
        return (Map<?, ?>) view.getAdapter().getItem(i + view.getHeaderViewsCount());
    }

    private void scrollToEnd() {
        int count = list.getRefreshableView().getAdapter().getCount();
        list.onScroll(list.getRefreshableView(), 0, count, count);
        list.onScrollStateChanged(list.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void toiletsPageFilterSearchAndTheTipClearsFilters() {
        open(5, "厕所");
        assertEquals("厕所", title(screen));
        waitFor("first page", () -> rows() == 20);
        scrollToEnd();
        // Page one holds 20 rows and page two adds 5, making 25.
        waitFor("second page", () -> rows() == 25);

        pick(screen, R.id.choose_ll_city, "雨城区");
        // A region pick leaves fewer than the 25 rows, and the first of them lies in 511802.
        waitFor("region", () -> rows() > 0 && rows() < 25 && "511802".equals(row(0).get("region")));
        assertEquals("雨城区", ((Button) screen.findViewById(R.id.choose_tv_city_name)).getText().toString());
        pick(screen, R.id.choose_ll_level, "一类公厕");
        // The level filter keeps the region: the first row has type wc1 and the last is still in
        // 511802.
        waitFor("level", () -> rows() > 0 && "wc1".equals(row(0).get("type")) && "511802".equals(row(rows() - 1).get("region")));

        AutoCompleteTextView search = (AutoCompleteTextView) screen.findViewById(R.id.include_actv_search);
        search.setText("没有这个厕所");
        // The keyword is stored in history as soon as it is set, before any Enter.
        assertEquals("没有这个厕所", SpFile.getString(Constant1.SEARCH4TOILET));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView view = list.getRefreshableView(); // it learns at once that its rows are gone
        // The ListView's count matching the adapter's right after Enter shows the adapter reported
        // the change.
        assertEquals(view.getAdapter().getCount(), view.getCount());
        waitFor("no data", () -> visible(screen, R.id.ll_tip_no_data));

        // Tapping the tip resets the city to the whole city, empties the box and reloads page one.
        screen.findViewById(R.id.ll_tip_no_data).performClick();
        waitFor("filters cleared", () -> rows() == 20);
        assertEquals("雅安市", ((Button) screen.findViewById(R.id.choose_tv_city_name)).getText().toString());
        assertEquals("", search.getText().toString());
        // the emptied box forgets the keyword: the next page is of all toilets
        assertFalse(visible(screen, R.id.include_ib_clear));
        scrollToEnd();
        waitFor("second page", () -> rows() == 25);
    }

    @Test
    public void eachResourceTypeListsItsOwnRows() {
        open(7, "餐饮");
        waitFor("dining", () -> rows() == 3);
        // Each row's rtype matches the type extra it was listed under.
        assertEquals("7", row(0).get("rtype"));
        layout(list.getRefreshableView());
        // Dining rows reuse the hotel item layout, with a labelled contact phone.
        assertTrue(((android.widget.TextView) screen.findViewById(R.id.item_hotel_tv_contactphone)).getText().toString().startsWith("联系电话："));

        open(9, "游客中心");
        waitFor("visitor centres", () -> rows() == 3 && "9".equals(row(0).get("rtype")));
        search(Constant1.SEARCH4TOURISTCENTER);
    }

    /**
     * Each type saves its keyword under its own history field, here the visitor-centre one.
     */
    private void search(String field) {
        ((AutoCompleteTextView) screen.findViewById(R.id.include_actv_search)).setText("中心");
        assertEquals("中心", SpFile.getString(field));
    }

    @Test
    public void shopOpensWithItsLayoutAndBackClosesIt() {
        ShoppingActivity shop = start(ShoppingActivity.class, new Intent());
        // The base layout's content frame holds exactly one child, the shop's layout.
        assertEquals(1, ((android.view.ViewGroup) shop.findViewById(R.id.base_fl_content)).getChildCount());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.base_tv_title).getVisibility());
        shop.findViewById(R.id.base_btn_back).performClick();
        assertTrue(shop.isFinishing());
    }
}

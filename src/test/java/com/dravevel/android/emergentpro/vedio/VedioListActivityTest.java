/*
 * Covers the camera list, where scenic spots form the groups of an expandable list and each child
 * row shows two cameras side by side. A footer loads more groups, a pull-down driven by raw touch
 * events refreshes, and there are city and level filters and a keyword search. open fills the
 * shared caches, starts the screen and waits for the first 10 groups. It sets the screen and list
 * fields that the group helpers read. Waits on the group count are the load signal after each
 * action.
 */
package com.dravevel.android.emergentpro.vedio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ListAdapter;
import com.android.dravevel.emergent.R;
import com.dravevel.android.AppTest;
import java.util.Map;
import org.junit.Test;
import z.ui.extend.BExpandableListView;
import z.ui.extend.IndexTextView;

public class VedioListActivityTest extends AppTest {
    private VedioListActivity screen;
    private BExpandableListView list;

    private void open() {
        fillCaches();
        screen = start(VedioListActivity.class, new Intent());
        list = (BExpandableListView) screen.findViewById(R.id.vediolist_pull_refresh_exlist);
        // Page one holds 10 groups, and loading more adds 2.
        waitFor("groups", () -> groups() == 10);
    }

    private int groups() {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        return adapter == null ? 0 : adapter.getGroupCount();
    }

    private String group(int i) {
        // Concatenating with "" turns a missing name into the text "null" rather than throwing.
        return "" + ((Map<?, ?>) list.getExpandableListAdapter().getGroup(i)).get("name");
    }

    @Test
    public void groupsTwoCamerasARowFilterSearchRefreshAndLoadMore() {
        open();
        assertEquals("碧峰峡景区", group(0));
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Child 0 of group 0 shows cameras one and two; child 1 shows three and four; child 2
        // shows only the fifth.
        View row = adapter.getChildView(0, 0, false, null, list);
        assertEquals("大门", ((IndexTextView) row.findViewById(R.id.itv_child_vedio_one)).getText().toString());
        assertEquals("熊猫基地", ((IndexTextView) row.findViewById(R.id.itv_child_vedio_two)).getText().toString());
        View last = adapter.getChildView(0, 2, false, null, list);
        assertEquals("停车场", ((IndexTextView) last.findViewById(R.id.itv_child_vedio_one)).getText().toString());
        // An odd fifth camera leaves the second slot INVISIBLE, so the row keeps its width.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.itv_child_vedio_two).getVisibility());
        // Child 3 lies past the group's cameras, and its first slot is GONE.
        assertEquals(View.GONE, adapter.getChildView(0, 3, false, null, list).findViewById(R.id.itv_child_vedio_one).getVisibility());

        // Only the first camera here has a stream, so it opens the player with its rtsp path,
        // while the others toast that they are not open yet.
        row.findViewById(R.id.itv_child_vedio_one).performClick();
        Intent play = nextStarted(screen);
        assertEquals(VitamioVideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("rtsp://127.0.0.1/cam/101", play.getStringExtra("videoPath"));
        adapter.getChildView(0, 1, false, null, list).findViewById(R.id.itv_child_vedio_two).performClick();
        assertEquals("暂未开放，敬请期待！", lastToast());
        last.findViewById(R.id.itv_child_vedio_one).performClick();
        assertEquals("暂未开放，敬请期待！", lastToast());

        // list.getAdapter includes the header and footer, so its last item is the load-more
        // footer.
        ListAdapter withFoot = list.getAdapter();
        withFoot.getView(withFoot.getCount() - 1, null, list).performClick();
        waitFor("more", () -> groups() == 12);

        layout(list);
        // Down at y 0, a move to y 600 and then up make a pull long enough to refresh, which
        // resets the list to page one.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 600, 0));
        waitFor("refreshed", () -> groups() == 10);
        // Position 0 is the refresh header, and its second child holds text after a refresh.
        assertFalse(((android.widget.TextView) ((android.view.ViewGroup) withFoot.getView(0, null, list)).getChildAt(1)).getText().toString().isEmpty());

        pick(screen, R.id.choose_ll_city, "雨城区");
        // The city pick narrows the list to 3 groups, and the level pick then leaves one.
        waitFor("city", () -> groups() == 3);
        assertEquals("雨城区", ((android.widget.Button) screen.findViewById(R.id.choose_tv_city_name)).getText().toString());
        pick(screen, R.id.choose_ll_level, "5A级");
        waitFor("level", () -> groups() == 1 && group(0).equals("碧峰峡景区"));

        AutoCompleteTextView search = (AutoCompleteTextView) screen.findViewById(R.id.include_actv_search);
        search.setText("古镇");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // A keyword with no match hides the list and shows the no-data tip.
        waitFor("search", () -> list.getVisibility() == View.GONE && visible(screen, R.id.ll_tip_no_data));
    }

    @Test
    public void aTypedWordSearchesFromPageOneAndAFilterPickListsPageOneOnce() {
        open();
        AutoCompleteTextView search = (AutoCompleteTextView) screen.findViewById(R.id.include_actv_search);
        // Typing alone searches, from page one, giving 3 groups with the list visible.
        search.setText("山");
        waitFor("typed search", () -> groups() == 3 && list.getVisibility() == View.VISIBLE);

        pick(screen, R.id.choose_ll_city, "不限");
        waitFor("pick", () -> groups() == 10);
        // Half a second lets any late reply from the typed search land; the count must still be
        // 10, so page one was listed only once.
        long settled = System.currentTimeMillis() + 500;
        waitFor("every reply", () -> System.currentTimeMillis() > settled);
        assertEquals(10, groups());
        ListAdapter withFoot = list.getAdapter();
        // Loading more after the pick adds 2 groups, which shows paging restarted from page one.
        withFoot.getView(withFoot.getCount() - 1, null, list).performClick();
        waitFor("more", () -> groups() == 12);
    }

    @Test
    public void emptyKeywordToastsAndNoNetworkShowsItsTip() {
        open();
        AutoCompleteTextView search = (AutoCompleteTextView) screen.findViewById(R.id.include_actv_search);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Enter with an empty box only toasts a request for text.
        assertEquals("请输入搜索内容", lastToast());
        shadowOf(screen.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        // onRefresh is called directly with no network, and the no-network tip appears.
        screen.onRefresh();
        waitFor("no network tip", () -> visible(screen, R.id.ll_tip_no_network));
    }
}

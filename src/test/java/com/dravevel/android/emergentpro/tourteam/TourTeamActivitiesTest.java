/*
 * Tests the tour team list and its detail screen. The list is a pull-to-refresh list paged by
 * simulated scrolling. Other parts are a clock that ticks a seek bar each second and a search box
 * that saves history and ignores stale replies. A team row opens TourTeamDetail with the team's
 * id, size and dates. Row counts leave out the header and footer the refresh wrapper adds, and
 * waits on those counts serve as load signals. The clock checks advance the main looper by whole
 * seconds, and the second test keeps its ActivityController so it can end the screen's lifecycle.
 */
package com.dravevel.android.emergentpro.tourteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SeekBar;
import com.android.dravevel.emergent.R;
import com.dravevel.android.AppTest;
import com.dravevel.android.emergentpro.common.Constant1;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import z.com.basic.SpFile;

public class TourTeamActivitiesTest extends AppTest {

    /** Rows of the list, without the pull-to-refresh header and footer. */
    private static int rows(PullToRefreshListView list) {
        ListView view = list.getRefreshableView();
        // With no adapter the count is 0; an adapter of 22 items with one header and one footer
        // gives 20.
        return view.getAdapter() == null ? 0 : view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    /** Scrolls to the last row as a user does, which asks for the next page. */
    private static void scrollToEnd(PullToRefreshListView list) {
        int count = list.getRefreshableView().getAdapter().getCount();
        // A first visible item of 0 with visible and total both equal to count marks the last item
        // as visible; the idle state that follows asks for the next page.
        list.onScroll(list.getRefreshableView(), 0, count, count);
        list.onScrollStateChanged(list.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void teamsPageSearchTickAndOpenTheDetail() {
        TourTeamListActivity teams = start(TourTeamListActivity.class, new Intent());
        PullToRefreshListView list = (PullToRefreshListView) teams.findViewById(R.id.tour_team_pull_refresh_list);
        // The first page holds 20 teams, while the total label already shows all 26.
        waitFor("first page", () -> rows(list) == 20);
        assertEquals("26个", text(teams, R.id.tour_team_tv_total));
        assertEquals("雅安市旅游团队实时动态", text(teams, R.id.tv_title));

        scrollToEnd(list);
        // The second page adds the remaining 6, so a third scroll finds nothing more and shows the
        // finished toast.
        waitFor("second page", () -> rows(list) == 26);
        scrollToEnd(list);
        assertEquals("数据加载完毕", lastToast());

        SeekBar progress = (SeekBar) teams.findViewById(R.id.include_sb_progress);
        int before = progress.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second of looper time moves the seek bar forward by exactly one step.
        assertEquals(before + 1, progress.getProgress());
        assertTrue(text(teams, R.id.include_tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        AutoCompleteTextView search = (AutoCompleteTextView) teams.findViewById(R.id.include_actv_search);
        // Setting text starts the search without Enter and stores the keyword as the only history
        // entry under SEARCH4TOURTEAM.
        search.setText("朱导");
        waitFor("search", () -> rows(list) == 4);
        assertEquals("朱导", SpFile.getString(Constant1.SEARCH4TOURTEAM));
        assertEquals(1, search.getAdapter().getCount());
        // Enter repeats the same search, and the count stays at 4.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor("search again", () -> rows(list) == 4);

        // Position 1 is the first team because the refresh header occupies position 0.
        list.getRefreshableView().performItemClick(null, 1, 1);
        Intent detail = nextStarted(teams);
        assertEquals("T001", detail.getStringExtra("teamId"));
        assertEquals("17人", detail.getStringExtra("teamPeopleNum"));
        assertEquals("2026.12.01-2026.12.03", detail.getStringExtra("teamTime"));

        // The detail screen is started with the very intent the list built.
        TourTeamDetail team = start(TourTeamDetail.class, detail);
        assertEquals("重庆熊猫旅行社团1", text(team, R.id.item_tour_team_detail_tv_title));
        assertEquals("参团人数：17人", text(team, R.id.item_tour_team_detail_tv_people_num));
        ListView members = (ListView) team.findViewById(R.id.tour_team_detail_list);
        waitFor("members", () -> members.getAdapter() != null);
        assertEquals(4, members.getAdapter().getCount());
        layout(members);
        assertEquals("赵一", text(team, R.id.item_team_detail_tv_name));
    }

    @Test
    public void clearingTheSearchReloadsAllTeamsAndNoMatchShowsTheTip() throws InterruptedException {
        // The controller is kept so the test can pause, stop and destroy the screen later.
        ActivityController<TourTeamListActivity> screen = Robolectric.buildActivity(TourTeamListActivity.class, new Intent()).setup();
        TourTeamListActivity teams = screen.get();
        PullToRefreshListView list = (PullToRefreshListView) teams.findViewById(R.id.tour_team_pull_refresh_list);
        waitFor("first page", () -> rows(list) == 20);
        AutoCompleteTextView search = (AutoCompleteTextView) teams.findViewById(R.id.include_actv_search);
        search.setText("导"); // typed fast: the reply for 导 comes after 朱导 is asked, and is dropped
        search.setText("朱导");
        // Half a second lets the stale reply arrive, so the count of 4 afterwards shows that reply
        // was dropped rather than merely late.
        Thread.sleep(500);
        waitFor("朱导's teams", () -> rows(list) == 4);
        search.setText(""); // backspaced away
        waitFor("all teams", () -> rows(list) == 20);
        // The clear button hides while the box is empty.
        assertFalse(visible(teams, R.id.include_ib_clear));
        // A keyword with no match shows the no-data tip in place of rows.
        search.setText("不存在的团");
        waitFor("no data tip", () -> visible(teams, R.id.ll_tip_no_data));
        assertEquals("暂无相关数据", text(teams, R.id.include_tip_no_data));
        // The clear button brings back all teams and refills the total label.
        teams.findViewById(R.id.include_ib_clear).performClick();
        waitFor("all teams", () -> rows(list) == 20);
        assertNotEquals("", text(teams, R.id.tour_team_tv_total));

        SeekBar progress = (SeekBar) teams.findViewById(R.id.include_sb_progress);
        teams.findViewById(R.id.base_btn_back).performClick(); // the clock stops with the screen
        screen.pause().stop().destroy();
        // Read after destroy; three more seconds must leave it unchanged, because the ticking
        // ended with the screen.
        int left = progress.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(left, progress.getProgress());
    }
}

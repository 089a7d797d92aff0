/*
 * Checks the shared request and filter helpers against the test server. List requests must report
 * "total:rows" answers or failure codes, and show a loading dialog only when asked. The filter
 * lists built from the SpFile caches must start with a no-filter entry and mark the selected
 * value. The radio dialog must write the pick on its button and answer with it.
 */
package com.dravevel.android.emergentpro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Button;
import com.dravevel.android.AppTest;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class CommonRulesTest extends AppTest {
    private final List<String> answers = new ArrayList<>();

    /**
     * Records each answer as "total:data" or "fail code", so the order and content of replies can
     * be asserted as strings.
     */
    private RequestData.RequestTwoInterface collect() {
        return new RequestData.RequestTwoInterface() {
            @Override
            public void returnData(String data, int total) {
                answers.add(total + ":" + data);
            }

            @Override
            public void returnFailer(int code) {
                answers.add("fail " + code);
            }
        };
    }

    @Test
    public void listRequestsFilterPageAndReportFailures() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The flag after the comma decides the loading dialog: with false none is shown here, with
        // true one is shown below and hidden once both answers arrive.
        RequestData.getUrlList(activity, 1, "", Constant1.SCENERYLISTURL + "levels=4A&region=511825,false", collect());
        assertNull(ShadowDialog.getLatestDialog());
        RequestData.getUrlList(activity, 2, "", Constant1.TOILETLISTURL + "&type=&region=,true", collect());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor("answers", () -> answers.size() == 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Region 511825 at level 4A gives a total of 2 that includes both named sights.
        assertTrue(answers.get(0).startsWith("2:[") && answers.get(0).contains("喇叭河") && answers.get(0).contains("二郎山"));
        assertEquals("25", answers.get(1).split(":")[0]);
        // The second page of the toilet list reports a total of 25 and carries 5 rows.
        assertEquals(5, rows(answers.get(1)));

        answers.clear();
        // A search with no match answers fail 3, and a request to an unreachable local port
        // answers fail 2; the order of the two is not fixed, hence contains.
        RequestData.getUrlList(activity, 1, "没有这个景区", Constant1.SCENERYLISTURL + "levels=&region=", collect());
        RequestData.getUrlList1(activity, 1, "", false, "http://127.0.0.1:1/APP/scenic/list?", collect());
        waitFor("failures", () -> answers.size() == 2);
        assertTrue(answers.contains("fail 3"));
        assertTrue(answers.contains("fail 2"));
    }

    /** The rows handed with a list answer ("total:rows"). */
    private static int rows(String answer) {
        // Strips the "total:" prefix before parsing the rows.
        return z.com.systemutils.JSONUtils.getListfromJsonStr(answer.substring(answer.indexOf(':') + 1)).size();
    }

    @Test
    public void filterListsComeFromTheCachesWithNoFilterFirst() {
        // With the caches still empty there is no list at all, not an empty one.
        assertNull(InitList.initCities(null, "", true));
        fillCaches();
        ArrayList<EType> cities = InitList.initCities(null, "天全县", true);
        // The first entry is the no-filter choice 不限 with an empty value.
        assertEquals("不限", cities.get(0).getKey());
        assertEquals("", cities.get(0).getValue());
        assertEquals(9, cities.size());
        for (EType city : cities) {
            // Exactly the city named in the call is selected; all others are not.
            assertEquals(city.getKey(), city.getKey().equals("天全县"), city.isSelect());
        }
        // An unknown selected value leaves the no-filter entry selected.
        ArrayList<EType> levels = InitList.initTypes(null, 3, "unknown", true);
        assertTrue(levels.get(0).isSelect());
        assertEquals("5A", levels.get(1).getValue());
        assertEquals(8, InitList.initCityState().size());
    }

    @Test
    public void radioDialogSelectsOnePickWritesItOnTheButtonAndAnswers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        fillCaches();
        ArrayList<EType> cities = InitList.initCities(activity, "", true);
        Button button = new Button(activity);
        String[] answer = new String[2];
        ShowDialog.showRadioDialog(activity, "区县", button, cities, (list, value, key) -> {
            answer[0] = value;
            answer[1] = key;
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The empty selected value makes the no-filter entry, position 0, checked at first.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        // Clicking position 2 writes its name on the button, answers with its value and key, moves
        // the single selection there and closes the dialog.
        dialog.getListView().performItemClick(null, 2, 2);
        assertEquals("名山区", button.getText().toString());
        assertEquals("511803", answer[0]);
        assertEquals("名山区", answer[1]);
        assertTrue(cities.get(2).isSelect());
        assertEquals(1, cities.stream().filter(EType::isSelect).count());
        assertFalse(dialog.isShowing());
    }
}

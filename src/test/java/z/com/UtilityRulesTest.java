/*
 * Pins down rules of three helpers under the Robolectric runner, with no test server:
 * HelpUtils.isnotNull and getIntOnlyOne, the per-field search history in SpFile, and JSONUtils
 * turning a JSON array into rows of maps.
 */
package z.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import z.com.basic.SpFile;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;

@RunWith(RobolectricTestRunner.class)
public class UtilityRulesTest {

    @Test
    public void isnotNullRejectsEmptyValuesOnly() {
        // Whitespace, the text "null", JSONObject.NULL and empty collections or maps all count as
        // empty, just like null.
        for (Object empty : new Object[]{null, "", "  ", "null", JSONObject.NULL, Collections.emptyList(), new HashMap<>()}) {
            assertFalse(String.valueOf(empty), HelpUtils.isnotNull(empty));
        }
        // 0 counts as a value, not as empty.
        for (Object value : new Object[]{"a", 0, Arrays.asList(1), Collections.singletonMap("k", "v")}) {
            assertTrue(String.valueOf(value), HelpUtils.isnotNull(value));
        }
        // Two calls in a row return different numbers.
        assertTrue(HelpUtils.getIntOnlyOne() != HelpUtils.getIntOnlyOne());
    }

    @Test
    public void historyKeepsNewestFirstWithoutRepeatsPerField() {
        SpFile.saveHistory("雅安", "f1");
        SpFile.saveHistory("碧峰峡", "f1");
        // Saving a keyword again moves it to the front without a duplicate, and field f2 keeps its
        // own list.
        SpFile.saveHistory("雅安", "f1");
        SpFile.saveHistory("其他", "f2");
        assertEquals(Arrays.asList("雅安", "碧峰峡"), SpFile.getHistory("f1"));
        assertEquals(Arrays.asList("其他"), SpFile.getHistory("f2"));
    }

    @Test
    public void jsonArrayBecomesRowsAndBadTextAnEmptyList() {
        assertEquals("碧峰峡", ((HashMap<?, ?>) JSONUtils.getListfromJsonStr("[{\"name\":\"碧峰峡\",\"id\":1}]").get(0)).get("name"));
        // Bad text, empty text and null all give an empty list rather than an exception.
        assertTrue(JSONUtils.getListfromJsonStr("not json").isEmpty());
        assertTrue(JSONUtils.getListfromJsonStr("").isEmpty());
        assertTrue(JSONUtils.getListfromJsonStr(null).isEmpty());
    }
}

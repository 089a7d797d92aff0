/*
 * Converts a JSON array string into a list holding one HashMap per element, each key mapped to its
 * raw value.
 */
package z.com.systemutils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class JSONUtils {

    /**
     * JSON数组转成列表（元素为 HashMap&lt;String, Object&gt;）；空串或格式错误时返回空列表
     */
    public static ArrayList getListfromJsonStr(String json) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Values keep their org.json types, so nested objects stay JSONObject and JSON
                    // null stays JSONObject.NULL, which HelpUtils.isnotNull treats as empty.
                    map.put(key, object.get(key));
                }
                list.add(map);
            }
        } catch (JSONException | NullPointerException e) {
            z.com.basic.Log.e("json error: " + e.getMessage());
        }
        return list;
    }
}

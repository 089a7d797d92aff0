/*
 * Key-value storage in one private SharedPreferences file. A field's search history is one string
 * with entries joined by newlines. getHistory splits it, saveHistory moves the new entry to the
 * front and rejoins it, and dropTextView offers the history as autocomplete suggestions.
 */
package z.com.basic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.Arrays;

import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

/**
 * 应用的本地存储：缓存数据与各搜索框的历史记录
 */
public class SpFile {
    private static final String NAME = "emergent";
    /** 历史记录之间的分隔符 */
    private static final String SPLIT = "\n";

    private static SharedPreferences sp() {
        return InitMainApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void putString(String key, String value) {
        // commit writes to disk before returning.
        sp().edit().putString(key, value).commit();
    }

    /**
     * 该字段的搜索历史，最新的在前
     */
    public static ArrayList<String> getHistory(String field) {
        ArrayList<String> list = new ArrayList<String>();
        String history = getString(field);
        if (HelpUtils.isnotNull(history)) {
            list.addAll(Arrays.asList(history.split(SPLIT)));
        }
        return list;
    }

    /**
     * 保存搜索关键字：放到最前，去掉重复
     */
    public static void saveHistory(String text, String field) {
        ArrayList<String> list = getHistory(field);
        // Removing first keeps entries unique: saving b onto history [a, b, c] gives [b, a, c].
        list.remove(text);
        list.add(0, text);
        StringBuilder sb = new StringBuilder();
        for (String item : list) {
            sb.append(sb.length() > 0 ? SPLIT : "").append(item);
        }
        putString(field, sb.toString());
    }

    /**
     * 给搜索框加上该字段的历史下拉列表
     */
    public static void dropTextView(Activity activity, AutoCompleteTextView actv, String field, String text) {
        actv.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, getHistory(field)));
        // A threshold of 1 shows suggestions after the first typed character.
        actv.setThreshold(1);
    }
}

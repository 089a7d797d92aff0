/*
 * Turns JSON arrays that RequestData cached (cities, typesN, vediocitys) into EType option lists
 * through one shared builder. Each public method only names the cache key and which JSON fields
 * give the label and the value.
 */
package com.dravevel.android.emergentpro.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.SpFile;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;

/**
 * 由本地缓存生成筛选项列表，没有缓存时返回null
 */
public class InitList {

    /**
     * 区县列表
     *
     * @param selectedName 选中项的名称，找不到时选中第一项
     * @param withAll      第一项是否为不限
     */
    public static ArrayList<EType> initCities(Context ctx, String selectedName, boolean withAll) {
        return build("cities", "cityname", "region", selectedName, withAll);
    }

    /**
     * 分类列表：1酒店等级 2旅行社等级 3景区等级 5-9资源类型
     */
    public static ArrayList<EType> initTypes(Context ctx, int n, String selectedName, boolean withAll) {
        return build("types" + n, "name", "value", selectedName, withAll);
    }

    /** 景区等级 */
    public static ArrayList<EType> initScenicType() {
        return build("types3", "name", "value", "", true);
    }

    /** 有监控的区县 */
    public static ArrayList<EType> initCityState() {
        return build("vediocitys", "cityname", "region", "", true);
    }

    /**
     * Exactly one entry of a returned list has select set to true.
     */
    private static ArrayList<EType> build(String cacheKey, String keyField, String valueField, String selectedName, boolean withAll) {
        String cached = SpFile.getString(cacheKey);
        if (!HelpUtils.isnotNull(cached)) {
            return null;
        }
        ArrayList<EType> list = new ArrayList<EType>();
        if (withAll) {
            // Added before the cached items, so it sits at index 0 and is the fallback selection.
            list.add(new EType("不限", "", false));
        }
        for (HashMap<String, Object> map : (ArrayList<HashMap<String, Object>>) JSONUtils.getListfromJsonStr(cached)) {
            // Missing fields become the string "null" through concatenation.
            list.add(new EType("" + map.get(keyField), "" + map.get(valueField), false));
        }
        // Reached only when withAll is false and the cached array has no items.
        if (list.isEmpty()) {
            return null;
        }
        int selected = 0;
        // There is no break, so if several labels match, the last one is selected. With no match,
        // index 0 stays selected, as happens for an empty selectedName.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getKey().equals(selectedName)) {
                selected = i;
            }
        }
        list.get(selected).setSelect(true);
        return list;
    }
}

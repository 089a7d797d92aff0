/*
 * Wraps HelpUtils.isnotNull so callers can ask whether an object holds content.
 */
package com.dravevel.android.TMap;

import z.com.systemutils.HelpUtils;

/**
 * 判断对象是否有内容（null、空串、"null" 都视为空）
 */
public class EmptyUtils {

    public static boolean isNotEmpty(Object obj) {
        return HelpUtils.isnotNull(obj);
    }
}

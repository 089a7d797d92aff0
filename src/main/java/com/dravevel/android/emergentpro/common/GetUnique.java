/*
 * One static lookup that caches its result under deviceId. The context is used only when nothing
 * is stored yet.
 */
package com.dravevel.android.emergentpro.common;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

import z.com.basic.SpFile;
import z.com.systemutils.HelpUtils;

/**
 * 设备唯一标识：首次取 ANDROID_ID（取不到时生成一个），之后一直使用保存的值
 */
public class GetUnique {
    private static final String KEY = "deviceId";

    public static String GetUnique(Context context) {
        String id = SpFile.getString(KEY);
        if (!HelpUtils.isnotNull(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!HelpUtils.isnotNull(id)) {
                id = UUID.randomUUID().toString();
            }
            // Saved whichever source produced it, so a generated UUID is also reused on later
            // calls instead of being regenerated.
            SpFile.putString(KEY, id);
        }
        return id;
    }
}

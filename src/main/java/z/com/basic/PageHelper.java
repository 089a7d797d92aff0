/*
 * Starts another screen by the class of a throwaway target instance, optionally copying a Bundle
 * of extras into the intent; the two-argument form passes no extras.
 */
package z.com.basic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转：按目标页面的类启动
 */
public class PageHelper {

    public static void startActivity(Activity from, Activity target) {
        startActivity(from, target, null);
    }

    public static void startActivity(Activity from, Activity target, Bundle bundle) {
        Intent intent = new Intent(from, target.getClass());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        from.startActivity(intent);
    }
}

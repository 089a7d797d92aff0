/*
 * Shows short toasts from text or a string resource on the application context held by
 * InitMainApplication, so callers need no Activity.
 */
package z.com.basic;

import android.widget.Toast;

import z.com.systemutils.InitMainApplication;

/**
 * 在应用上下文上显示短提示
 */
public class ShowToast {

    public static void showText(String text) {
        Toast.makeText(InitMainApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showText(int resId) {
        Toast.makeText(InitMainApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}

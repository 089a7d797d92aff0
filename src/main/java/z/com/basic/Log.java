/*
 * Sends error messages to Android's log under one fixed tag.
 */
package z.com.basic;

/**
 * 统一日志输出，所有日志使用同一个标签
 */
public class Log {
    private static final String TAG = "emergent";

    public static void e(String msg) {
        android.util.Log.e(TAG, "" + msg);
    }
}

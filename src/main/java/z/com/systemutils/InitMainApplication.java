/*
 * Application class holding process-wide state in static fields. These are the application context
 * set in onCreate, which ShowToast and SpFile read, the list of open screens, the current screen
 * that BaseActivity sets on resume, and a current WebView. gethaveNet reports whether the active
 * network is connected, using the stored context when none is given.
 */
package z.com.systemutils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import java.util.ArrayList;

/**
 * 应用入口：保存全局上下文、当前页面与已打开的页面
 */
public class InitMainApplication extends Application {
    private static Context context;
    public static ArrayList<Activity> allACTIVITY = new ArrayList<Activity>();
    /** 当前显示的页面 */
    public static Activity RUNNINGContext;
    /** 当前使用的网页（上传进度回调到页面） */
    public static WebView NOWWebView;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static boolean gethaveNet() {
        return gethaveNet(context);
    }

    /**
     * 是否有可用的网络连接
     */
    public static boolean gethaveNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

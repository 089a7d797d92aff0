/*
 * Static helpers with no state of their own: load the assets properties file into a map, show a
 * web page inside a dialog, and hide the soft keyboard.
 */
package com.dravevel.android.emergentpro.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Properties;

import z.com.basic.Log;

public class Common {
    /** assets 中的配置文件 */
    private static final String MAIN_PROPERTIES = "main.properties";

    /**
     * 读取配置文件（UTF-8），失败时返回空表
     */
    public static HashMap<String, String> readMainProperties(Context context) {
        // Created before the try so that any failure, such as a missing asset, still returns a
        // map, which is then empty.
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            // Reading through a UTF-8 Reader keeps Chinese values intact. Properties.load on a raw
            // InputStream would decode the file as ISO-8859-1.
            Reader reader = new InputStreamReader(context.getAssets().open(MAIN_PROPERTIES), "UTF-8");
            Properties properties = new Properties();
            properties.load(reader);
            reader.close();
            // Copies into a plain HashMap so callers get String-to-String lookups without the
            // Properties API.
            for (String name : properties.stringPropertyNames()) {
                map.put(name, properties.getProperty(name));
            }
        } catch (Exception e) {
            Log.e("read " + MAIN_PROPERTIES + " failed: " + e);
        }
        return map;
    }

    /**
     * 在应用内以标题显示网页
     *
     * @param javaScript 是否允许网页脚本
     */
    public static void href2WebPage(Activity activity, String url, String title, boolean javaScript) {
        WebView webView = new WebView(activity);
        // Setting a WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(javaScript);
        webView.loadUrl(url);
        // The WebView is created fresh on each call and lives only in this dialog.
        new AlertDialog.Builder(activity).setTitle(title).setView(webView).show();
    }

    public static void hideInputWindow(Activity activity) {
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}

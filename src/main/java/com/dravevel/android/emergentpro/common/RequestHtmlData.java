package com.dravevel.android.emergentpro.common;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.android.dravevel.emergent.BuildConfig;

/**
 * 欢迎页脚本可调用的接口（脚本中名为 htmlData）
 */
public class RequestHtmlData {
    /** 当前显示欢迎页的网页控件 */
    public static WebView mCurrentWebView;

    @JavascriptInterface
    public String getVersion() {
        return BuildConfig.VERSION_NAME;
    }
}

package com.dravevel.android.emergentpro.common;

import android.webkit.WebView;

/**
 * 欢迎页脚本可调用的接口（脚本中名为 htmlData）
 */
public class RequestHtmlData {
    /** 当前显示欢迎页的网页控件 */
    public static WebView mCurrentWebView;
}

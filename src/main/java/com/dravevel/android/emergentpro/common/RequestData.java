/*
 * Runs each HTTP GET on a new background thread and delivers the result on the main thread through
 * a private Reply. The public methods differ only in how they build the URL and which Reply
 * adapter they use. List calls unwrap the data array and total, cache adapters store data under an
 * SpFile key, and whole adapters pass the raw body. request decides on the loading dialog and
 * checks the network flag before starting the thread. read does the blocking I/O and returns null
 * on any failure, which becomes FAIL_NETWORK.
 */
package com.dravevel.android.emergentpro.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;

import z.com.basic.Log;
import z.com.basic.SpFile;
import z.com.systemutils.InitMainApplication;

/**
 * 网络请求：在后台线程请求，结果回到主线程
 */
public class RequestData {
    /** 失败码：无网络或服务器不可达 */
    public static final int FAIL_NETWORK = 2;
    /** 失败码：无数据 */
    public static final int FAIL_NODATA = 3;

    /**
     * Has no failure callback. The cache-based requests that use it only log failures.
     */
    public interface RequestOneInterface {
        void returnData(String data);
    }

    public interface RequestTwoInterface {
        /**
         * @param data  本页数据（JSON数组）
         * @param total 服务器上的总条数
         */
        void returnData(String data, int total);

        void returnFailer(int code);
    }

    /**
     * Receives the raw response body, so the caller does its own JSON parsing.
     */
    public interface RequestInterface {
        void returnData(String data);

        void returnFailer(int code);
    }

    private interface Reply {
        void ok(String body) throws JSONException;

        void fail(int code);
    }

    /**
     * Same as getUrlList, including the suffix handling.
     */
    public static void getUrl(Context ctx, int page, String keyword, String url, RequestTwoInterface two) {
        getUrlList(ctx, page, keyword, url, two);
    }

    /**
     * 地址末尾可带 ",true" 或 ",false" 表示是否显示加载框，默认显示
     */
    public static void getUrlList(Context ctx, int page, String keyword, String url, RequestTwoInterface two) {
        // Example: ".../bus/list?pageSize=1000,false" gives showLoading false and the URL
        // ".../bus/list?pageSize=1000". A ",true" suffix is also stripped but leaves the default
        // of true.
        boolean showLoading = !url.endsWith(",false");
        if (url.endsWith(",true") || url.endsWith(",false")) {
            url = url.substring(0, url.lastIndexOf(','));
        }
        getUrlList1(ctx, page, keyword, showLoading, url, two);
    }

    public static void getUrlList1(Context ctx, int page, String keyword, boolean showLoading, String url, final RequestTwoInterface two) {
        // page and keyword are always appended with &, so url must already contain a ?. The
        // keyword is URL-encoded.
        request(ctx, showLoading, url + "&page=" + page + "&keyword=" + encode(keyword), new Reply() {
            @Override
            public void ok(String body) throws JSONException {
                JSONObject json = new JSONObject(body);
                JSONArray data = json.optJSONArray("data");
                // A missing or empty data array counts as no data, so returnData never receives an
                // empty list.
                if (data == null || data.length() == 0) {
                    two.returnFailer(FAIL_NODATA);
                } else {
                    // total is 0 when the reply has no total field.
                    two.returnData(data.toString(), json.optInt("total"));
                }
            }

            @Override
            public void fail(int code) {
                two.returnFailer(code);
            }
        });
    }

    /** 区县列表，缓存为 "cities" */
    public static void getCitys(Context ctx, RequestOneInterface one) {
        // ctx is not used and showLoading is false, so this cache refresh shows no dialog. The
        // same holds for getTypes, getVedioCity and getIndexInfo.
        request(null, false, Constant1.CITYSURL, cache("cities", one));
    }

    /** 分类列表：1酒店等级 2旅行社等级 3景区等级 4大巴 5-9资源类型，缓存为 "types"+n */
    public static void getTypes(Context ctx, int n, RequestOneInterface one) {
        request(null, false, Constant1.TYPESURL + n, cache("types" + n, one));
    }

    /** 有监控的区县，缓存为 "vediocitys" */
    public static void getVedioCity(RequestOneInterface one) {
        request(null, false, Constant1.VEDIOCITYSURL, cache("vediocitys", one));
    }

    /** 景区索引，缓存为 "scenics" */
    public static void getIndexInfo(RequestOneInterface one, String url) {
        // Every URL passed here writes to the same scenics key, replacing any earlier value.
        request(null, false, url, cache("scenics", one));
    }

    public static void getAllScenic(Context ctx) {
        // Passes a null callback, so the reply is only cached.
        getIndexInfo(null, Constant1.ALLSECENICSURL);
    }

    public static void getScenicDetail(Context ctx, String code, RequestOneInterface one) {
        // A null key means the detail data reaches the callback without being cached. This call
        // also shows the loading dialog.
        request(ctx, true, Constant1.SCENICDETAILURL + encode(code), cache(null, one));
    }

    public static void getVedioList(boolean showLoading, Context ctx, String page, String pageSize, String city, String level,
                                    String keyword, String scenicCode, RequestInterface iface) {
        // page and pageSize are appended as given, while the text filters are URL-encoded. The
        // whole body goes to iface.
        request(ctx, showLoading, Constant1.VEDIOLISTURL + "page=" + page + "&pageSize=" + pageSize + "&city=" + encode(city)
                + "&level=" + encode(level) + "&keyword=" + encode(keyword) + "&scenicCode=" + encode(scenicCode), whole(iface));
    }

    /** 设备验证，返回 {"data": 1通过 | 99未登记 | 2审核中 | 0未启用} */
    public static void loginInMac(Context ctx, String deviceId, RequestInterface iface) {
        request(null, false, Constant1.LOGINMACURL + encode(deviceId), whole(iface));
    }

    /** 手机号绑定设备，返回 {"data": {"flag": …, "hint": …}} */
    public static void loginInPhoneAndMac(String deviceId, String phone, RequestInterface iface) {
        request(null, false, Constant1.LOGINPHONEURL + "mac=" + encode(deviceId) + "&phone=" + encode(phone), whole(iface));
    }

    /**
     * Does no parsing, so ok never throws JSONException and malformed JSON reaches the caller as
     * text.
     */
    private static Reply whole(final RequestInterface iface) {
        return new Reply() {
            @Override
            public void ok(String body) {
                iface.returnData(body);
            }

            @Override
            public void fail(int code) {
                iface.returnFailer(code);
            }
        };
    }

    /**
     * 取出 data 存到本地（key 为空时不存），再交给回调（回调可为空）
     */
    private static Reply cache(final String key, final RequestOneInterface one) {
        return new Reply() {
            @Override
            public void ok(String body) throws JSONException {
                // optString gives an empty string when data is absent, and gives the JSON text
                // when data is an array or object, so arrays are stored in a form JSONUtils can
                // parse later.
                String data = new JSONObject(body).optString("data");
                if (key != null) {
                    SpFile.putString(key, data);
                }
                if (one != null) {
                    one.returnData(data);
                }
            }

            @Override
            public void fail(int code) {
                // Failures are only logged. The callback is not called, and any cached value is
                // left unchanged.
                Log.e("request failed: " + key + ", code " + code);
            }
        };
    }

    private static void request(Context ctx, boolean showLoading, final String url, final Reply reply) {
        // A dialog is shown only for a live Activity. An application Context, a null Context or a
        // finishing Activity gets none.
        final ProgressDialog dialog = showLoading && ctx instanceof Activity && !((Activity) ctx).isFinishing()
                ? ProgressDialog.show(ctx, null, "加载中...") : null;
        // Read once on the calling thread. When it is false the thread skips read, and the reply
        // fails with FAIL_NETWORK.
        final boolean haveNet = InitMainApplication.gethaveNet();
        // Posting through the main looper lets every callback touch views, whichever thread called
        // request.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                final String body = haveNet ? read(url) : null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is closed before the callback runs, and only if it is still
                        // showing.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (body == null) {
                            reply.fail(FAIL_NETWORK);
                            return;
                        }
                        // A JSONException from ok becomes FAIL_NODATA. Other exceptions thrown by
                        // callbacks are not caught here.
                        try {
                            reply.ok(body);
                        } catch (JSONException e) {
                            Log.e("bad reply from " + url + ": " + e.getMessage());
                            reply.fail(FAIL_NODATA);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * @return 返回的内容，失败时为null
     */
    private static String read(String url) {
        try {
            // 地址中的中文等字符转成 %XX
            HttpURLConnection conn = (HttpURLConnection) new URL(URI.create(url).toASCIIString()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // Any status other than 200 counts as a failure, with no body read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("request " + url + " failed: " + e);
            return null;
        }
    }

    private static String encode(String value) {
        try {
            // null encodes to an empty string, so a missing keyword yields "keyword=". Spaces
            // become +.
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            // UTF-8 is always supported, so this fallback returns the raw value only in theory.
            return value;
        }
    }
}

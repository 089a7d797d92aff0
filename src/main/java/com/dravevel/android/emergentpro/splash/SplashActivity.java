/*
 * Runs the startup gate: it loads the main properties into a static map that other screens read,
 * sets up the image cache, shows a local welcome page, and then decides whether the user may
 * enter. The properties isLogin and checkLogin choose the route: go straight on, check this
 * device's identifier with the server, or stop. The device check can lead on to a registration
 * screen or to a phone-number dialog. Accepted routes end in skipPage, which starts data preloads
 * and moves on after a delay. Pending or disabled accounts, unknown replies, parse errors and
 * request failures show a toast and finish the activity.
 */
package com.dravevel.android.emergentpro.splash;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.TabMainActivity;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.GetUnique;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.common.RequestHtmlData;
import com.dravevel.android.emergentpro.login.LoginActivity;
import com.dravevel.android.emergentpro.register.RegisterActivity;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.PageHelper;
import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.ShowDialog;

public class SplashActivity extends Activity {
    private WebView wvContent;
    /**
     * Static so that other activities can read config values such as tourTeamTitle after the
     * splash is gone; onCreate replaces it with the parsed main properties.
     */
    public static HashMap<String, String> propertiesmap = new HashMap<>();
    /**
     * Device identifier from GetUnique, kept in a field because the phone-number dialog and the
     * registration bundle reuse it after onCreate returns.
     */
    private String strMacAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        InitMainApplication.allACTIVITY.add(this);
        propertiesmap = Common.readMainProperties(SplashActivity.this);
        // A missing or empty properties map leaves no route to choose, so the splash stops here
        // before any cache or WebView setup.
        if (!HelpUtils.isnotNull(propertiesmap)) {
            ShowToast.showText("数据初始化失败，请稍后重试");
            this.finish();
            return;
        }
        // Images go into an unbounded disc cache in the subfolder DaQi/Img under the app's own
        // cache directory; ImageLoader.getInstance() is a process-wide singleton, so later screens
        // share this setup.
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "DaQi/Img");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .build();
        ImageLoader.getInstance().init(config);

        InitMainApplication.RUNNINGContext = this;
        //加载欢迎页面
        doInit();

        // Route table: isLogin "1" goes on and shows the login page later; otherwise checkLogin
        // "1" verifies the device, "2" goes straight on, and any other value, including a missing
        // key, ends the activity.
        if ("1".equals(propertiesmap.get("isLogin"))) {//使用登录页时不做自动登录验证
            skipPage();
        } else if ("1".equals(propertiesmap.get("checkLogin"))) { //验证IMEI
            strMacAddress = GetUnique.GetUnique(this);
            Log.e(strMacAddress);
            if (HelpUtils.isnotNull(strMacAddress)) {
                // The integer field data in the reply picks the outcome: 1 passes, 99 is an
                // unknown device, 2 is awaiting review, 0 is not yet enabled, and any other value
                // is an unknown state.
                RequestData.loginInMac(this, strMacAddress, new RequestData.RequestInterface() {
                    @Override
                    public void returnData(String json) {
                        Log.e(json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            if (jsonObject.getInt("data") == 1) { //IMEI 验证通过
                                skipPage();
                            } else if (jsonObject.getInt("data") == 99) { //IMEI 验证未通过
                                if ("1".equals(propertiesmap.get("isPhoneRegiest"))) { //判断使用哪种方法注册
                                    Bundle bundle = new Bundle();
                                    bundle.putString("macstr", strMacAddress);
                                    // Unlike the rejection branches, this branch does not call
                                    // finish.
                                    PageHelper.startActivity(SplashActivity.this, new RegisterActivity(), bundle);
                                } else {
                                    usePhoneLogin();
                                }
                            } else if (jsonObject.getInt("data") == 2 || jsonObject.getInt("data") == 0) {
                                ShowToast.showText(jsonObject.getInt("data") == 2 ? "审核中，请等待审核后再登录" : "您的账号暂未启用");
                                SplashActivity.this.finish();
                            } else {
                                ShowToast.showText("未知状态！");
                                SplashActivity.this.finish();
                            }
                        } catch (Exception e) {
                            ShowToast.showText("未知错误！");
                            SplashActivity.this.finish();
                        }
                    }

                    @Override
                    public void returnFailer(int code) {
                        ShowToast.showText("数据提交失败，请稍后再试！");
                        SplashActivity.this.finish();
                    }
                });
            } else {
                // An empty identifier cannot be checked, so startup stops.
                ShowToast.showText("数据初始化失败，请稍后重试");
                this.finish();
            }
        } else if ("2".equals(propertiesmap.get("checkLogin"))) {//不进行自动登录
            skipPage();
        } else {
            ShowToast.showText("数据初始化失败，请稍后重试");
            this.finish();
        }
    }

    /**
     * Asks for a phone number and sends it to the server with the stored device identifier. The
     * reply's data object holds a flag and a hint. When the flag is true and the hint reports a
     * new registration, the account awaits review and the splash closes. When the flag is true and
     * the hint reports an update, the user enters through skipPage. Any other reply closes the
     * splash.
     */
    private void usePhoneLogin() {
        ShowDialog.showEditDialog("操作提示", "请输入您的手机号进行验证", "11位正确有效的手机号", "", "", false, new CompleteFuncData() {
            @Override
            public void success(String resultArg) {
                // Only the length is checked, so any 11 characters are sent; a wrong length shows
                // a toast and sends no request.
                if (resultArg.length() != 11) {
                    ShowToast.showText("请输入11位正确有效的手机号码！");
                } else {
                    RequestData.loginInPhoneAndMac(strMacAddress, resultArg, new RequestData.RequestInterface() {
                        @Override
                        public void returnData(String json) {
                            Log.e(json);
                            try {
                                JSONObject jsonObjectAll = new JSONObject(json);
                                JSONObject jsonObject = jsonObjectAll.getJSONObject("data");
                                boolean flag = jsonObject.getBoolean("flag");
                                String hint = jsonObject.getString("hint");
                                Log.e("flag---" + flag);
                                if (flag && hint.equals("注册成功")) {
                                    ShowToast.showText("注册成功请等待审核...");
                                    SplashActivity.this.finish();
                                } else if (flag && hint.equals("更新成功")) {
                                    skipPage();
                                } else {
                                    ShowToast.showText("未知错误...");
                                    SplashActivity.this.finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ShowToast.showText("未知错误...");
                                SplashActivity.this.finish();
                            }
                        }

                        @Override
                        public void returnFailer(int code) {
                            ShowToast.showText("数据提交失败，请稍后再试！");
                            SplashActivity.this.finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * 加载启动页的网页内容
     */
    private void doInit() {
        // Shows the bundled welcome page from the app's assets; the bridge object is exposed to
        // page scripts under the name htmlData, and the WebView is stored in a static field of
        // RequestHtmlData so that class can reach the current page.
        wvContent = (WebView) findViewById(R.id.wv_splash);
        wvContent.loadUrl("file:///android_asset/web/well.html");
        wvContent.requestFocus();
        wvContent.addJavascriptInterface(new RequestHtmlData(), "htmlData");
        RequestHtmlData.mCurrentWebView = wvContent;
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        wvContent.setWebViewClient(new WebViewClient());
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.requestFocusFromTouch();
    }

    /**
     * Starts the shared preloads with null callbacks and does not wait for them; navigation
     * follows on a fixed 3000 ms timer whether or not they have finished.
     */
    protected void skipPage() {
        //获取景区信息
        RequestData.getIndexInfo(null, Constant1.ALLSECENICSURL);
        //获取视频城市信息
        RequestData.getVedioCity(null);
        //获取城市信息
        RequestData.getCitys(this, null);
        //获取景区种类
        RequestData.getTypes(this, 1, null);
        // Category lists are fetched for types 1 through 9, one request each.
        RequestData.getTypes(this, 2, null);
        RequestData.getTypes(this, 3, null);
        RequestData.getTypes(this, 4, null);
        RequestData.getTypes(this, 5, null);
        RequestData.getTypes(this, 6, null);
        RequestData.getTypes(this, 7, null);
        RequestData.getTypes(this, 8, null);
        RequestData.getTypes(this, 9, null);
        RequestData.getAllScenic(this);


        // new Handler() binds to the calling thread's Looper, so skipPage must run on a thread
        // that has one, such as the main thread that runs onCreate.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            // isLogin is read again when the timer fires; both targets finish the splash so Back
            // does not return to it.
            @Override
            public void run() {
                // 根据配置跳转到登录页或主页
                if ("1".equals(propertiesmap.get("isLogin"))) {
                    PageHelper.startActivity(SplashActivity.this, new LoginActivity());
                    SplashActivity.this.finish();
                } else {
                    PageHelper.startActivity(SplashActivity.this, new TabMainActivity());
                    SplashActivity.this.finish();
                }
            }
        }, 3000);
    }
}

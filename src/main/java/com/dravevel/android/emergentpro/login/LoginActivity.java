/*
 * Phone-number login screen. onCreate builds the page inside BaseActivity's title-bar frame. A tap
 * on the submit button checks the number's length, then sends the number and the device string
 * from getMacStr through RequestData.loginInPhoneAndMac. In the reply's data object, a true flag
 * with the update hint opens TabMainActivity and closes this page, and a true flag with the
 * registration hint shows a wait-for-review toast. Any other reply shows the server's hint, an
 * unparsable reply shows a generic toast, and getTitleText and getMacStr are the hooks a subclass
 * overrides to reuse this flow.
 */
package com.dravevel.android.emergentpro.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.TabMainActivity;
import com.dravevel.android.emergentpro.common.GetUnique;
import com.dravevel.android.emergentpro.common.RequestData;

import org.json.JSONException;
import org.json.JSONObject;

import z.com.basic.PageHelper;
import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;

/**
 * 登录：手机号与本机设备号一起提交验证
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText etPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_login);
        setBaseInfo(getTitleText(), false, "", null);
        etPhone = (EditText) findViewById(R.id.login_et_phone);
        findViewById(R.id.login_btn_submit).setOnClickListener(this);
    }

    protected String getTitleText() {
        return "登录";
    }

    /**
     * 提交的设备号
     */
    protected String getMacStr() {
        return GetUnique.GetUnique(this);
    }

    @Override
    public void onClick(View v) {
        String phone = etPhone.getText().toString();
        // Only the length is checked here, so a 10-digit entry stops with a toast and nothing is
        // sent.
        if (phone.length() != 11) {
            ShowToast.showText("请输入11位正确有效的手机号码！");
            return;
        }
        RequestData.loginInPhoneAndMac(getMacStr(), phone, new RequestData.RequestInterface() {
            @Override
            public void returnData(String json) {
                try {
                    JSONObject data = new JSONObject(json).getJSONObject("data");
                    String hint = data.getString("hint");
                    if (data.getBoolean("flag") && "更新成功".equals(hint)) {
                        PageHelper.startActivity(LoginActivity.this, new TabMainActivity());
                        finish();
                    } else if (data.getBoolean("flag") && "注册成功".equals(hint)) {
                        ShowToast.showText("注册成功请等待审核...");
                    } else {
                        ShowToast.showText(hint);
                    }
                } catch (JSONException e) {
                    ShowToast.showText("未知错误...");
                }
            }

            @Override
            public void returnFailer(int code) {
                ShowToast.showText("数据提交失败，请稍后再试！");
            }
        });
    }
}

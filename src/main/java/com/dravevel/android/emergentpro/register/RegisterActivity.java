/*
 * Runs LoginActivity's submit flow unchanged, but titles the page for registration and sends the
 * device string passed in the macstr extra.
 */
package com.dravevel.android.emergentpro.register;

import com.dravevel.android.emergentpro.login.LoginActivity;

/**
 * 注册：为启动页传来的设备号（macstr）登记手机号
 */
public class RegisterActivity extends LoginActivity {

    @Override
    protected String getTitleText() {
        return "注册";
    }

    @Override
    protected String getMacStr() {
        return getIntent().getStringExtra("macstr");
    }
}

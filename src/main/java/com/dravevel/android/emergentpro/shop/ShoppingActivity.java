/*
 * Shows the shop screen by inflating the shop layout into the base activity's content area.
 */
package com.dravevel.android.emergentpro.shop;

import android.os.Bundle;

import com.android.dravevel.emergent.R;

import z.com.systemutils.BaseActivity;

public class ShoppingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_shop);
    }
}

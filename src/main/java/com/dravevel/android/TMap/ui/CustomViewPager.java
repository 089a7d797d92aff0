/*
 * A ViewPager subclass with only the two standard constructors, so it acts as a plain ViewPager
 * and can be inflated from layout XML.
 */
package com.dravevel.android.TMap.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 地图下方的信息卡片翻页控件
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

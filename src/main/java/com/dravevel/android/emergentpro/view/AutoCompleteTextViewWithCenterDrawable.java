/*
 * Draws a search box that, while empty, centers its left search icon and hint text together, and
 * that drops the icon and centers its typed text once it has content. onTextChanged swaps the left
 * compound drawable and the gravity on each edit. When a left drawable is present, onDraw shifts
 * the canvas so that the icon, its padding and the text sit in the middle of the view.
 */
package com.dravevel.android.emergentpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AutoCompleteTextView;

import com.example.tianmapproject.R;

/**
 * 带搜索图标的AutoCompleteTextView：图标与文字（无文字时为提示文字）整体居中绘制；有文字时去掉图标，文字居中
 */
public class AutoCompleteTextViewWithCenterDrawable extends AutoCompleteTextView {
	public AutoCompleteTextViewWithCenterDrawable(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoCompleteTextViewWithCenterDrawable(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoCompleteTextViewWithCenterDrawable(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Index 0 of the compound drawables is the left one, which is the only one this view sets.
		Drawable[] drawables = getCompoundDrawables();
		if (drawables != null) {
			Drawable drawableLeft = drawables[0];
			if (drawableLeft != null) {
				String str = getText().toString();
				String hintStr = getHint() == null ? "" : getHint().toString();
				float textWidth = getPaint().measureText(str);
				float textHintWidth = getPaint().measureText(hintStr);
				int drawablePadding = getCompoundDrawablePadding();
				int drawableWidth = drawableLeft.getIntrinsicWidth();
				float bodyTextWidth = 0;
				// A zero text width means the box is empty, so the hint width is used instead. For
				// example, with a hint 120 px wide, a 40 px icon and 8 px padding, the body is 168
				// px.
				if (textWidth == 0) {
					bodyTextWidth = (textHintWidth + drawableWidth + drawablePadding);

				} else {
					bodyTextWidth = (textWidth + drawableWidth + drawablePadding);
				}
				// Shifts everything right by half the free space. In a 400 px view with a 168 px
				// body this is (400 - 168) / 2 = 116 px, so the icon and text start at 116 instead
				// of at the left edge.
				canvas.translate(((getWidth() - bodyTextWidth) / 2), 0);
			}
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (!TextUtils.isEmpty(text)) { // text不为空
			// 去掉搜索图标
			setCompoundDrawables(null, null, null, null);
			// 将Gravity改为居中
			setGravity(Gravity.CENTER);
		} else {// text为空
			// 增加搜索图标
			Drawable drawable = getResources().getDrawable(R.drawable.search);
			// setCompoundDrawables draws using the drawable's own bounds, so the bounds must be
			// set first; here they come from the drawable's minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			setCompoundDrawables(drawable, null, null, null);
			// 将Gravity改为垂直居中
			setGravity(Gravity.CENTER_VERTICAL);
		}
	}
	
}

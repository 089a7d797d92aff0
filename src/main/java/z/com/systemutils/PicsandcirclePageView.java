/*
 * Carousel container that builds its own children in code: a ViewPager filling the frame and,
 * added after it so it draws on top, a dot row centered at the bottom. It holds no adapter or
 * behavior of its own; PhoneUtils.setImagesPageView2 fills both through the two getters.
 */
package z.com.systemutils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 轮播图：可翻页的图片，下方一排圆点指示当前页
 */
public class PicsandcirclePageView extends FrameLayout {
    private ViewPager pager;
    private LinearLayout dots;

    public PicsandcirclePageView(Context context) {
        this(context, null);
    }

    public PicsandcirclePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public ViewPager getPager() {
        return pager;
    }

    public LinearLayout getDots() {
        return dots;
    }
}

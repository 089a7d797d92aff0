/*
 * Phone helpers: the newest last-known location, starting a screen for a result, opening wireless
 * settings, and filling a PicsandcirclePageView carousel. The carousel gets one dot per URL and a
 * pager adapter that loads each URL with Glide and reports taps. A page listener keeps the
 * selected dot in step with the page. When asked, and with more than one image, the pager advances
 * every playSeconds and wraps back to the first.
 */
package z.com.systemutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

public class PhoneUtils {

    /**
     * 各可用定位方式中最新的一次定位，没有则返回null
     */
    public static Location getMyLocation(Context context, LocationManager lm) {
        Location best = null;
        // getProviders(true) lists only enabled providers; the newest fix by getTime wins, so a
        // fresh network fix beats an hour-old GPS one.
        for (String provider : lm.getProviders(true)) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /**
     * 跳转到目标页面
     *
     * @param requestCode 请求码，目标页面关闭时回到本页面
     */
    public static void hrefActivity(Activity from, Activity target, Bundle bundle, int requestCode) {
        Intent intent = new Intent(from, target.getClass());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开系统网络设置
     */
    public static void href2Setting() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // The new-task flag is needed because the intent starts from the application context, not
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        InitMainApplication.getContext().startActivity(intent);
    }

    /**
     * 设置轮播图：每个地址一张图片、一个圆点
     *
     * @param autoPlay     是否自动翻页
     * @param showDots     是否显示圆点
     * @param dotWidth     圆点宽（dp）
     * @param dotHeight    圆点高（dp）
     * @param bottomMargin 圆点离底部距离（dp）
     * @param playSeconds  自动翻页间隔（秒）
     * @param id           翻页控件的id，同一页面多个轮播图时不能相同
     */
    public static void setImagesPageView2(PicsandcirclePageView view, final String[] urls, boolean autoPlay, boolean showDots,
                                          final int dotNormal, final int dotSelected, int dotWidth, int dotHeight, int bottomMargin,
                                          final int playSeconds, final ViewpageLookfunClickinterface click, int id) {
        final Context context = view.getContext();
        final ViewPager pager = view.getPager();
        final LinearLayout dots = view.getDots();
        pager.setId(id);
        // Clearing first lets the method run again on the same view without doubling the dots.
        dots.removeAllViews();
        dots.setVisibility(showDots ? View.VISIBLE : View.GONE);
        ((ViewGroup.MarginLayoutParams) dots.getLayoutParams()).bottomMargin = dp(context, bottomMargin);
        for (int i = 0; i < urls.length; i++) {
            ImageView dot = new ImageView(context);
            dot.setImageResource(i == 0 ? dotSelected : dotNormal);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(context, dotWidth), dp(context, dotHeight));
            // Each side margin is half the dot width, so neighbouring dots sit one dot width
            // apart; dotWidth 8 at density 2 gives a 16 px dot with 8 px on each side.
            lp.leftMargin = lp.rightMargin = dp(context, dotWidth) / 2;
            dots.addView(dot, lp);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View v, Object o) {
                return v == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(context).load(urls[position]).into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        click.returnclick(position);
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Recolors every dot, so the highlight follows swipes and auto-play alike.
                for (int i = 0; i < dots.getChildCount(); i++) {
                    ((ImageView) dots.getChildAt(i)).setImageResource(i == position ? dotSelected : dotNormal);
                }
            }
        });
        // With one image or autoPlay false nothing is scheduled, and the pager stays where the
        // user leaves it.
        if (autoPlay && urls.length > 1) {
            pager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The modulo wraps to the first image: with 3 URLs, page 2 advances to (2+1)%3
                    // = 0.
                    pager.setCurrentItem((pager.getCurrentItem() + 1) % urls.length);
                    // Reposting itself keeps the cycle going; the long multiplication avoids int
                    // overflow for large intervals.
                    pager.postDelayed(this, playSeconds * 1000L);
                }
            }, playSeconds * 1000L);
        }
    }

    private static int dp(Context context, int dp) {
        // Converts dp to pixels with the screen density and truncates: 5 dp at density 1.5 gives 7
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}

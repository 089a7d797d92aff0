/*
 * Full-screen image viewer: the imgList intent extra supplies the URLs, a ViewPager adapter builds
 * one ImageView per page and loads it with Glide, showing the default logo until the image
 * arrives, and the pager then jumps to the position extra.
 */
package com.dravevel.android.emergentpro.picture;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.dravevel.emergent.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 大图浏览：翻看 imgList 中的图片，从 position 开始
 */
public class PictureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        final ArrayList<String> images = getIntent().getStringArrayListExtra("imgList");
        ViewPager pager = (ViewPager) findViewById(R.id.picture_vp);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing imgList yields zero pages, so instantiateItem is never asked for an
                // item and images is never dereferenced.
                return images == null ? 0 : images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, which is why destroyItem can
                // cast the object back to a View and remove it from the container.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(PictureActivity.this);
                Glide.with(PictureActivity.this).load(images.get(position)).placeholder(R.drawable.logo_default).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}

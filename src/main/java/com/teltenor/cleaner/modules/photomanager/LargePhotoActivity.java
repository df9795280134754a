/*
 * Reads the photo uris, start position and trash flag from the intent and pages through the photos
 * full screen. Each page is an ImageView made on demand that loads its uri through ImageLoader at
 * half the screen's longer side, and is removed when the pager destroys the page. The pager opens
 * at the given position without animation, and one event is logged whose name depends on the trash
 * flag.
 */
package com.teltenor.cleaner.modules.photomanager;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teltenor.cleaner.util.EventTracker;

import cz.cr.device.BaseActivity;

import mobi.think.quic.boost.cleaner.R;

/**
 * Full-screen preview of photos: pages through the uris of "image_uri", opening at
 * "image_uri_position"; "image_from_recycler" tells whether they are in the trash.
 */
public class LargePhotoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.photo_large);

        // The "image_uri" array is required; the adapter's count and pages read from it.
        final String[] uris = getIntent().getStringArrayExtra("image_uri");
        int position = getIntent().getIntExtra("image_uri_position", 0);
        boolean fromRecycler = getIntent().getBooleanExtra("image_from_recycler", false);

        // Example: a 1080 by 1920 screen gives maxSide 960, so photos decode with a longer side
        // from 960 up to below 1920.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Decoded to between half the screen and the whole screen.
        final int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels) / 2;

        ViewPager pager = findViewById(R.id.photo_large_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return uris.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(LargePhotoActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // maxSide differs from the thumbnail size, so the cache key differs and previews
                // are decoded apart from the grid thumbnails.
                ImageLoader.getInstance(LargePhotoActivity.this).display(uris[position], imageView, maxSide);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only the view is removed; the bitmap stays in ImageLoader's cache, so swiping
                // back can show it at once while it remains cached.
                container.removeView((View) object);
            }
        });
        // Jumps straight to the start page, with no scroll from page 0.
        pager.setCurrentItem(position, false);

        // The event name tells whether the photos came from the trash.
        EventTracker.logEvent(fromRecycler ? "show_large_photo_photo_trash" : "show_large_photo_blurry_photo");
    }
}

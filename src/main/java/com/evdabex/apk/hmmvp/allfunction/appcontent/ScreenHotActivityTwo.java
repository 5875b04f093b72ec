/*
 * Feeds the screenshot URL array into a ViewPager. The adapter builds an ImageView for each page
 * when the pager asks for it and removes that view when the pager destroys the page. Only the
 * pages the pager keeps around the current one are held as views. Every image gets the same
 * close-on-tap listener.
 */
package com.evdabex.apk.hmmvp.allfunction.appcontent;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdabex.apk.R;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;

import app.util3.ImageLoader2;

/**
 * Screenshots full screen, swiped one by one: bundle/screenshotlist holds the URLs and
 * screenshotpos the one to start at. A tap closes the screen.
 */
public class ScreenHotActivityTwo extends EvdaBexBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenshots);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        final String[] shots = bundle == null ? null : bundle.getStringArray("screenshotlist");
        // With no URL array there is nothing to page, so the screen closes instead of showing an
        // empty pager.
        if (shots == null) {
            finish();
            return;
        }
        ViewPager pager = findViewById(R.id.vp_screenshots);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return shots.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page object is the ImageView itself, so a reference comparison is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(ScreenHotActivityTwo.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setContentDescription(getString(R.string.detail_screenshot));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishHaveAnimation();
                    }
                });
                // The image is requested again from its URL every time the pager rebuilds that
                // page.
                ImageLoader2.loadImage(ScreenHotActivityTwo.this, shots[position], image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Only detaches the view; a page that comes back gets a new ImageView.
                container.removeView((View) object);
            }
        });
        // ViewPager clamps an out-of-range screenshotpos to the first or last page. A missing
        // extra opens the first page.
        pager.setCurrentItem(getIntent().getIntExtra("screenshotpos", 0));
    }
}

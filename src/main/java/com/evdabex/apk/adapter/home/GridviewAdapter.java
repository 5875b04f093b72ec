/*
 * Builds the home carousel's pages from the shared HappyApplication.carouselList. Each page is an
 * ImageView that loads its banner and handles taps. The pager calls instantiateItem to add a page
 * and destroyItem to drop it. The returned ImageView is also the page key that isViewFromObject
 * compares, and a tap goes to open, which routes by the ad's type string.
 */
package com.evdabex.apk.adapter.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.hmmvp.h5game.view.H5WebViewActivity;
import com.evdabex.apk.hmmvp.h5game.view.MainH5Activity;
import com.evdabex.apk.hmmvp.pvp.PvpActivity;

import app.util3.DeviceUtils;
import app.util3.ImageLoader2;
import c6.AdClickHelper;

/**
 * The home carousel's slides: one image per entry of HappyApplication.carouselList. A tap acts by
 * the ad's type: "0" an app ad, "2" a link (or the H5 list), "3" a PvP game, any other an H5 game.
 */
public class GridviewAdapter extends PagerAdapter {
    private final Activity activity;

    public GridviewAdapter(Activity context, Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so no page is built before the carousel data exists.
        return HappyApplication.getInstance().carouselList == null ? 0 : HappyApplication.getInstance().carouselList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final AdInfo ad = HappyApplication.getInstance().carouselList.get(position);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader2.loadBanner(activity, ad.getImgUrl(), image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(ad);
            }
        });
        container.addView(image);
        // The view is returned as its own key; isViewFromObject matches them by identity.
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Because the key is the view itself, it can be removed directly.
        container.removeView((View) object);
    }

    private void open(AdInfo ad) {
        // The constant is compared first, so a null type matches no branch and falls through to
        // the H5 game case.
        if ("0".equals(ad.getAdType())) {
            AdClickHelper.handleClick(ad, "home_carousel", activity);
        } else if ("2".equals(ad.getAdType())) {
            // The special link "h5_list" opens the H5 game list screen instead of a browser.
            if ("h5_list".equals(ad.getlinkUrl())) {
                activity.startActivity(new Intent(activity, MainH5Activity.class));
            } else {
                DeviceUtils.openUrlInBrowser(activity, ad.getlinkUrl());
            }
        } else {
            // Example: type "3" sends the ad to PvpActivity under "pvp_game_info", while type "1"
            // sends it to H5WebViewActivity under "game_info".
            boolean pvp = "3".equals(ad.getAdType());
            Bundle bundle = new Bundle();
            bundle.putParcelable(pvp ? "pvp_game_info" : "game_info", ad);
            Intent intent = new Intent(activity, pvp ? PvpActivity.class : H5WebViewActivity.class);
            intent.putExtra("bundle", bundle);
            activity.startActivity(intent);
        }
    }
}

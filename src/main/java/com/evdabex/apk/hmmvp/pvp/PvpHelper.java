package com.evdabex.apk.hmmvp.pvp;

import com.evdabex.apk.hmmvp.main.HomeActivity;

import java.util.ArrayList;

import app.ads.H5Loader;

/**
 * On every launch after the first, loads the hot H5 and PvP games that the home lists show in
 * their game row (HomeActivity.h5HomeList).
 */
public class PvpHelper {

    public static void start() {
        H5Loader.loadGames("all", 1, list -> {
            if (list != null && !list.isEmpty()) {
                HomeActivity.h5HomeList = new ArrayList<>(list);
            }
        });
    }
}

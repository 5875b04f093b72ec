package com.evdabex.apk;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.bean.Visitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

/**
 * The application object: one context for the whole tree (getInstance, getContext, getAppContext
 * and f() all return it) and the in-memory state that loaders fill and screens read.
 */
public class HappyApplication extends Application {
    private static HappyApplication instance;

    public static int screenWidth;
    public static int screenHeight;
    /** The logged-in user, or null; set by UserSession. */
    public static User currentUser;
    /** The visitor record holding VIP time for users who are not logged in; set by VipManager. */
    public static Visitor currentVisitor;

    // badge counters
    public int downloadCount;
    public int downloadingCount;
    public int unreadMessageCount;
    public int requestCount;
    public int seenRequestCount;
    public int unreadRequestCount;
    public int uploadCount;
    public int lastSeenUploadCount;
    public int uploadBadgeCount;

    // download progress by package name
    public final List<AsyncTask> taskQueue = new ArrayList<>();
    public final List<Object> downloadTasks = new ArrayList<>();
    public final Map<String, Integer> currentPieceMap = new HashMap<>();
    public final Map<String, Long> downloadSizeMap = new HashMap<>();
    public int torrentProgress;
    public Object progressTarget;
    public int progressPercent;
    public boolean btsoLoaded;

    // ad placements, filled by the ad loaders
    public AdInfo adInfo;
    public String adUrlScheme;
    public AdInfo pdtListAd;
    public String pdtListAdScheme;
    public AdInfo modInfoAd;
    public String modInfoAdScheme;
    public AdInfo homeBottomAdInfo;
    public String homeBottomAdPackage;
    public AdInfo bannerAd, stockAd, originalSwapAd, originalListAd;
    public AdInfo modSpecialAd, pdtSpecialAd, ztAdFirst, ztAdSecond;
    public AdInfo headerAd, footerAd, leftAd, rightAd, centerAd;
    public AdInfo adItem1, adItem2, adItem3, adItem4, adItem5;
    public ArrayList<AdInfo> adList, adList1, adList2, adList3, adList4, adList5, adList6, adList7, adList8,
            adList9, adList10;
    public ArrayList<AdInfo> adBannerList, adInfoList, appAdList, gameAdList, appBottomAds, gameBottomAds;
    public ArrayList<AdInfo> appAds, bannerAds, popupAds, floatAds, splashAds, cornerAds, topAds, bottomAds,
            sideAds, interstitialAds;
    public ArrayList<AdInfo> carouselList, topAdList, updatedTopAds, ztAdList, recommendAdList, noDetailAdList;
    public ArrayList<AdInfo> originPageTitleTopAdList, pdtTitleTopAdList, modTitleTopAdList,
            middlePageTitleTopAdList, sortNewAdList, slnAdList;
    public ArrayList<AdInfo> editorPickAdList, popularAdList, latestAdList, videoVerifiedAds;
    public ArrayList<String> editorPickAdPackages, popularAdPackages, latestAdPackages, videoVerifiedKeys,
            adPackageNames;
    public ArrayList<String> searchAdPackages, modListAdPackages, pdtAdPackages, bannerAdPackages,
            popupAdPackages, homeAdPackages, categoryAdPackages, rankAdPackages, topicAdPackages,
            recommendAdPackages, updateAdPackages, gameAdPackages, downloadAdPackages, originalAdPackages;
    public ArrayList<String> h5ModListAdPackages, h5OriginalAdPackages, h5PdtAdPackages, h5SearchAdPackages;
    public String splashAdPackage, floatAdPackage, dialogAdPackage, exitAdPackage, pushAdPackage;
    public Object ztDownloadData, ztInstallData;
    public boolean homeGameAdShown;

    // promoted mods shown in fixed slots
    public EvdaBex firstAdMod, secondAdMod, thirdAdMod;
    public EvdaBex homeTopGameMod, homeTopAppMod, homeTopNewMod;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // xUtils needs the application before any x.getDb() (users, downloads, logs)
        x.Ext.init(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        com.evdabex.apk.receivers.InstallBroadcast.register(this);
        app.platform.PlatformHolder.setPlatform(new app.platform.AndroidPlatform(this));
    }

    public static HappyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context f() {
        return instance;
    }

    /** A user is logged in while UserSession holds one. */
    public static boolean isLoggedIn() {
        return currentUser != null;
    }

    /** Called by BtsoLibLoader once the torrent library is loaded. */
    public void onBtsoLoaded() {
        btsoLoaded = true;
    }
}

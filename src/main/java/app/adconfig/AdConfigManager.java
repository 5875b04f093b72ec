/*
 * Routes each named ad position in the app to an ad network, and loads or shows the ad there. A
 * singleton keeps a map from position id to AdPlatformEntry, and getPlacement returns the stored
 * entry or a built-in default for known ids. Each static show or load method looks up its position
 * and requires the entry's ad type to match what it handles. It then branches on the platform key
 * ("mtg", "om" or "unity") to the matching ad class and relays callbacks to the caller's listener
 * after null checks. init applies a JSON config read from AdJsonStore and also requests a fresh
 * one through AdConfigLoader.
 */
package app.adconfig;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.MBNativeHandler;

import java.util.HashMap;

import app.ads4.NativeAdBinder;

import ads.BannerAd;
import ads.NativeAd;
import ads.RewardVideoManager;
import ads.SplashAdManager;

import app.ads2.AdConfigLoader;
import app.ads2.AdJsonStore;
import app.ads2.AdPlatformEntry;

import ads.AdBannerListener;
import app.adcallback.AdJsonCallback;
import adcallbacks.NativeAdListener;

import omads.OmBannerAds;
import omads.OmRewardAds;

import unityads.UnityRewardAds;

/**
 * Holds the network credentials and the position-to-entry map. Every static helper below reads
 * them through getInstance().
 */
public class AdConfigManager {
    /**
     * The credential strings start empty. Each getter replaces a null or empty value with a fixed
     * fallback string on first read.
     */
    private String appId = "";
    private String appKey = "";
    private String rewardUnitId = "";
    private String deviceId = "";
    private String appSecret = "";
    /**
     * Keyed by position id and filled only through putPlacement. getPlacement checks it before
     * falling back to the built-in defaults.
     */
    private HashMap<String,AdPlatformEntry> placements = new HashMap<>();
    /**
     * Handles only "mtg" splash entries; any other platform or type does nothing. If
     * SplashAdManager already holds a ready splash, for example from preloadLaunchSplash, it is
     * shown at once. Otherwise it is loaded and shown with the entry's placement and unit ids.
     */
    public static void showLaunchSplash(ViewGroup container){
        AdPlatformEntry entry =  AdConfigManager.getInstance().getPlacement("launch_splash");
        if(entry !=null&&entry.getAdType().equals("splash")){
            if(entry.getAdPlatform().equals("mtg")){
                if(SplashAdManager.getInstance().isSplashReady()){
                    SplashAdManager.getInstance().displaySplash(container);
                }else{
                    SplashAdManager.getInstance().showSplash(container,entry.getPlacementId(),entry.getUnitId());
                }
            }
        }
    }

    /**
     * Private, so SingletonHolder is the only place an instance is created.
     */
    private AdConfigManager() {
    }

    /**
     * Holder idiom: INSTANCE is built once, when getInstance first touches this class, under the
     * JVM's class-initialization lock.
     */
    private static final class SingletonHolder {
        private static final AdConfigManager INSTANCE = new AdConfigManager();
    }

    public static AdConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Starts two config sources: registerConfigListener applies the previously stored JSON, and
     * AdConfigLoader fetches a new one.
     */
    public static void init(){
        registerConfigListener();
        AdConfigLoader.loadAsync(new AdJsonCallback() {
            @Override
            public void onResult(String str) {
                // A null or empty response is ignored, so the stored config or the defaults stay
                // in effect.
                if(str !=null&&!str.equals("")){
                    // The JSON is persisted only when applyConfig returns true, so a response it
                    // rejects does not overwrite the stored copy.
                    if(AdConfigLoader.applyConfig(str)){
                        AdJsonStore.saveAdJsonAsync(str);
                    }
                }
            }

            // A failed fetch is ignored; placements keep whatever was applied before.
            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * A null argument falls back to HappyApplication.getInstance(). If that is null too,
     * SplashAdManager is not registered.
     */
    public static void initApplication(Application application){
        if(application ==null){
            application = HappyApplication.getInstance();
        }
        if(application !=null){
            SplashAdManager.getInstance().register(application);
        }
    }

    /**
     * The answer comes from SplashAdManager.shouldShowToday(), the same check preloadLaunchSplash
     * uses. It does not come from the manager's isSplashReady().
     */
    public static boolean isSplashReady(){
        return SplashAdManager.getInstance().shouldShowToday();
    }


    /**
     * Shows the "h5_bottom_banner" position. With the default entry the platform is "om", so
     * OmBannerAds loads by placement id alone and context is unused. An "mtg" entry goes through
     * BannerAd with both ids. A null listener is allowed; events are then dropped.
     */
    public static void showBottomBanner(Activity context, BannerAd.BannerAdCallback listener){

        AdPlatformEntry entry = AdConfigManager.getInstance().getPlacement("h5_bottom_banner");
        if(entry !=null&&entry.getAdType().equals("banner")){
            if(entry.getAdPlatform().equals("om")){
                OmBannerAds.getInstance().loadBanner(entry.getPlacementId(), new OmBannerAds.OmBannerListener() {
                    @Override
                    public void onAdFailed() {
                        if(listener !=null){
                            listener.onBannerFailed();
                        }
                    }

                    @Override
                    public void onAdLoaded(View view) {
                        if(listener !=null){
                            listener.onBannerLoaded(view);
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        if(listener !=null){
                            listener.onAdClicked();
                        }
                    }
                });
            }else if(entry.getAdPlatform().equals("mtg")){
                // The "mtg" path needs the Activity, and unlike the "om" path it also passes the
                // unit id.
                BannerAd.loadBanner(context,entry.getPlacementId(),entry.getUnitId(), new BannerAd.BannerAdCallback() {
                    @Override
                    public void onBannerFailed() {
                        if(listener !=null){
                            listener.onBannerFailed();
                        }
                    }

                    @Override
                    public void onBannerLoaded(View adView) {
                        if(listener !=null){
                            listener.onBannerLoaded(adView);
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        if(listener !=null){
                            listener.onAdClicked();
                        }
                    }
                });
            }
        }
    }

    /**
     * Loads the "home_top_native" ad and, unlike the other native helpers, renders it itself into
     * container. isWall is passed through to NativeAdBinder.bindMediaView.
     */
    public static void showHomeTopNative(boolean isWall,Context context, ViewGroup container, AdBannerListener listener){

        AdPlatformEntry entry = AdConfigManager.getInstance().getPlacement("home_top_native");
        if(entry !=null&&entry.getAdType().equals("native")){
            if(entry.getAdPlatform().equals("mtg")){
                NativeAd.loadNative(context, entry.getPlacementId(), entry.getUnitId(), new NativeAd.NativeAdCallback() {
                    @Override
                    public void onNativeFailed() {
                        if(listener !=null){
                            listener.onAdFailed();
                        }
                    }

                    @Override
                    public void onNativeLoaded(MBNativeHandler nativeHandler, Campaign campaign) {
                        if(listener !=null){
                            // The listener hears onAdLoaded before inflation and binding. If those
                            // throw, the exception is swallowed and the listener has still been
                            // told the ad loaded, while the container is left unchanged.
                            listener.onAdLoaded();
                        }
                        if(container !=null&&container instanceof ViewGroup){

                            try {
                                // Inflated with a null parent, so the layout's root parameters are
                                // not applied. addView gives the view the container's default
                                // layout params.
                                View adView =  LayoutInflater.from(context).inflate(R.layout.ad_mtg_native_style1,null);
                                NativeAdBinder.bindMediaView(isWall,context,nativeHandler,campaign,adView);

                                // Existing children are removed first, so repeated loads replace
                                // the ad instead of stacking copies.
                                container.removeAllViews();
                                ((ViewGroup) container).addView(adView);
                                container.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                            }

                        }
                    }

                    @Override
                    public void onAdOpened() {
                        if(listener !=null){
                            listener.onAdOpened();
                        }
                    }
                });



            }
        }

    }

    /**
     * Only asks NativeAd to preload, using the same position and ids as showHomeTopNative. No
     * callback is taken and nothing is shown.
     */
    public static void loadHomeTopNative(Context context){
        AdPlatformEntry entry = AdConfigManager.getInstance().getPlacement("home_top_native");
        if(entry !=null&&entry.getAdType().equals("native")){
            if(entry.getAdPlatform().equals("mtg")){
                NativeAd.preloadNative(context,entry.getPlacementId(),entry.getUnitId());
            }
        }
    }


    /**
     * Loads rather than shows the "download_reward" ad. For "unity" the first id comes from
     * getRewardUnitId and the second is the entry's placement id. "om" calls loadReward with no
     * ids, so the entry's placement id is not used on that path.
     */
    public static void showDownloadReward(Activity context){
        AdPlatformEntry entry = AdConfigManager.getInstance().getPlacement("download_reward");
        if(entry !=null&&entry.getAdType().equals("reward")){
            if(entry.getAdPlatform().equals("mtg")){
                RewardVideoManager.getInstance().ensureLoaded(context,entry.getPlacementId(),entry.getUnitId());
            }else if(entry.getAdPlatform().equals("unity")){
                UnityRewardAds.getInstance().loadReward(context,AdConfigManager.getInstance().getRewardUnitId(),entry.getPlacementId());
            }else if(entry.getAdPlatform().equals("mopub")){

            }else if(entry.getAdPlatform().equals("om")){
                OmRewardAds.getInstance().loadReward();
            }
        }
    }


    /**
     * Preloads the "mtg" launch splash only when shouldShowToday() is true, so no splash is
     * fetched on days it would not be shown.
     */
    public static void preloadLaunchSplash(){
        AdPlatformEntry entry = AdConfigManager.getInstance().getPlacement("launch_splash");
        if(entry !=null&&entry.getAdType().equals("splash")){
            if(entry.getAdPlatform().equals("mtg")){
                if(SplashAdManager.getInstance().shouldShowToday()){
                    SplashAdManager.getInstance().preloadSplash(entry.getPlacementId(),entry.getUnitId());
                }
            }
        }
    }

    /**
     * Applies the stored JSON without saving it again. Only init writes to AdJsonStore, after a
     * fetched config is accepted.
     */
    public static void registerConfigListener(){
        AdJsonStore.readAdJsonAsync(new AdJsonCallback() {
            @Override
            public void onResult(String str) {
                // Null or empty stored JSON is skipped, leaving getPlacement on its defaults.
                if(str !=null&&!str.equals("")){
                    AdConfigLoader.applyConfig(str);
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Loads nothing. It calls clearCallback on the reward class of the configured platform:
     * RewardVideoManager for "mtg", UnityRewardAds for "unity", OmRewardAds for "om".
     */
    public static void loadDownloadReward(){
        AdPlatformEntry entry = AdConfigManager.getInstance().getPlacement("download_reward");
        if(entry !=null&&entry.getAdType().equals("reward")){
            if(entry.getAdPlatform().equals("mtg")){
                RewardVideoManager.getInstance().clearCallback();
            }else if(entry.getAdPlatform().equals("unity")){
                UnityRewardAds.getInstance().clearCallback();
            }else if(entry.getAdPlatform().equals("mopub")){

            }else if(entry.getAdPlatform().equals("om")){
                OmRewardAds.getInstance().clearCallback();
            }
        }
    }


    /**
     * Loads the "h5_launch_native" ad with video support, passing textPosition through. The caller
     * gets the MBNativeHandler and Campaign in onAdLoaded and renders them itself.
     */
    public static void showH5LaunchNative(Context context,int textPosition,NativeAdListener listener){
        AdPlatformEntry entry = AdConfigManager.getInstance().getPlacement("h5_launch_native");
        if(entry !=null&&entry.getAdType().equals("native")){
            if(entry.getAdPlatform().equals("mtg")){
                NativeAd.loadNativeWithVideo(context, entry.getPlacementId(), entry.getUnitId(), textPosition, new NativeAd.NativeAdCallback() {
                    @Override
                    public void onNativeFailed() {
                        if(listener !=null){
                            listener.onAdFailed();
                        }
                    }

                    @Override
                    public void onNativeLoaded(MBNativeHandler handler, Campaign campaign) {
                        if(listener !=null){
                            listener.onAdLoaded(handler, campaign);
                        }

                    }

                    @Override
                    public void onAdOpened() {
                        if(listener !=null){
                            listener.onAdOpened();
                        }
                    }
                });

            }
        }
    }
    /**
     * Same load-and-relay pattern for "pdt_modinfo_native". Its default shares placement id
     * "28446" with "search_result_native" but has a different unit id.
     */
    public static void showPdtModinfoNative(Context context,NativeAdListener listener){
        AdPlatformEntry entry = AdConfigManager.getInstance().getPlacement("pdt_modinfo_native");
        if(entry !=null&&entry.getAdType().equals("native")){
            if(entry.getAdPlatform().equals("mtg")){
                NativeAd.loadNative(context, entry.getPlacementId(), entry.getUnitId(), new NativeAd.NativeAdCallback() {
                    @Override
                    public void onNativeFailed() {
                        if(listener !=null){
                            listener.onAdFailed();
                        }
                    }

                    @Override
                    public void onNativeLoaded(MBNativeHandler handler, Campaign campaign) {
                        if(listener !=null){
                            listener.onAdLoaded(handler, campaign);
                        }

                    }

                    @Override
                    public void onAdOpened() {
                        if(listener !=null){
                            listener.onAdOpened();
                        }
                    }
                });

            }
        }
    }
    /**
     * Same pattern for "pdt_modlist_native". Its default shares placement id "28447" with
     * "h5_launch_native" but has a different unit id.
     */
    public static void showPdtModlistNative(Context context,NativeAdListener listener){
        AdPlatformEntry entry = AdConfigManager.getInstance().getPlacement("pdt_modlist_native");
        if(entry !=null&&entry.getAdType().equals("native")){
            if(entry.getAdPlatform().equals("mtg")){
                NativeAd.loadNative(context, entry.getPlacementId(), entry.getUnitId(), new NativeAd.NativeAdCallback() {
                    @Override
                    public void onNativeFailed() {
                        if(listener !=null){
                            listener.onAdFailed();
                        }
                    }

                    @Override
                    public void onNativeLoaded(MBNativeHandler handler, Campaign campaign) {
                        if(listener !=null){
                            listener.onAdLoaded(handler, campaign);
                        }

                    }

                    @Override
                    public void onAdOpened() {
                        if(listener !=null){
                            listener.onAdOpened();
                        }
                    }
                });

            }
        }
    }



    /**
     * Shows the "download_reward" ad on whichever platform its entry names. Each branch relays the
     * same four events (closed, failed to load, loaded, opened) to listener. With the default
     * entry the platform is "om", so OmRewardAds handles it.
     */
    public static void showDownloadRewardVideo(Activity context, RewardVideoManager.RewardVideoCallback listener){
        AdPlatformEntry entry = AdConfigManager.getInstance().getPlacement("download_reward");
        if(entry !=null&&entry.getAdType().equals("reward")){
            if(entry.getAdPlatform().equals("mtg")){
                RewardVideoManager.getInstance().showRewardAd(context, entry.getPlacementId(), entry.getUnitId(), new RewardVideoManager.RewardVideoCallback() {
                    @Override
                    public void onRewardedAdClosed() {
                        if(listener !=null){
                            listener.onRewardedAdClosed();
                        }
                    }

                    @Override
                    public void onRewardedAdFailedToLoad() {
                        if(listener !=null){
                            listener.onRewardedAdFailedToLoad();
                        }
                    }

                    @Override
                    public void onRewardedAdLoaded() {
                        if(listener !=null){
                            listener.onRewardedAdLoaded();
                        }
                    }

                    @Override
                    public void onRewardedAdOpened() {
                        if(listener !=null){
                            listener.onRewardedAdOpened();
                        }
                    }
                });


            }else if(entry.getAdPlatform().equals("unity")){
                // As in showDownloadReward, the first id is the shared value from getRewardUnitId,
                // not from the entry.
                UnityRewardAds.getInstance().showReward(context,AdConfigManager.getInstance().getRewardUnitId(),entry.getPlacementId(),new UnityRewardAds.UnityRewardListener() {
                    @Override
                    public void onRewardedAdClosed() {
                        if(listener !=null){
                            listener.onRewardedAdClosed();
                        }
                    }

                    @Override
                    public void onRewardedAdFailedToLoad() {
                        if(listener !=null){
                            listener.onRewardedAdFailedToLoad();
                        }
                    }

                    @Override
                    public void onRewardedAdLoaded() {
                        if(listener !=null){
                            listener.onRewardedAdLoaded();
                        }
                    }

                    @Override
                    public void onRewardedAdOpened() {
                        if(listener !=null){
                            listener.onRewardedAdOpened();
                        }
                    }
                });
            }else if(entry.getAdPlatform().equals("mopub")){

            }else if(entry.getAdPlatform().equals("om")){
                // The "om" path uses only the entry's placement id and takes a
                // RewardVideoManager.RewardVideoCallback, so listener's events are wrapped in that
                // same callback type.
                OmRewardAds.getInstance().showReward(context, entry.getPlacementId(), new RewardVideoManager.RewardVideoCallback() {
                    @Override
                    public void onRewardedAdClosed() {
                        if(listener !=null){
                            listener.onRewardedAdClosed();
                        }
                    }

                    @Override
                    public void onRewardedAdFailedToLoad() {

                        if(listener !=null){
                            listener.onRewardedAdFailedToLoad();
                        }
                    }

                    @Override
                    public void onRewardedAdLoaded() {
                        if(listener !=null){
                            listener.onRewardedAdLoaded();
                        }
                    }

                    @Override
                    public void onRewardedAdOpened() {
                        if(listener !=null){
                            listener.onRewardedAdOpened();
                        }
                    }
                });
            }
        }
    }
    /**
     * Same load-and-relay pattern as the other native helpers, for "search_result_native";
     * rendering is left to the listener.
     */
    public static void showSearchResultNative(Context context,NativeAdListener listener){
        AdPlatformEntry entry = AdConfigManager.getInstance().getPlacement("search_result_native");
        if(entry !=null&&entry.getAdType().equals("native")){
            if(entry.getAdPlatform().equals("mtg")){
                NativeAd.loadNative(context,entry.getPlacementId(),entry.getUnitId(), new NativeAd.NativeAdCallback() {
                    @Override
                    public void onNativeFailed() {
                        if(listener !=null){
                            listener.onAdFailed();
                        }
                    }

                    @Override
                    public void onNativeLoaded(MBNativeHandler handler, Campaign campaign) {
                        if(listener !=null){
                            listener.onAdLoaded(handler, campaign);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        if(listener !=null){
                            listener.onAdOpened();
                        }
                    }
                });

            }
        }
    }
    /**
     * The fallback is written back to the field, so later calls skip the check. Calling
     * setAppId("") or setAppId(null) brings the fallback back on the next read.
     */
    public String getAppId() {
        if ((this.appId == null) || (this.appId.equals(""))) {
            this.appId = "MTG_APP_ID_PLACEHOLDER";
        }
        return this.appId;
    }

    /**
     * Same lazy fallback rule as getAppId.
     */
    public String getAppKey() {
        if ((this.appKey == null) || (this.appKey.equals(""))) {
            this.appKey = "MTG_APP_KEY_PLACEHOLDER";
        }
        return this.appKey;
    }
  
    /**
     * Same lazy fallback rule as getAppId.
     */
    public String getAppSecret() {
        if ((this.appSecret == null) || (this.appSecret.equals(""))) {
            this.appSecret = "APP_SECRET_PLACEHOLDER";
        }
        return this.appSecret;
    }

    // Stored placements win; otherwise built-in defaults are used, and unknown ids give null.
    public AdPlatformEntry getPlacement(String positionId) {
        AdPlatformEntry result;
        try {
            if (this.placements == null) {
                this.placements = new HashMap<>();
            }
            // A stored entry is returned as is, without checking its type or platform. The
            // callers' type checks then decide whether it is used.
            AdPlatformEntry entry = this.placements.get(positionId);
            // Default entries are new objects built on each call and never put into placements, so
            // changes a caller makes to one do not carry over.
            if (entry == null) {
                entry = new AdPlatformEntry();
                entry.setPositionId(positionId);
                // A null positionId makes the string switch throw NullPointerException. The catch
                // below prints it and returns null, so callers treat it as an unknown position.
                switch (positionId) {
                    case "launch_splash":
                        entry.setAdPlatform("mtg");
                        entry.setUnitId("392043");
                        entry.setPlacementId("258293");
                        entry.setAdType("splash");
                        // The two early returns give the same result as the cases that break to
                        // result = entry.
                        return entry;
                    case "home_top_native":
                        entry.setAdPlatform("mtg");
                        entry.setUnitId("154370");
                        entry.setPlacementId("28445");
                        entry.setAdType("native");
                        return entry;
                    case "home_top_wall":
                        entry.setAdPlatform("mtg");
                        entry.setUnitId("62940");
                        entry.setPlacementId("28441");
                        entry.setAdType("wall");
                        break;
                    case "download_reward":
                        // "om" defaults set no unit id. The "om" banner and reward calls use only
                        // the placement id.
                        entry.setAdPlatform("om");
                        entry.setPlacementId("108");
                        entry.setAdType("reward");
                        break;
                    case "h5_launch_native":
                        entry.setAdPlatform("mtg");
                        entry.setUnitId("384792");
                        entry.setPlacementId("28447");
                        entry.setAdType("native");
                        break;
                    case "pvpbar_launch_native":
                        entry.setAdPlatform("mtg");
                        entry.setUnitId("1588642");
                        entry.setPlacementId("352376");
                        entry.setAdType("native");
                        break;
                    case "ada_launch_native":
                        entry.setAdPlatform("mtg");
                        entry.setUnitId("1969199");
                        entry.setPlacementId("352376");
                        entry.setAdType("native");
                        break;
                    case "pdt_modinfo_native":
                        entry.setAdPlatform("mtg");
                        entry.setUnitId("1888726");
                        entry.setPlacementId("28446");
                        entry.setAdType("native");
                        break;
                    case "pdt_modlist_native":
                        entry.setAdPlatform("mtg");
                        entry.setUnitId("154372");
                        entry.setPlacementId("28447");
                        entry.setAdType("native");
                        break;
                    case "search_result_native":
                        entry.setAdPlatform("mtg");
                        entry.setUnitId("154371");
                        entry.setPlacementId("28446");
                        entry.setAdType("native");
                        break;

                    case "adah5_reward":
                        entry.setAdPlatform("mtg");
                        entry.setUnitId("2074810");
                        entry.setPlacementId("250601");
                        entry.setAdType("reward");
                        break;
                    case "adah5_banner":
                        entry.setAdPlatform("mtg");
                        entry.setUnitId("2108493");
                        entry.setPlacementId("255190");
                        entry.setAdType("banner");
                        break;
                    case "h5_bottom_banner":
                        entry.setAdPlatform("om");
                        entry.setPlacementId("110");
                        entry.setAdType("banner");
                        break;
                    // An unknown id, for example "foo", returns null. Every show and load helper
                    // then does nothing.
                    default:
                        return null;
                }
            }
            result = entry;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
  
    /**
     * Same lazy fallback rule. The value is read only on the "unity" reward paths, as their first
     * id.
     */
    public String getRewardUnitId() {
        if ((this.rewardUnitId == null) || (this.rewardUnitId.equals(""))) {
            this.rewardUnitId = "UNITY_GAME_ID_PLACEHOLDER";
        }
        return this.rewardUnitId;
    }
  

    /**
     * Overwrites any entry already under key. Storing a null entry makes the next lookup null, so
     * getPlacement returns its built-in default for that id.
     */
    public void putPlacement(String key, AdPlatformEntry mediaEntry)
    {
        try
        {
            if (this.placements == null) {
                this.placements = new HashMap<>();
            }
            // HashMap accepts a null key, but getPlacement(null) still returns null because the
            // switch throws first.
            this.placements.put(key, mediaEntry);
            return;
        }
        catch (Exception e)
        {
            // Errors are printed and swallowed, so a failed put leaves the map unchanged and
            // reports nothing to the caller.
            e.printStackTrace();
        }
    }


  
    /**
     * No validation. Null or empty values make getAppId return its fallback.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }
  
    /**
     * Same as setAppId: null or empty makes getAppKey return its fallback.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Null or empty makes getAppSecret return its fallback.
     */
    public void setAppSecret(String appSecret)
    {
        this.appSecret = appSecret;
    }

    /**
     * Null or empty makes getRewardUnitId return its fallback on the next read.
     */
    public void setRewardUnitId(String rewardUnitId) {
        this.rewardUnitId = rewardUnitId;
    }
}

/*
 * Exposes methods to JavaScript in a WebView game page and forwards them to a GameAdCallback,
 * switching to the main thread where views or navigation are involved. handleAd parses a JSON ad
 * request and dispatches on ad_type; a banner show request asks AdConfigManager for a bottom
 * banner, and its load, failure and click events are sent back as JSON along with the caller's
 * callbackId. exitGame and finishSplash only switch threads and forward.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import app.adconfig.AdConfigManager;
import ads.BannerAd;

public class JsBridge {

    /**
     * Cast to Activity for banner display, so it must be an Activity whenever a banner show
     * request arrives.
     */
    private final Context context;
    private final GameAdCallback handler;
    /**
     * Attached to the banner show and click analytics events.
     */
    private final String gameId;


    public JsBridge(Context context, String gameId, GameAdCallback handler) {
        this.handler = handler;
        this.context = context;
        this.gameId = gameId;
    }

    /**
     * Each callback copies params through toString into a new JSONObject before adding fields, so
     * every reply echoes the page's original fields and the request object stays unchanged.
     * Example: {"ad_type":"banner","action":"show"} answers a loaded banner with
     * {"ad_type":"banner","action":"load","result":1}.
     */
    private void handleBannerAd(JSONObject params, final String callbackId) {
        String action = params.optString("action");
        // optString yields an empty string when action is missing, so equals cannot throw; values
        // other than show and hide do nothing.
        if (action.equals("show")) {
            String alignto = params.optString("alignto");
            // The callbacks fire later, after handleAd has returned; params and callbackId are
            // captured so the reply reaches the right caller.
            AdConfigManager.showBottomBanner((Activity) context,new BannerAd.BannerAdCallback() {
                @Override
                public void onAdClicked() {
                    if (handler != null) {
                        try {
                            JSONObject click = new JSONObject(params.toString());
                            click.put("action", "click");
                            handler.handleAdResult(click.toString(), callbackId);
                            ShortcutUtils.reportGameEvent("h5_banner_click", gameId);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onBannerLoaded(View bannerParent) {
                    if (handler != null) {

                          // The banner view is handed to the screen first, and only then does the
                          // page get the load reply and the show event get reported.
                          try {

                              // 展示广告容器到 UI
                              handler.showBannerAd(bannerParent, alignto);
                              JSONObject load = new JSONObject(params.toString());
                              load.put("action", "load");
                              load.put("result", 1);
                              handler.handleAdResult(load.toString(), callbackId);
                              ShortcutUtils.reportGameEvent("h5_banner_show", gameId);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onBannerFailed() {
                    if (handler != null) {
                        try {
                            JSONObject loadFalse = new JSONObject(params.toString());
                            loadFalse.put("action", "load");
                            // result 0 signals failure; unlike show and click, no analytics event
                            // is sent here.
                            loadFalse.put("result", 0);
                            handler.handleAdResult(loadFalse.toString(), callbackId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } else if (action.equals("hide")) {
            // Hide is forwarded without any reply to the page.
            if (handler != null) {
                handler.hideBannerAd();
            }

        }

    }

    private void handleFullscreenAd(JSONObject params, final String callbackId) {
        try {
            params.optString("action").equals("preload");
        }
        catch (Exception e){
            e.printStackTrace();
        }


    }

    private void handleRewardAd(JSONObject params, final String callbackId) {
        params.optString("action").equals("preload");
    }

    /**
     * JavaScript interface calls arrive on a WebView background thread, so the action runs
     * directly only when already on the main looper and is otherwise posted to it; nothing happens
     * without a handler.
     */
    @JavascriptInterface
    public void exitGame() {
        if (handler != null) {
            // 使用主线程调用回调
            Runnable exitAction = new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.exitGame();
                    }
                }
            };
            
            if (Looper.getMainLooper() == Looper.myLooper()) {
                exitAction.run();
            } else {
                new Handler(Looper.getMainLooper()).post(exitAction);
            }
        }
    }

    /**
     * Same thread switch as exitGame.
     */
    @JavascriptInterface
    public void finishSplash() {
        if (handler != null) {
            // 使用主线程调用回调
            Runnable finishAction = new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.finishSplash();
                    }
                }
            };
            
            if (Looper.getMainLooper() == Looper.myLooper()) {
                finishAction.run();
            } else {
                new Handler(Looper.getMainLooper()).post(finishAction);
            }
        }
    }

    /**
     * Expects adConfigJson to be a JSON object with an ad_type field; parsing and dispatch run on
     * the main thread because banner handling touches views.
     */
    @JavascriptInterface
    public void handleAd(String adConfigJson, final String callbackId) {
        Runnable handleAdAction = new Runnable() {
            @Override
            public void run() {
                try {
                    // Malformed JSON is caught below, yet the raw text still goes to the log
                    // afterwards.
                    JSONObject object = new JSONObject(adConfigJson);
                    String ad_type = object.optString("ad_type");
                    switch (ad_type) {
                        case "banner":
                            // 处理 Banner 广告
                            handleBannerAd(object, callbackId);
                            break;
                        case "fullscreen":
                            // 处理全屏广告
                            handleFullscreenAd(object, callbackId);
                            break;
                        case "reward":
                            // 处理激励广告
                            handleRewardAd(object, callbackId);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //广告事件日志
                if (handler != null) {
                    handler.handleLog(adConfigJson);
                }
            }
        };
        
        if (Looper.getMainLooper() == Looper.myLooper()) {
            handleAdAction.run();
        } else {
            new Handler(Looper.getMainLooper()).post(handleAdAction);
        }
    }

    /**
     * Unlike the other entry points this one does not switch threads, so the handler's handleLog
     * is also called from the bridge thread.
     */
    @JavascriptInterface
    public void handleLog(String log) {
        if (log == null || handler == null) {
            return;
        }
        handler.handleLog(log);
    }
}

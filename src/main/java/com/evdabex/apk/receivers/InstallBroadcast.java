/*
 * Reacts to system package broadcasts so the app can record when a package it advertised gets
 * installed. One static receiver instance is registered and unregistered against a context through
 * the two static methods, and onReceive does its work for ACTION_PACKAGE_ADDED. The first case is
 * a package that AdLoader recognises and whose download record has the publisher "ZT". For it, the
 * code walks the ad holders kept in HappyApplication and in static fields of several activities
 * and marks matching entries as installed. It then reports the install, sends a local broadcast
 * and, one second later, opens the package's launcher activity. Otherwise, if the package matches
 * DeviceUtils.getAppPackageName, it reports a force-update install; after either branch an
 * InstallEvent is posted on EventBus and DownloadReminder fetches mod info for the package.
 */
package com.evdabex.apk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.hmmvp.hmsearch.SearchResultActivity;
import com.evdabex.apk.hmmvp.allfunction.home.ModListActivity;
import com.evdabex.apk.hmmvp.allfunction.appcontent.ModPdtActivity;
import com.evdabex.apk.hmmvp.pdt.OriginalActivity;
import com.evdabex.apk.hmmvp.allfunction.appcontent.APPMainActivity;

import app.stats.AdLoader;
import app.stats.ForceUpdateReporter;
import app.download.stats.DownloadReporter;
import app.notify.DownloadReminder;
import app.util3.DeviceUtils;
import downloadstore.DownloadDatabase;
import event.InstallEvent;
import org.greenrobot.eventbus.EventBus;

public class InstallBroadcast extends BroadcastReceiver {
  /**
   * Kept as one shared instance so that unregister passes the same object that register gave the
   * platform, since unregisterReceiver identifies the receiver by reference.
   */
  private static final InstallBroadcast instance = new InstallBroadcast();

  /**
   * Meant to be called with the application context, so the registration is tied to that context
   * rather than to a single activity; each call should be paired with one call to unregister.
   */
  public static void register(Context applicationContext) {
    IntentFilter filter = new IntentFilter();
    // Package broadcasts carry their package as a data URI of the form package:<name>, so without
    // this scheme the filter would match none of the actions below.
    filter.addDataScheme("package");
    filter.addAction(Intent.ACTION_PACKAGE_ADDED);
    filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
    applicationContext.registerReceiver(instance, filter);
  }

  /**
   * Throws IllegalArgumentException if the instance is not currently registered, so it must follow
   * a call to register.
   */
  public static void unregister(Context applicationContext) {
    applicationContext.unregisterReceiver(instance);
  }

  /**
   * Runs on the main thread for each matching broadcast. In onReceive, only ACTION_PACKAGE_ADDED
   * changes any state: it takes the package name from the data string and, depending on the checks
   * below, updates ad flags, sends reports and events, and may launch the package.
   */
  @Override
  public void onReceive(final Context context, Intent intent) {
    // The data string is needed for the substring below; a broadcast without data is ignored
    // entirely.
    if (intent.getDataString() != null) {
      String intentAction = intent.getAction();
      // Example: for the data string "package:com.example.game" the substring from index 8 gives
      // "com.example.game", because "package:" is exactly eight characters long.
      if (Intent.ACTION_PACKAGE_ADDED.equals(intentAction)) {
        // skip the "package:" prefix of the data string
        String packageName = intent.getDataString().substring(8);
        // Everything up to the catch runs only for packages that AdLoader.isKnownPackage accepts;
        // any other package goes to the else branch further down.
        if (AdLoader.isKnownPackage(packageName)) {
          try {
            // The download record is looked up by package name alone, and its publisher must be
            // "ZT" for any ad bookkeeping to happen. If the lookup yields null, getPublisher
            // throws a NullPointerException that the catch below absorbs, skipping the whole
            // block.
            if ("ZT".equals(
                DownloadDatabase.getInstance().findByPackageNameOnly(packageName).getPublisher())) {
              // The three single ad mods are matched on getPackagename and flagged through
              // setShowYseNo, unlike the lists below, which match on getUrlScheme and flag through
              // setInstall; each holder may be null, hence the checks.
              if (null != HappyApplication.getInstance().firstAdMod
                  && packageName.equals(HappyApplication.getInstance().firstAdMod.getPackagename())) {
                HappyApplication.getInstance().firstAdMod.setShowYseNo(true);
              }
              if (null != HappyApplication.getInstance().secondAdMod
                  && packageName.equals(HappyApplication.getInstance().secondAdMod.getPackagename())) {
                HappyApplication.getInstance().secondAdMod.setShowYseNo(true);
              }
              if (null != HappyApplication.getInstance().thirdAdMod
                  && packageName.equals(HappyApplication.getInstance().thirdAdMod.getPackagename())) {
                HappyApplication.getInstance().thirdAdMod.setShowYseNo(true);
              }

              // Each list below follows the same pattern: skip a null holder, visit every element,
              // ignore entries whose isRmptyAd() is true, and call setInstall(true) on every entry
              // whose getUrlScheme equals the package name. Several matching entries in one list
              // are all flagged, not just the first.
              if (HappyApplication.getInstance().appAds != null
                  && HappyApplication.getInstance().appAds.size() > 0) {
                for (int i = 0; i < HappyApplication.getInstance().appAds.size(); i++) {
                  // An entry for which isRmptyAd() returns true is left untouched even if its url
                  // scheme matches the package.
                  if (!HappyApplication.getInstance().appAds.get(i).isRmptyAd()) {
                    if (packageName.equals(HappyApplication.getInstance().appAds.get(i).getUrlScheme())) {
                      HappyApplication.getInstance().appAds.get(i).setInstall(true);
                    }
                  }
                }
              }

              // 检测搜索广告哪个应用安装了
              if (SearchResultActivity.searchAD != null && SearchResultActivity.searchAD.size() > 0) {
                // searchAD is a static field of SearchResultActivity, so it is read and changed
                // here whether or not that activity is on screen; the flag is stored on the shared
                // list entries themselves.
                for (int i = 0; i < SearchResultActivity.searchAD.size(); i++) {
                  if (!SearchResultActivity.searchAD.get(i).isRmptyAd()) {
                    if (packageName.equals(SearchResultActivity.searchAD.get(i).getUrlScheme())) {
                      SearchResultActivity.searchAD.get(i).setInstall(true);
                    }
                  }
                }
              }

              // 检测模组列表广告哪个应用安装了
              if (APPMainActivity.modlistAD != null && APPMainActivity.modlistAD.size() > 0) {
                // Same static-field access as above, here on the list held by APPMainActivity.
                for (int i = 0; i < APPMainActivity.modlistAD.size(); i++) {
                  if (!APPMainActivity.modlistAD.get(i).isRmptyAd()) {
                    if (packageName.equals(APPMainActivity.modlistAD.get(i).getUrlScheme())) {
                      APPMainActivity.modlistAD.get(i).setInstall(true);
                    }
                  }
                }
              }

              // 检测原版广告哪个应用安装了
              if (OriginalActivity.originalAD != null && OriginalActivity.originalAD.size() > 0) {
                for (int i = 0; i < OriginalActivity.originalAD.size(); i++) {
                  if (!OriginalActivity.originalAD.get(i).isRmptyAd()) {
                    if (packageName.equals(OriginalActivity.originalAD.get(i).getUrlScheme())) {
                      OriginalActivity.originalAD.get(i).setInstall(true);
                    }
                  }
                }
              }

              // pdtAD, like the other activity-owned lists, is a static field, so the change lands
              // on the shared entries rather than on any view.
              if (ModPdtActivity.pdtAD != null && ModPdtActivity.pdtAD.size() > 0) {
                for (int i = 0; i < ModPdtActivity.pdtAD.size(); i++) {
                  if (!ModPdtActivity.pdtAD.get(i).isRmptyAd()) {
                    if (packageName.equals(ModPdtActivity.pdtAD.get(i).getUrlScheme())) {
                      ModPdtActivity.pdtAD.get(i).setInstall(true);
                    }
                  }
                }
              }

              if (HappyApplication.getInstance().bannerAds != null
                  && HappyApplication.getInstance().bannerAds.size() > 0) {
                for (int i = 0; i < HappyApplication.getInstance().bannerAds.size(); i++) {
                  if (!HappyApplication.getInstance().bannerAds.get(i).isRmptyAd()) {
                    if (packageName.equals(HappyApplication.getInstance().bannerAds.get(i).getUrlScheme())) {
                      HappyApplication.getInstance().bannerAds.get(i).setInstall(true);
                    }
                  }
                }
              }

              if (HappyApplication.getInstance().popupAds != null
                  && HappyApplication.getInstance().popupAds.size() > 0) {
                for (int i = 0; i < HappyApplication.getInstance().popupAds.size(); i++) {
                  if (!HappyApplication.getInstance().popupAds.get(i).isRmptyAd()) {
                    if (packageName.equals(HappyApplication.getInstance().popupAds.get(i).getUrlScheme())) {
                      HappyApplication.getInstance().popupAds.get(i).setInstall(true);
                    }
                  }
                }
              }

              if (HappyApplication.getInstance().floatAds != null
                  && HappyApplication.getInstance().floatAds.size() > 0) {
                for (int i = 0; i < HappyApplication.getInstance().floatAds.size(); i++) {
                  if (!HappyApplication.getInstance().floatAds.get(i).isRmptyAd()) {
                    if (packageName.equals(HappyApplication.getInstance().floatAds.get(i).getUrlScheme())) {
                      HappyApplication.getInstance().floatAds.get(i).setInstall(true);
                    }
                  }
                }
              }

              if (HappyApplication.getInstance().splashAds != null
                  && HappyApplication.getInstance().splashAds.size() > 0) {
                for (int i = 0; i < HappyApplication.getInstance().splashAds.size(); i++) {
                  if (!HappyApplication.getInstance().splashAds.get(i).isRmptyAd()) {
                    if (packageName.equals(HappyApplication.getInstance().splashAds.get(i).getUrlScheme())) {
                      HappyApplication.getInstance().splashAds.get(i).setInstall(true);
                    }
                  }
                }
              }

              if (HappyApplication.getInstance().cornerAds != null
                  && HappyApplication.getInstance().cornerAds.size() > 0) {
                for (int i = 0; i < HappyApplication.getInstance().cornerAds.size(); i++) {
                  if (!HappyApplication.getInstance().cornerAds.get(i).isRmptyAd()) {
                    if (packageName.equals(HappyApplication.getInstance().cornerAds.get(i).getUrlScheme())) {
                      HappyApplication.getInstance().cornerAds.get(i).setInstall(true);
                    }
                  }
                }
              }

              if (HappyApplication.getInstance().topAds != null
                  && HappyApplication.getInstance().topAds.size() > 0) {
                for (int i = 0; i < HappyApplication.getInstance().topAds.size(); i++) {
                  if (!HappyApplication.getInstance().topAds.get(i).isRmptyAd()) {
                    if (packageName.equals(HappyApplication.getInstance().topAds.get(i).getUrlScheme())) {
                      HappyApplication.getInstance().topAds.get(i).setInstall(true);
                    }
                  }
                }
              }

              // ModListActivity.RecommentdAD is another static list, checked with the same
              // empty-ad and url-scheme test.
              if (ModListActivity.RecommentdAD != null
                  && ModListActivity.RecommentdAD.size() > 0) {
                for (int i = 0; i < ModListActivity.RecommentdAD.size(); i++) {
                  if (!ModListActivity.RecommentdAD.get(i).isRmptyAd()) {
                    if (packageName.equals(ModListActivity.RecommentdAD.get(i).getUrlScheme())) {
                      ModListActivity.RecommentdAD.get(i).setInstall(true);
                    }
                  }
                }
              }

              if (HappyApplication.getInstance().bottomAds != null
                  && HappyApplication.getInstance().bottomAds.size() > 0) {
                for (int i = 0; i < HappyApplication.getInstance().bottomAds.size(); i++) {
                  if (!HappyApplication.getInstance().bottomAds.get(i).isRmptyAd()) {
                    if (packageName.equals(HappyApplication.getInstance().bottomAds.get(i).getUrlScheme())) {
                      HappyApplication.getInstance().bottomAds.get(i).setInstall(true);
                    }
                  }
                }
              }

              if (HappyApplication.getInstance().sideAds != null
                  && HappyApplication.getInstance().sideAds.size() > 0) {
                for (int i = 0; i < HappyApplication.getInstance().sideAds.size(); i++) {
                  if (!HappyApplication.getInstance().sideAds.get(i).isRmptyAd()) {
                    if (packageName.equals(HappyApplication.getInstance().sideAds.get(i).getUrlScheme())) {
                      HappyApplication.getInstance().sideAds.get(i).setInstall(true);
                    }
                  }
                }
              }

              if (HappyApplication.getInstance().interstitialAds != null
                  && HappyApplication.getInstance().interstitialAds.size() > 0) {
                for (int i = 0; i < HappyApplication.getInstance().interstitialAds.size(); i++) {
                  if (!HappyApplication.getInstance().interstitialAds.get(i).isRmptyAd()) {
                    if (packageName.equals(HappyApplication.getInstance().interstitialAds.get(i).getUrlScheme())) {
                      HappyApplication.getInstance().interstitialAds.get(i).setInstall(true);
                    }
                  }
                }
              }

              // The five single ads below use the same isRmptyAd and url-scheme test as the lists,
              // without a loop, and each may be null.
              if (HappyApplication.getInstance().headerAd != null) {
                if (!HappyApplication.getInstance().headerAd.isRmptyAd()) {
                  if (packageName.equals(HappyApplication.getInstance().headerAd.getUrlScheme())) {
                    HappyApplication.getInstance().headerAd.setInstall(true);
                  }
                }
              }

              if (HappyApplication.getInstance().footerAd != null) {
                if (!HappyApplication.getInstance().footerAd.isRmptyAd()) {
                  if (packageName.equals(HappyApplication.getInstance().footerAd.getUrlScheme())) {
                    HappyApplication.getInstance().footerAd.setInstall(true);
                  }
                }
              }

              if (HappyApplication.getInstance().leftAd != null) {
                if (!HappyApplication.getInstance().leftAd.isRmptyAd()) {
                  if (packageName.equals(HappyApplication.getInstance().leftAd.getUrlScheme())) {
                    HappyApplication.getInstance().leftAd.setInstall(true);
                  }
                }
              }

              if (HappyApplication.getInstance().rightAd != null) {
                if (!HappyApplication.getInstance().rightAd.isRmptyAd()) {
                  if (packageName.equals(HappyApplication.getInstance().rightAd.getUrlScheme())) {
                    HappyApplication.getInstance().rightAd.setInstall(true);
                  }
                }
              }

              if (HappyApplication.getInstance().centerAd != null) {
                if (!HappyApplication.getInstance().centerAd.isRmptyAd()) {
                  if (packageName.equals(HappyApplication.getInstance().centerAd.getUrlScheme())) {
                    HappyApplication.getInstance().centerAd.setInstall(true);
                  }
                }
              }

              // Reports the install as an install-OK action at stage zero, with the package name
              // passed in two slots and empty strings or -1 in the remaining ones. It runs only
              // after all flags above have been set.
              DownloadReporter.reportStage(
                  false,
                  null,
                  DownloadReporter.LOG_TYPE_DOWNLOAD,
                  DownloadReporter.STAGE_ZERO,
                  "",
                  "",
                  DownloadReporter.INSTALL_OK_ACTION,
                  0,
                  packageName,
                  packageName,
                  "",
                  "install",
                  -1L,
                  -1L,
                  -1);
              // The local broadcast is delivered only inside this process, to receivers registered
              // for this action string. It is sent after the flags are updated, so those receivers
              // read the new state.
              LocalBroadcastManager.getInstance(HappyApplication.getInstance())
                  .sendBroadcast(new Intent("zhitou_downloadok_installok"));
              // A no-argument Handler binds to the looper of the current thread, the main thread
              // here. The Runnable keeps the context passed to onReceive and runs one second after
              // onReceive has returned.
              new Handler()
                  .postDelayed(
                      new Runnable() {
                        @Override
                        public void run() {
                          Intent intent =
                              context.getPackageManager().getLaunchIntentForPackage(packageName);
                          // getLaunchIntentForPackage returns null when the package has no
                          // launcher activity, and then nothing is started.
                          if (intent != null) {
                            // Starting an activity from a context that is not an Activity requires
                            // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                          }
                        }
                      },
                      1000L);
            }

          } catch (Exception e) {
            // Failures in the lookup, flag updates, report or scheduling end up here and are only
            // printed; the code after the if/else still runs.
            e.printStackTrace();
          }
        } else {
          // Reached for packages AdLoader does not recognise. A force-update install is reported
          // only when the added package equals DeviceUtils.getAppPackageName, together with the
          // current version code from DeviceUtils.
          if (packageName.equals(DeviceUtils.getAppPackageName(HappyApplication.getInstance()))) {
            try {
              // The separate try keeps a reporting failure from stopping the EventBus post below.
              ForceUpdateReporter.reportForceUpdateStage(
                  ForceUpdateReporter.installOk,
                  "",
                  "",
                  DeviceUtils.getVersionCode(HappyApplication.getInstance()),
                  -1L,
                  -1L,
                  "");
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
        // Reached after either branch for each added package. The event is built with no
        // arguments, so it does not carry the package name.
        EventBus.getDefault().post(new InstallEvent());
        // Called with the same package name whichever branch ran, including packages that matched
        // no ad at all.
        DownloadReminder.fetchModInfo(packageName);
      }
      if (Intent.ACTION_PACKAGE_REMOVED.equals(intentAction)) {
        String packageName = intent.getDataString().substring(8);
      }
    }
  }
}

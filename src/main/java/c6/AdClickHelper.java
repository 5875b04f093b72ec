/*
 * Sends a tap on an app ad to one of three outcomes, checked in order: launch the installed
 * package, install an APK that is already downloaded, or open the in-app page for the package.
 * After that, one click report names which outcome happened.
 */
package c6;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.allfunction.appcontent.APPMainActivity;

import app.download.stats.DownloadReporter;
import app.util3.DeviceUtils;
import app.util3.FileUtils;

/**
 * A tap on an app ad (type "0"): opens the app when it is installed, else installs its
 * downloaded APK, else opens the app's page. Each outcome is reported with the ad's position.
 */
public class AdClickHelper {
    public static void handleClick(AdInfo ad, String position, Activity activity) {
        if (ad == null || activity == null) {
            return;
        }
        String action;
        // The ad's urlScheme value serves as the package name, both for the installed check and
        // for the launch.
        if (DeviceUtils.isPackageInstalled(activity, ad.getUrlScheme())) {
            DeviceUtils.launchAppByPackage(ad.getUrlScheme());
            action = DownloadReporter.OPEN_GAME_ACTION;
        } else if (ad.isDwonloaded() && ad.getFile_path() != null && FileUtils.exists(ad.getFile_path())) {
            DeviceUtils.installApkFile(activity, ad.getFile_path());
            action = DownloadReporter.CLICK_INSTALL_ACTION;
        } else {
            EvdaBex app = new EvdaBex();
            app.setAppname(ad.getHeadline());
            app.setPackagename(ad.getUrlScheme());
            app.setIcon(ad.getThumbUrl());
            app.setHasModList(-1);
            Bundle bundle = new Bundle();
            bundle.putParcelable("hotapp", app);
            Intent intent = new Intent(activity, APPMainActivity.class);
            intent.putExtra("bundle", bundle);
            intent.putExtra("iamzt", true);
            activity.startActivity(intent);
            action = DownloadReporter.CLICK_VIEW_ACTION;
        }
        // This runs after every branch, so each handled click is reported once; a null ad or
        // activity returns before anything is reported.
        DownloadReporter.reportStage(false, ad.getThumbUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "",
                ad.getUrl(), action, 0, ad.getUrlScheme(), ad.getUrlScheme(), position, "click", ad.getAll_size(), -1, -1);
    }
}

/*
 * Reads the result of ApkFetcher.fetchInfo for a non-bundle zip and then unzips that file. Unzip
 * messages go to the manager's messageHandler.
 */
package app.download4;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import apkfile.ApkFileUtils;
import apkfile.ApkInfoListener;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.DownloadInfo;

import java.io.File;

import app.stats.FirebaseEventLogger;

class UnzipCallback implements ApkInfoListener {
    final DownloadInfo info;
    final String path;
    final DownloadCallback downloadCallback;

    UnzipCallback(DownloadCallback downloadCallback, DownloadInfo downloadInfo, String str) {
        this.downloadCallback = downloadCallback;
        this.info = downloadInfo;
        this.path = str;
    }

    @Override
    public void onResult(String str) {
        try {
            this.info.setModjson(str);
            // setModjson runs before unzip, so the info handed to unzip already holds the result.
            // The target directory comes from getUnzipDirectory on that same text. If this fails,
            // the catch only prints and logs an event, and sends nothing to messageHandler.
            ApkFileUtils.unzip(new File(this.path), ApkFileUtils.getUnzipDirectory(str), null, "UTF-8", this.downloadCallback.manager.messageHandler, false, this.info);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEventLogger.logEventNoParams("UnZip_expection");
        }
    }

    @Override
    public void onError(String str) {
        // "no_size" shows a toast. Every other error is sent to messageHandler as a failed unzip
        // (message 3, as ApkFileUtils.unzip sends it).
        if ("no_size".equals(str)) {
            Toast.makeText(HappyApplication.getInstance(), "No space left on device", 0).show();
            FirebaseEventLogger.logEventNoParams("unzip_nospace");
        } else {
            Message msg = this.downloadCallback.manager.messageHandler.obtainMessage(3);
            Bundle bundle = new Bundle();
            bundle.putSerializable("ERROR_DATA", this.info);
            bundle.putString("ERROR", str);
            msg.setData(bundle);
            this.downloadCallback.manager.messageHandler.sendMessage(msg);
        }
    }
}

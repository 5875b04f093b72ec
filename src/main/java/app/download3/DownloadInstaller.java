/*
 * Installs downloaded packages and loads the download list for display. A package is either a
 * plain APK handed straight to the system installer, or an .xapk/.bapk archive that is extracted
 * first. installTorrent and install share one flow: a progress dialog appears, and a background
 * AsyncTask checks free space or looks for an earlier extraction. Its result, delivered on the UI
 * thread, either installs at once or starts ApkFileUtils.unzip, whose Handler messages drive the
 * dialog and trigger the install. The static dialogDismissed flag ties the dialog to that work,
 * and the two loader tasks read DownloadDatabase and report to a LoadCallback.
 */
package app.download3;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import apkfile.ApkFetcher;
import apkfile.ApkFileUtils;
import apkfile.ApkInfoListener;
import btdownload.model.ModTorrentUrlInfo;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.dialog.ProgressDialog2;

import downloadstore.DownloadDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.stats.ApkInstallLauncher;
import app.stats.CachedExecutor;
import app.stats.FirebaseEventLogger;
import app.util2.TorrentUrlManager;
import app.util3.DeviceUtils;
import app.util3.FileUtils;

public class DownloadInstaller {

    // Set once the progress dialog is dismissed; pending unzip work then stops.
    private static boolean dialogDismissed;

    /**
     * Installs a torrent download and returns -1 only when a plain APK file is missing; otherwise
     * it returns 0, even though archive installs finish later in callbacks. For archives, context
     * must be an Activity, because it is cast for DeviceUtils.isActivityAlive. An xapk or bapk
     * type whose path ends in neither .xapk nor .bapk does nothing and still returns 0.
     */
    public static int installTorrent(final Context context, final ModTorrentUrlInfo modTorrentUrlInfo) {
        // The comparison is exact and case-sensitive, so any other type string, including "XAPK",
        // falls through to the plain APK branch below.
        if (modTorrentUrlInfo.getFileType().equals("xapk") || modTorrentUrlInfo.getFileType().equals("bapk")) {
            final String filePath = modTorrentUrlInfo.getFilePath();
            if (filePath.endsWith(".xapk") || filePath.endsWith(".bapk")) {
                // A bapk is extracted into its own bundle directory and installed through
                // ApkInstallLauncher. An xapk is handled below from its metadata JSON, which names
                // a package and a list of expansion entries.
                if (modTorrentUrlInfo.getFileType().equals("bapk")) {
                    // Reset before the dialog is shown, so a dismissal left over from an earlier
                    // install does not cancel this one.
                    dialogDismissed = false;
                    final ProgressDialog2 dialog = new ProgressDialog2(context, modTorrentUrlInfo.getTitle());
                    // The dialog appears only while the Activity is alive; the space check and any
                    // extraction below run either way.
                    if (DeviceUtils.isActivityAlive((Activity) context)) {
                        dialog.show();
                    }
                    dialog.setOnDismissListener(new ProgressDialog2.DismissCallback() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialogDismissed = true;
                        }
                    });
                    // SpaceChecker compares getTotalSize against free internal bytes and then
                    // inspects the bundle directory. Its status string comes back through onResult
                    // on the UI thread.
                    new SpaceChecker(modTorrentUrlInfo.getBundleDirectory(), modTorrentUrlInfo.getTotalSize(), new DownloadCallback() {
                        @Override
                        public void onResult(String status) {
                            // no_size means the declared size is larger than the free space, for
                            // example 800 MB needed with 500 MB free; nothing is extracted or
                            // installed.
                            if ("no_size".equals(status)) {
                                if (context != null) {
                                    // The toast is built with the application context, and context
                                    // is used only to look up the message string.
                                    Toast.makeText(HappyApplication.getAppContext(), context.getString(R.string.force_delete_to_path), Toast.LENGTH_SHORT).show();
                                }
                                // Records the out-of-space outcome as a parameterless analytics
                                // event.
                                FirebaseEventLogger.logEventNoParams("boundle_unzip_nospace");
                            } else if ("ok".equals(status)) {
                                // ✅ 已解压过，直接安装
                                ApkInstallLauncher.installFromTorrent(modTorrentUrlInfo, modTorrentUrlInfo.getBundleDirectory());
                                // Dismissing here sets dialogDismissed, which is harmless because
                                // no extraction is pending on this path.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            } else {
                                // 🔧 需要解压（空间足够但文件夹为空）
                                if (dialogDismissed) return;
                                try {
                                    final String parent_dir = modTorrentUrlInfo.getBundleDirectory();
                                    // The target directory is rebuilt before extraction. This
                                    // branch is reached only when that directory was absent, empty
                                    // or could not be listed.
                                    ApkInstallLauncher.recreateDirectory(parent_dir);
                                    // The Handler is created inside onPostExecute, so it binds to
                                    // the main looper and handleMessage can touch the dialog
                                    // directly. Message 0 starts the run, 1 carries PERCENT, 2
                                    // signals completion and 3 carries ERROR.
                                    ApkFileUtils.unzip(new File(filePath), parent_dir, null, "UTF-8", new Handler(new Handler.Callback() {
                                        @Override
                                        public boolean handleMessage(Message msg) {
                                            switch (msg.what) {
                                                case 0:
                                                    // From the first message onward the dialog is
                                                    // non-cancelable and the bar starts at zero.
                                                    dialog.setCancelable(false);
                                                    dialog.setProgress(0);
                                                    break;
                                                case 1:
                                                    // 进度
                                                    Bundle bundle = msg.getData();
                                                    // Bundle.getInt returns 0 when the key is absent, so
                                                    // a progress message without PERCENT resets the bar
                                                    // to zero.
                                                    int percent = bundle.getInt("PERCENT");
                                                    dialog.setProgress(percent);
                                                    break;
                                                case 2:
                                                    // 完成
                                                    if (dialogDismissed) return false;
                                                    dialog.dismiss();
                                                    // Installs from the freshly filled parent_dir, the
                                                    // same entry point the already-extracted case uses.
                                                    ApkInstallLauncher.installFromTorrent(modTorrentUrlInfo, parent_dir);
                                                    Toast.makeText(context, context.getString(R.string.unzip_sucess), Toast.LENGTH_SHORT).show();
                                                    break;
                                                case 3:
                                                    // 错误
                                                    Bundle erroBundle = msg.getData();
                                                    String error = erroBundle.getString("ERROR");
                                                    // On failure the dialog closes and nothing is
                                                    // installed.
                                                    dialog.dismiss();
                                                    break;
                                            }
                                            // Returning false lets the Handler fall through to its
                                            // own handleMessage, which does nothing for a plain
                                            // Handler.
                                            return false;
                                        }
                                    }), false, modTorrentUrlInfo);
                                } catch (Exception e) {
                                    // Any exception while rebuilding the directory or starting
                                    // unzip only closes the dialog.
                                    e.printStackTrace();
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }
                    }).executeOnExecutor(CachedExecutor.getCachedThreadPool());
                } else {
                    // This is the xapk path. ApkFetcher reads the archive metadata with an empty
                    // package-name hint and passes the JSON string to onResult, or an error code
                    // such as no_size to onError.
                    ApkFetcher.fetchInfo(filePath, "", new ApkInfoListener() {
                        @Override
                        public void onResult(final String modByf) {
                            try {
                                // The dialog is created only once the metadata is available, so
                                // nothing is shown while the archive is read.
                                dialogDismissed = false;
                                final ProgressDialog2 dialog = new ProgressDialog2(context, modTorrentUrlInfo.getTitle());
                                if (DeviceUtils.isActivityAlive((Activity) context)) {
                                    dialog.show();
                                }
                                dialog.setOnDismissListener(new ProgressDialog2.DismissCallback() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog1) {
                                        dialogDismissed = true;
                                    }
                                });
                                // PathResolver looks for an APK left by an earlier extraction. A
                                // non-null path means every expansion entry and the APK exist, so
                                // the package is installed without unzipping.
                                new PathResolver(new DownloadCallback() {
                                    @Override
                                    public void onResult(String apkPath) {
                                        if (apkPath != null) {
                                            DeviceUtils.installApkMaybeDelayed(context, apkPath, false);
                                            dialog.dismiss();
                                        } else {
                                            // Null covers both "not extracted yet" and unreadable
                                            // metadata. In the second case the JSON parse below
                                            // throws, and the catch closes the dialog.
                                            if (dialogDismissed) return;
                                            try {
                                                JSONObject modObj;
                                                modObj = new JSONObject(modByf);
                                                String packageName = modObj.getString("package_name");
                                                JSONArray expansionsArray = modObj.getJSONArray("expansions");
                                                // Only the first expansion entry picks the target
                                                // directory. With an empty expansions array,
                                                // getString(0) throws and the catch closes the
                                                // dialog.
                                                String expansionField = expansionsArray.getString(0);
                                                // This throws IOException when the entry resolves
                                                // outside external storage, and that exception is
                                                // caught below.
                                                String directory = resolveExpansionDirectory(expansionField);
                                                // The Handler again binds to the main looper,
                                                // because this callback runs in PathResolver's
                                                // onPostExecute.
                                                ApkFileUtils.unzip(new File(filePath), directory, null, "UTF-8", new Handler(new Handler.Callback() {
                                                    @Override
                                                    public boolean handleMessage(Message msg) {
                                                        switch (msg.what) {
                                                            case 0:
                                                                dialog.setCancelable(false);
                                                                dialog.setProgress(0);
                                                                break;
                                                            case 1:
                                                                Bundle bundle = msg.getData();
                                                                int percent = bundle.getInt("PERCENT");
                                                                dialog.setProgress(percent);
                                                                break;
                                                            case 2:
                                                                // The flag is checked before dismiss(), for the same
                                                                // reason as in the bapk branch.
                                                                if (dialogDismissed) return false;
                                                                dialog.dismiss();
                                                                // Built by plain concatenation with the same formula
                                                                // as findApkPath. Because the APK is deleted a
                                                                // second later, a later run will not find it and
                                                                // will extract again.
                                                                String apkPath = directory + packageName + ".apk";
                                                                DeviceUtils.installApkMaybeDelayed(context, apkPath, true);
                                                                // The extracted APK just handed to the installer is
                                                                // deleted one second later; the expansion files stay
                                                                // in place. This runs on its own thread so the sleep
                                                                // does not block the UI thread.
                                                                new Thread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        try {
                                                                            Thread.sleep(1000);
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        ApkFetcher.deleteRecursively(new File(apkPath));
                                                                    }
                                                                }).start();
                                                                Toast.makeText(context, context.getString(R.string.unzip_sucess), Toast.LENGTH_SHORT).show();
                                                                break;
                                                            case 3:
                                                                Bundle erroBundle = msg.getData();
                                                                String error = erroBundle.getString("ERROR");
                                                                // On an extraction error only the dialog closes, and
                                                                // nothing is installed.
                                                                dialog.dismiss();
                                                                break;
                                                        }
                                                        return false;
                                                    }
                                                }), false, modTorrentUrlInfo);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                // Exceptions from parsing, resolving the directory
                                                // or starting unzip close the dialog.
                                                dialog.dismiss();
                                            }
                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, modByf);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Errors while setting up the dialog or the resolver are recorded
                                // as an analytics event rather than shown to the user.
                                FirebaseEventLogger.logEventNoParams("UnZip_expection");
                            }
                        }

                        @Override
                        public void onError(String error) {
                            // Only no_size produces a message to the user; other error codes are
                            // ignored.
                            if ("no_size".equals(error)) {
                                if (context != null) {
                                    Toast.makeText(HappyApplication.getAppContext(), context.getString(R.string.force_delete_to_path), Toast.LENGTH_SHORT).show();
                                }
                                FirebaseEventLogger.logEventNoParams("unzip_nospace");
                            }
                        }
                    });
                }
            }
        } else {
            // 直接是 apk
            final String filePath = modTorrentUrlInfo.getFilePath();
            // For a plain APK, -1 tells the caller the file is gone. This is the only non-zero
            // return.
            if (!FileUtils.exists(filePath)) {
                return -1;
            }
            DeviceUtils.installApkMaybeDelayed(context, filePath, true);
        }
        // A return of 0 means an install was started or scheduled, not that it succeeded.
        return 0;
    }

    /**
     * Installs a DownloadInfo with the same outcomes as installTorrent, plus extra handling for
     * isFormHt downloads on Android 11 (VERSION_CODES.R) and above. There the source archive may
     * be deleted after extraction, and the metadata JSON is cached in DownloadDatabase. Returns -1
     * only when a plain APK path does not exist, and context must be an Activity for the archive
     * branches.
     */
    public static int install(final Context context, final DownloadInfo downloadInfo) {
        // A subclass of "zip" marks an archive; every other subclass, including null, is installed
        // as a single APK.
        if ("zip".equals(downloadInfo.getSubclass())) {
            // isBigFile selects which of two stored paths holds the data for extraction. The later
            // deletions always use getFile_path.
            final String filePath = downloadInfo.isBigFile() ? downloadInfo.getBigFileFileParh() : downloadInfo.getFile_path();
            if (filePath.endsWith(".xapk") || filePath.endsWith(".bapk")) {
                // Here getBoundle, not a file-type string, chooses bundle handling.
                if (downloadInfo.getBoundle()) {
                    if (downloadInfo.isFormHt()) {
                        FirebaseEventLogger.logEventNoParams("hpt_unzip_bapk");
                    }

                    // Reset before the dialog appears so an earlier dismissal cannot cancel this
                    // install.
                    dialogDismissed = false;

                    final ProgressDialog2 dialog = new ProgressDialog2(context, downloadInfo.getTitle());

                    if (DeviceUtils.isActivityAlive((Activity) context)) {
                        dialog.show();
                    }
                    dialog.setOnDismissListener(new ProgressDialog2.DismissCallback() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialogDismissed = true;
                        }
                    });

                    // getFullsize is the byte count that must fit in free storage.
                    new SpaceChecker(downloadInfo.getBoundleDirectory(), downloadInfo.getFullsize(), new DownloadCallback() {
                        @Override
                        public void onResult(String status) {
                            if ("no_size".equals(status)) {
                                if (context != null) {
                                    Toast.makeText(HappyApplication.getAppContext(), context.getString(R.string.force_delete_to_path), Toast.LENGTH_SHORT).show();
                                }
                                FirebaseEventLogger.logEventNoParams("boundle_unzip_nospace");
                                downloadInfo.isFormHt();

                            } else if ("ok".equals(status)) {
                                // ✅ 已解压过，直接安装
                                downloadInfo.isFormHt();
                                // The archive was already extracted, so the package is installed
                                // from the existing bundle directory without touching the archive.
                                ApkInstallLauncher.installFromDownload(downloadInfo, downloadInfo.getBoundleDirectory());
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            } else {
                                // 🔧 需要解压
                                if (dialogDismissed) return;
                                try {
                                    final String parent_dir = downloadInfo.getBoundleDirectory();
                                    // The directory is rebuilt because SpaceChecker found it
                                    // absent, empty or unlistable.
                                    ApkInstallLauncher.recreateDirectory(parent_dir);
                                    ApkFileUtils.unzip(new File(filePath), parent_dir, null, "UTF-8", new Handler(new Handler.Callback() {
                                        @Override
                                        public boolean handleMessage(Message msg) {
                                            switch (msg.what) {
                                                case 0:
                                                    dialog.setCancelable(false);
                                                    dialog.setProgress(0);
                                                    break;
                                                case 1:
                                                    Bundle bundle = msg.getData();
                                                    int percent = bundle.getInt("PERCENT");
                                                    dialog.setProgress(percent);
                                                    break;
                                                case 2:
                                                    // The flag is checked before dismiss(), because
                                                    // dismissing sets it.
                                                    if (dialogDismissed) return false;
                                                    dialog.dismiss();
                                                    ApkInstallLauncher.installFromDownload(downloadInfo, parent_dir);
                                                    Toast.makeText(context, context.getString(R.string.unzip_sucess), Toast.LENGTH_SHORT).show();
                                                    // On Android 11 and above, isFormHt downloads have
                                                    // their source file at getFile_path deleted once
                                                    // extraction and the install call succeed.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                                        if (downloadInfo.isFormHt()) {
                                                            new File(downloadInfo.getFile_path()).delete();

                                                        }
                                                    }
                                                    break;
                                                case 3:
                                                    Bundle erroBundle = msg.getData();
                                                    String error = erroBundle.getString("ERROR");
                                                    dialog.dismiss();
                                                    downloadInfo.isFormHt();
                                                    break;
                                            }
                                            return false;
                                        }
                                    }), false, downloadInfo);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }
                    }).executeOnExecutor(CachedExecutor.getCachedThreadPool());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && downloadInfo.isFormHt() && downloadInfo.getModjson() != null && !"".equals(downloadInfo.getModjson())) {

                    // This branch is reached on Android 11+ for isFormHt downloads whose metadata
                    // JSON was cached by an earlier run. It only looks for the already-extracted
                    // APK. If none is found, nothing further happens: no dialog, no unzip, and the
                    // return is still 0.
                    new PathResolver(new DownloadCallback() {
                        @Override
                        public void onResult(String apkPath) {
                            if (apkPath != null) {
                                DeviceUtils.installApkMaybeDelayed(context, apkPath, false);
                            }
                        }
                    }).executeOnExecutor(
                            CachedExecutor.getCachedThreadPool(), downloadInfo.getModjson());

                } else {
                    // Reads the archive metadata, passing the known package name as a hint.
                    ApkFetcher.fetchInfo(filePath, downloadInfo.getPackage_name(), new ApkInfoListener() {
                        @Override
                        public void onResult(final String modByf) {
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    if (downloadInfo.isFormHt()) {
                                        // Persists the JSON for isFormHt downloads on Android 11+,
                                        // so the next call takes the cached branch above.
                                        DownloadDatabase.getInstance().markDownloadedWithModJson(downloadInfo.getFile_path(), modByf);
                                    }
                                }
                                // The steps below read the JSON back through getModjson, so it
                                // must be stored before PathResolver runs.
                                downloadInfo.setModjson(modByf);
                                dialogDismissed = false;
                                final ProgressDialog2 dialog = new ProgressDialog2(context, downloadInfo.getTitle());
                                if (DeviceUtils.isActivityAlive((Activity) context)) {
                                    dialog.show();
                                }
                                dialog.setOnDismissListener(new ProgressDialog2.DismissCallback() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        dialogDismissed = true;
                                    }
                                });
                                new PathResolver(new DownloadCallback() {
                                    @Override
                                    public void onResult(String apkPath) {
                                        if (apkPath != null) {
                                            DeviceUtils.installApkMaybeDelayed(context, apkPath, false);
                                            dialog.dismiss();
                                        } else {
                                            // A null path means extraction is needed, unless the
                                            // user already closed the dialog.
                                            if (dialogDismissed) return;
                                            try {
                                                JSONObject modObj;
                                                modObj = new JSONObject(downloadInfo.getModjson());
                                                String packageName = modObj.getString("package_name");
                                                JSONArray expansionsArray = modObj.getJSONArray("expansions");
                                                String expansionField = expansionsArray.getString(0);
                                                // A path outside external storage throws here, and
                                                // the catch closes the dialog.
                                                String directory = resolveExpansionDirectory(expansionField);
                                                ApkFileUtils.unzip(new File(filePath), directory, null, "UTF-8", new Handler(new Handler.Callback() {
                                                    @Override
                                                    public boolean handleMessage(Message msg) {
                                                        switch (msg.what) {
                                                            case 0:
                                                                dialog.setCancelable(false);
                                                                dialog.setProgress(0);
                                                                break;
                                                            case 1:
                                                                Bundle bundle = msg.getData();
                                                                int percent = bundle.getInt("PERCENT");
                                                                dialog.setProgress(percent);
                                                                break;
                                                            case 2:
                                                                if (dialogDismissed) return false;
                                                                dialog.dismiss();
                                                                // Same formula as findApkPath; the directory string
                                                                // supplies any separator.
                                                                String apkPath = directory + packageName + ".apk";
                                                                DeviceUtils.installApkMaybeDelayed(context, apkPath, true);
                                                                // Same delayed cleanup as in installTorrent: only
                                                                // the extracted APK is removed, and the expansion
                                                                // files stay.
                                                                new Thread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        try {
                                                                            Thread.sleep(1000);
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        ApkFetcher.deleteRecursively(new File(apkPath));
                                                                    }
                                                                }).start();
                                                                Toast.makeText(context, context.getString(R.string.unzip_sucess), Toast.LENGTH_SHORT).show();
                                                                // For isFormHt downloads on Android 11+, the source
                                                                // archive is also deleted after a successful
                                                                // extraction.
                                                                if (downloadInfo.isFormHt()) {
                                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                                                        new File(downloadInfo.getFile_path()).delete();

                                                                    }
                                                                }

                                                                break;
                                                            case 3:
                                                                Bundle erroBundle = msg.getData();
                                                                String error = erroBundle.getString("ERROR");
                                                                dialog.dismiss();
                                                                break;
                                                        }
                                                        return false;
                                                    }
                                                }), false, downloadInfo);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                dialog.dismiss();
                                            }
                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadInfo.getModjson());
                            } catch (Exception e) {
                                e.printStackTrace();
                                FirebaseEventLogger.logEventNoParams("UnZip_expection");
                            }
                        }

                        @Override
                        public void onError(String error) {
                            // Only no_size is shown to the user.
                            if ("no_size".equals(error)) {
                                if (context != null) {
                                    Toast.makeText(HappyApplication.getAppContext(), context.getString(R.string.force_delete_to_path), Toast.LENGTH_SHORT).show();
                                }
                                FirebaseEventLogger.logEventNoParams("unzip_nospace");
                            }
                            downloadInfo.isFormHt();
                        }
                    });
                }
            }

        } else {
            // In the non-archive branch on Android 11+, isFormHt downloads with a stored file URL
            // go to the system installer by URI instead of by file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (downloadInfo.isFormHt() && downloadInfo.getFileUrl() != null && !"".equals(downloadInfo.getFileUrl())) {
                    try {
                        // ACTION_VIEW with the APK MIME type opens the package installer. NEW_TASK
                        // allows starting from a non-Activity context, and the read grant lets the
                        // installer open a content URI.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri downloadUri = Uri.parse(downloadInfo.getFileUrl());
                        intent.setDataAndType(downloadUri, "application/vnd.android.package-archive");
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                    // Returns 0 even if startActivity threw, and without checking that any local
                    // file exists.
                    return 0;
                }
            }
            final String filePath = downloadInfo.isBigFile() ? downloadInfo.getBigFileFileParh() : downloadInfo.getFile_path();
            // A missing file gives -1 before any install is attempted.
            if (!FileUtils.exists(filePath)) {
                return -1;
            }
            DeviceUtils.installApkMaybeDelayed(context, filePath, true);
        }

        return 0;
    }

    /**
     * Returns the path of an APK extracted earlier from an xapk, or null when extraction is still
     * needed. Every expansion entry must exist under external storage, and then <directory of
     * first entry><package_name>.apk must exist. A parse error, a missing key, an empty expansions
     * array or a directory outside storage also yields null.
     */
    private static String findApkPath(String modjson) {
        try {
            // Entries are appended to this root with no separator added, so each entry supplies
            // its own leading slash.
            String path_folder = Environment.getExternalStorageDirectory().getAbsolutePath();
            JSONObject modObj = new JSONObject(modjson);
            String package_name = modObj.getString("package_name");
            JSONArray expansionsObj = modObj.getJSONArray("expansions");
            String file_obb = expansionsObj.getString(0);
            // Resolved before the existence loop, so an out-of-storage entry throws and ends in
            // null.
            String obbDirectory = resolveExpansionDirectory(file_obb);
            // Every entry must be present, not only the first; a single missing file forces a
            // fresh extraction.
            for (int i = 0; i < expansionsObj.length(); i++) {
                if (!FileUtils.exists(path_folder + expansionsObj.getString(i))) {
                    return null;
                }
            }
            // Same formula the extraction branches use when they install after unzip.
            String localApkPath = obbDirectory + package_name + ".apk";

            if (!FileUtils.exists(localApkPath)) {
                return null;
            } else {
                return localApkPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Package-private wrapper called from PathResolver's background thread, so the file checks run
     * off the UI thread.
     */
    static String resolveApkPath(String modjson) {

        return findApkPath(modjson);
    }

    /**
     * Maps an expansion entry to the directory used for extraction and APK lookup. Entries
     * containing Android/data/ are appended to the storage root unchanged; others go through
     * ApkFileUtils.toDirectory first. The result must canonicalize to the storage root or
     * somewhere below it, or IOException is thrown.
     */
    private static String resolveExpansionDirectory(String expansionField) throws IOException {
        String base = Environment.getExternalStorageDirectory().getAbsolutePath();
        String directory;
        if (expansionField.contains("Android/data/")) {
            directory = base + expansionField;
        } else {
            directory = base + ApkFileUtils.toDirectory(expansionField);
        }
        // Both sides are canonicalized, so .. segments and symlinks are resolved the same way
        // before comparing.
        String baseCanonical = new File(base).getCanonicalPath();
        String dirCanonical = new File(directory).getCanonicalPath();
        // With root /storage/emulated/0, the entry /Android/../../x canonicalizes to
        // /storage/emulated/x and is rejected. /storage/emulated/0x is rejected too, because the
        // separator suffix stops a bare prefix match.
        if (!dirCanonical.equals(baseCanonical) && !dirCanonical.startsWith(baseCanonical + File.separator)) {
            throw new IOException("Expansion directory outside external storage: " + expansionField);
        }
        // Returns the uncanonicalized string, so callers build paths from it exactly as resolved.
        return directory;
    }


    /**
     * Loads every downloading entry; the listener is called on the UI thread.
     */
    public static void loadDownloads(LoadCallback listener) {
        new DownloadListLoader(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads only entries whose package is installed; when skipRated is true, rated entries are
     * dropped as well.
     */
    public static void loadFilteredDownloads(boolean skipRated, LoadCallback listener) {
        new FilteredListLoader(skipRated, listener).executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }


    /**
     * Background check run before a bundle install. It returns no_size when requiredSize exceeds
     * free bytes, ok when the directory exists and has at least one entry, and no otherwise.
     */
    public static class SpaceChecker extends AsyncTask<String, Void, String> {
        private final String directory;
        private final long requiredSize;
        private final DownloadCallback callback;

        public SpaceChecker(String directory, long requiredSize, DownloadCallback callback) {
            this.callback = callback;
            this.directory = directory;
            this.requiredSize = requiredSize;
        }

        @Override
        protected String doInBackground(String... strings) {
            String resFile = "no";
            long availableSpace = DeviceUtils.getInternalAvailableBytes();
            // The test is strictly greater than: 2,000,000,000 required with 1,500,000,000 free
            // gives no_size, and equal values pass.
            if (requiredSize > availableSpace) {
                resFile = "no_size";
                return resFile;
            } else {
                try {
                    File dir = new File(directory);
                    // listFiles returns null when the path is not a readable directory. The
                    // resulting NullPointerException is caught and reported as no.
                    if (dir.exists() && dir.listFiles().length > 0) {
                        return "ok";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return resFile;
                }
                return resFile;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, so the callback may update views; arguments given to execute
            // are ignored.
            super.onPostExecute(result);
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }


    /**
     * Runs findApkPath off the UI thread on the metadata JSON given as the first execute argument.
     * It delivers the path, or null, on the UI thread.
     */
    public static class PathResolver extends AsyncTask<String, Void, String> {
        private final DownloadCallback callback;

        public PathResolver(DownloadCallback callback) {
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Executing without an argument throws, so callers always pass the JSON string.
            return DownloadInstaller.resolveApkPath(strings[0]);
        }

        @Override
        protected void onPostExecute(String apkPath) {
            super.onPostExecute(apkPath);
            if (callback != null) {
                callback.onResult(apkPath);
            }
        }
    }


    /**
     * Background load of the downloading list, keeping only entries whose app is installed on the
     * device.
     */
    public static class FilteredListLoader extends AsyncTask<String, Void, ArrayList<Object>> {
        private final LoadCallback listener;
        private boolean skipRated;

        public FilteredListLoader(boolean skipRated, LoadCallback listener) {
            this.listener = listener;
            this.skipRated = skipRated;
        }

        @Override
        protected ArrayList<Object> doInBackground(String... voids) {
            ArrayList<DownloadInfo> list = (ArrayList<DownloadInfo>) DownloadDatabase.getInstance().getDownloadingList();
            ArrayList<Object> result = new ArrayList<>();
            if (list != null) {
                for (DownloadInfo d : list) {
                    // File sizes are refreshed from disk only for entries where isFormHt is false.
                    if (!d.isFormHt()) {
                        String fileSize = FileUtils.getFileSize(HappyApplication.getAppContext(), d.getFile_path());
                        d.setFile_size(fileSize);
                    }
                }
            }
            // toInfoList produces a mixed list; both DownloadInfo and ModTorrentUrlInfo items are
            // handled below.
            result = TorrentUrlManager.toInfoList(list);
            ArrayList<Object> finalResult = new ArrayList<>();
            if (result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    String origpkg = "";
                    String pkg = "";
                    boolean israte = false;
                    Object dataObj = result.get(i);
                    if (dataObj instanceof DownloadInfo) {
                        DownloadInfo dataInfo = (DownloadInfo) dataObj;
                        pkg = dataInfo.getPackage_name();
                        origpkg = dataInfo.getOrginal_packagename();
                        israte = dataInfo.isIsrate();
                    } else if (dataObj instanceof ModTorrentUrlInfo) {
                        ModTorrentUrlInfo torrentUrlInfo = (ModTorrentUrlInfo) dataObj;
                        // Torrent entries leave pkg empty, so only their original package name is
                        // tested.
                        origpkg = torrentUrlInfo.getOrginalPackageName();
                        israte = torrentUrlInfo.isRated();
                    }
                    // An item stays if either package name is installed, and with skipRated it
                    // must also be unrated. For example, an installed, rated entry is kept when
                    // skipRated is false and dropped when it is true.
                    if (DeviceUtils.isPackageInstalledNoContext(origpkg) ||
                            DeviceUtils.isPackageInstalledNoContext(pkg)) {
                        if (skipRated) {
                            if (!israte) {
                                finalResult.add(dataObj);
                            }
                        } else {
                            finalResult.add(dataObj);
                        }
                    }
                }
            }

            return finalResult;
        }

        @Override
        protected void onPostExecute(ArrayList<Object> list) {
            super.onPostExecute(list);
            // listener must be non-null; a null or empty result goes to onEmpty.
            if (list != null && list.size() > 0) {
                listener.onLoaded(list);
            } else {
                listener.onEmpty();
            }
        }
    }


    /**
     * Same load as FilteredListLoader, but without the installed-package filter.
     */
    public static class DownloadListLoader extends AsyncTask<String, Void, ArrayList<Object>> {
        private final LoadCallback listener;

        public DownloadListLoader(LoadCallback listener) {
            this.listener = listener;
        }

        @Override
        protected ArrayList<Object> doInBackground(String... voids) {
            ArrayList<DownloadInfo> list = (ArrayList<DownloadInfo>) DownloadDatabase.getInstance().getDownloadingList();
            ArrayList<Object> result = new ArrayList<>();
            if (list != null) {
                for (DownloadInfo d : list) {
                    if (!d.isFormHt()) {
                        String fileSize = FileUtils.getFileSize(HappyApplication.getAppContext(), d.getFile_path());
                        d.setFile_size(fileSize);
                    }
                }
            }

            result = TorrentUrlManager.toInfoList(list);
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<Object> list) {
            super.onPostExecute(list);
            // An empty or null list goes to onEmpty instead of onLoaded.
            if (list != null && list.size() > 0) {
                listener.onLoaded(list);
            } else {
                listener.onEmpty();
            }
        }
    }
}

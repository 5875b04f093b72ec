/*
 * Finds split-APK bundle files (.xapk, .apks, .bapk) on external storage and installs them.
 * loadApkList runs ApkScanTask on a cached pool. The task walks storage recursively, parses each
 * candidate's JSON and reports to an ApkListCallback. installApk branches on the type the scan
 * assigned. "apks" bundles pass a space check and then ApksExtractCallback, which unzips into the
 * unzip directory and installs from it. "hmxapk" bundles fetch info and resolve an OBB folder,
 * then either install that directly or unzip expansion files under external storage and install
 * the extracted APK. Each install shows a ProgressDialog2 whose dismissal sets a flag that later
 * steps check. Unzip progress arrives as Handler messages with what codes 0 to 3.
 */
package app.apk.install;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import apkfile.ApkFetcher;
import apkfile.ApkFileUtils;
import apkfile.ApkInfoListener;
import app.download3.DownloadInstaller;
import app.download3.DownloadCallback;
import app.stats.ApkInstallLauncher;
import app.stats.CachedExecutor;
import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.util3.FileUtils;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.XBapkInfo;
import com.evdabex.apk.dialog.ProgressDialog2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApkManager {

    /**
     * Runs the scan off the main thread and hands the result to the listener in onPostExecute. The
     * result is null when any exception escapes the scan.
     */
    private static class ApkScanTask extends AsyncTask<String, Void, ArrayList<XBapkInfo>> {
        private final ApkListCallback listener;

        ApkScanTask(ApkListCallback listener) {
            this.listener = listener;
        }

        @Override
        protected ArrayList<XBapkInfo> doInBackground(String... params) {
            try {
                String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                ArrayList<XBapkInfo> results = scanDirectory(sdcardPath);
                // From Android 11 on, the download path is scanned as well as the storage root,
                // unless it lies under the root, whose scan has listed it already.
                if (DeviceUtils.isAndroid11OrLater()) {
                    String downloadPath = AppSettings.getDownloadPath();
                    if (!downloadPath.startsWith(sdcardPath + File.separator)) results.addAll(scanDirectory(downloadPath));
                }
                return results;
            } catch (Exception e) {
                e.printStackTrace();
                // Null marks failure, but onPostExecute treats it the same as an empty list.
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<XBapkInfo> xbapkInfos) {
            super.onPostExecute(xbapkInfos);
            // The listener gets exactly one call, either onListLoaded with at least one entry or
            // onListEmpty.
            if (xbapkInfos != null && xbapkInfos.size() > 0) {
                listener.onListLoaded(xbapkInfos);
            } else {
                listener.onListEmpty();
            }
        }
    }

    /**
     * Depth-first recursion that skips directories whose names start with ".". An unreadable
     * directory or a null listFiles result yields an empty list instead of an error.
     */
    private static ArrayList<XBapkInfo> scanDirectory(String path) {
        ArrayList<XBapkInfo> results = new ArrayList<>();
        File directory = new File(path);
        if (!directory.canRead()) return results;
        File[] files = directory.listFiles();
        if (files == null) return results;

        for (File entry : files) {
            if (entry.isDirectory()) {
                if (!entry.getName().startsWith(".")) {
                    results.addAll(scanDirectory(entry.getAbsolutePath()));
                }
            } else {
                String fullPath = entry.getAbsolutePath();
                // The suffix match is case-sensitive, so "game.XAPK" is not picked up.
                if (fullPath.endsWith(".xapk") || fullPath.endsWith(".apks") || fullPath.endsWith(".bapk")) {
                    XBapkInfo info = new XBapkInfo();
                    info.setFilePath(fullPath);
                    try {
                        // The text that ApkFileUtils.readText returns must parse as a JSON object;
                        // if it does not, the catch below drops the file.
                        JSONObject json = new JSONObject(ApkFileUtils.readText(fullPath));
                        long size = json.optLong("total_size");
                        String pkgName = json.optString("package_name");
                        String versionName = json.optString("version_name");
                        String appName = json.optString("name");
                        JSONArray splitApks = json.optJSONArray("split_apks");

                        // More than one split gives "apks". No split_apks array at all with a
                        // .xapk suffix gives "hmxapk". Anything else, such as a .apks with one
                        // split or a .bapk without splits, stays untyped and is not added.
                        if (splitApks != null && splitApks.length() > 1) {
                            info.setFileType("apks");
                        } else if (splitApks == null && fullPath.endsWith(".xapk")) {
                            info.setFileType("hmxapk");
                        }

                        if (info.getFileType() != null) {
                            // All three suffixes are five characters, so this removes the
                            // extension: "/sdcard/a/b.xapk" becomes "/sdcard/a/b".
                            String dirName = fullPath.substring(0, fullPath.length() - 5);
                            info.setUnzipDirectory(dirName);
                            info.setAppNamae(appName);
                            info.setVersionName(versionName);
                            // The installed state is captured at scan time and is not refreshed
                            // later.
                            info.setInstalled(DeviceUtils.isPackageInstalledNoContext(pkgName));
                            info.setLongSize(size);
                            info.setAppSize(FileUtils.formatSize(size, true));
                            info.setPackageName(pkgName);
                            info.setBitmap(ApkFileUtils.loadIcon(fullPath));
                            results.add(info);
                        }
                    } catch (Exception ignored) {
                        // Skip invalid files
                    }
                }
            }
        }
        return results;
    }

    @SuppressWarnings("deprecation")
    public static int installApk(final Context context, final XBapkInfo apk) {
        final String apkPath = apk.getFilePath();
        final String type = apk.getFileType();
        final String packageName = apk.getPackageName();
        final String unzipDir = apk.getUnzipDirectory();
        final long fileSize = apk.getLongSize();
        final String appName = apk.getAppNamae();

        if ("apks".equals(type)) {
            // Each install checks only its own flag, so a dismissal from an earlier install does not
            // silence it.
            final ProgressDialog2 dialog = new ProgressDialog2(context, appName);
            // The dialog is shown only while the activity is alive, but the space check and
            // extraction still run when it is not.
            if (DeviceUtils.isActivityAlive((Activity) context)) {
                dialog.show();
            }
            final ApksExtractCallback callback = new ApksExtractCallback(context, packageName, appName, unzipDir, dialog, apkPath, apk);
            dialog.setOnDismissListener(new ProgressDialog2.DismissCallback() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    callback.cancelled = true;
                }
            });

            // The checker gets the target directory and the bundle size, and reports its result
            // string to callback.onResult.
            DownloadInstaller.SpaceChecker checker = new DownloadInstaller.SpaceChecker(unzipDir, fileSize, callback);
            checker.executeOnExecutor(CachedExecutor.getCachedThreadPool());
        } else if ("hmxapk".equals(type)) {
            // ApkFetcher.fetchInfo delivers the bundle's JSON to onResult and failures to onError.
            ApkInfoListener infoListener = new ApkInfoListener() {
                @Override
                public void onResult(final String json) {
                    try {
                        // A one-element array lets the anonymous dismiss listener set a flag that
                        // the later callbacks read, since captured locals must be effectively
                        // final.
                        final boolean[] closed = {false};
                        final ProgressDialog2 dialog = new ProgressDialog2(context, appName);
                        if (DeviceUtils.isActivityAlive((Activity) context)) {
                            dialog.show();
                        }
                        dialog.setOnDismissListener(new ProgressDialog2.DismissCallback() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                closed[0] = true;
                            }
                        });

                        // A non-null obbFolder is installed directly with no extraction. That
                        // check comes before the closed flag, so it runs even after the dialog is
                        // dismissed.
                        DownloadCallback pathCallback = new DownloadCallback() {
                            @Override
                            public void onResult(String obbFolder) {
                                if (obbFolder != null) {
                                    DeviceUtils.installApkMaybeDelayed(context, obbFolder, false);
                                    dialog.dismiss();
                                    return;
                                }

                                if (closed[0]) {
                                    return;
                                }

                                try {
                                    JSONObject obj = new JSONObject(json);
                                    final String pkg = obj.getString("package_name");
                                    JSONArray expansions = obj.getJSONArray("expansions");
                                    // Only the first entry of "expansions" is used, and a missing
                                    // or empty array throws into the catch below.
                                    String expansionPath = expansions.getString(0);
                                    final String extractDir;
                                    // Paths containing "Android/data/" are appended to the storage
                                    // root unchanged; others go through ApkFileUtils.toDirectory
                                    // first. No separator is inserted between the root and the
                                    // path.
                                    if (expansionPath.contains("Android/data/")) {
                                        extractDir = Environment.getExternalStorageDirectory().getAbsolutePath() + expansionPath;
                                    } else {
                                        extractDir = Environment.getExternalStorageDirectory().getAbsolutePath() + ApkFileUtils.toDirectory(expansionPath);
                                    }
                                    // Canonical paths are compared, so ".." segments cannot place
                                    // the extraction outside external storage. The exception
                                    // reaches the catch below, which dismisses the dialog.
                                    if (!isWithinDirectory(Environment.getExternalStorageDirectory(), new File(extractDir))) {
                                        throw new IllegalArgumentException("Expansion path outside storage: " + expansionPath);
                                    }

                                    // Created without a Looper argument, so messages are handled
                                    // on the looper of the thread running this callback.
                                    Handler progressHandler = new Handler(new Handler.Callback() {
                                        @Override
                                        public boolean handleMessage(Message msg) {
                                            switch (msg.what) {
                                                case 0:
                                                    dialog.setIndeterminate(false);
                                                    dialog.setProgress(0);
                                                    break;
                                                case 1:
                                                    int percent = msg.getData().getInt("PERCENT");
                                                    dialog.setProgress(percent);
                                                    break;
                                                case 2:
                                                    // After a dismissal nothing is installed or deleted,
                                                    // and the extracted files are left in place.
                                                    if (closed[0]) return false;
                                                    dialog.dismiss();
                                                    // The path is a plain concatenation of extractDir,
                                                    // the package name and ".apk", with no separator
                                                    // added.
                                                    String installPath = extractDir + pkg + ".apk";
                                                    DeviceUtils.installApkMaybeDelayed(context, installPath, true);
                                                    // The install is started first. The extracted APK is
                                                    // deleted one second later on its own thread; the
                                                    // expansion files stay.
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                Thread.sleep(1000L);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            ApkFetcher.deleteRecursively(new File(installPath));
                                                        }
                                                    }).start();
                                                    Toast.makeText(context, context.getString(2131689570), Toast.LENGTH_SHORT).show();
                                                    break;
                                                case 3:
                                                    String err = msg.getData().getString("ERROR");
                                                    dialog.dismiss();
                                                    break;
                                            }
                                            // Returning false lets the Handler's own handleMessage
                                            // run as well; the plain Handler built here adds
                                            // nothing.
                                            return false;
                                        }
                                    });

                                    ApkFileUtils.unzip(new File(apkPath), extractDir, null, "UTF-8", progressHandler, false, apk);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    dialog.dismiss();
                                }
                            }
                        };

                        DownloadInstaller.PathResolver resolver = new DownloadInstaller.PathResolver(pathCallback);
                        // This step uses the shared AsyncTask pool, while the scan and the space
                        // check use CachedExecutor's pool.
                        resolver.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    // Only "no_size" produces a message; every other error is dropped silently.
                    if ("no_size".equals(error) && context != null) {
                        Toast.makeText(HappyApplication.getAppContext(), context.getString(2131689527), Toast.LENGTH_SHORT).show();
                    }
                }
            };

            ApkFetcher.fetchInfo(apkPath, packageName, infoListener);
        }

        return 0;
    }

    /**
     * Holds everything one "apks" install needs across the space check, extraction and the message
     * handler. cancelled is written by the dialog's dismiss listener and read before extraction
     * starts and again when it finishes.
     */
    static class ApksExtractCallback implements app.download3.DownloadCallback {
        final Context context;
        final String packageName;
        final String appName;
        final String unzipDirectory;
        final ProgressDialog2 progressDialog;
        final String filePath;
        final XBapkInfo info;
        boolean cancelled;

        ApksExtractCallback(Context context, String packageName, String appName, String unzipDir,
                            ProgressDialog2 dialog, String filePath, XBapkInfo apk) {
            this.context = context;
            this.packageName = packageName;
            this.appName = appName;
            this.unzipDirectory = unzipDir;
            this.progressDialog = dialog;
            this.filePath = filePath;
            this.info = apk;
        }

        @Override
        public void onResult(String result) {
            // The toast uses the application context, so it shows even if the activity is gone.
            // The progress dialog is not dismissed here.
            if ("no_size".equals(result)) {
                if (context != null) {
                    Toast.makeText(HappyApplication.getAppContext(), context.getString(2131689527), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // "ok" installs straight from the existing unzip directory without extracting again.
            if ("ok".equals(result)) {
                ApkInstallLauncher.installFromDirectory(packageName, appName, null, unzipDirectory);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                return;
            }

            // Any other result leads to a fresh extraction, unless the dialog was already
            // dismissed.
            if (cancelled) return;
            try {
                // Runs before the unzip so that extraction writes into the directory as reset by
                // recreateDirectory.
                ApkInstallLauncher.recreateDirectory(unzipDirectory);
                Handler msgHandler = new Handler(new DownloadMessageHandler(this));
                ApkFileUtils.unzip(new File(filePath), unzipDirectory, null, "UTF-8", msgHandler, false, info);
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }

        /**
         * Uses the same message codes as the "hmxapk" handler. On completion it installs from the
         * whole unzip directory and deletes nothing.
         */
        static class DownloadMessageHandler implements Handler.Callback {
            final ApksExtractCallback owner;

            DownloadMessageHandler(ApksExtractCallback owner) {
                this.owner = owner;
            }

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        owner.progressDialog.setIndeterminate(false);
                        owner.progressDialog.setProgress(0);
                        break;
                    case 1:
                        int percent = msg.getData().getInt("PERCENT");
                        owner.progressDialog.setProgress(percent);
                        break;
                    case 2:
                        // Only completion checks cancelled, so progress updates still reach a
                        // dismissed dialog.
                        if (owner.cancelled) return false;
                        owner.progressDialog.dismiss();
                        ApkInstallLauncher.installFromDirectory(owner.packageName, owner.appName, null, owner.unzipDirectory);
                        Toast.makeText(owner.context, owner.context.getString(2131689570), Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        String errorMsg = msg.getData().getString("ERROR");
                        owner.progressDialog.dismiss();
                        break;
                }
                return false;
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. For example, base
     * "/s/0" accepts "/s/0" and "/s/0/a" but rejects "/s/0/../x" (which is "/s/x"). Appending the
     * separator also rejects a sibling like "/s/00".
     */
    private static boolean isWithinDirectory(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Returns at once; the callback fires later from the task's onPostExecute.
     */
    public static void loadApkList(ApkListCallback callback) {
        ApkScanTask task = new ApkScanTask(callback);
        task.executeOnExecutor(CachedExecutor.getCachedThreadPool());
    }
}

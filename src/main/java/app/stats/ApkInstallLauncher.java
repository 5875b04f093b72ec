/*
 * Collects the .apk files lying directly in a folder and opens MultiApksInstallerActivity with
 * their paths, title and package name so they install together. The three entry points differ only
 * in where that metadata comes from: a DownloadInfo, a ModTorrentUrlInfo whose url id is sent in
 * the package-name slot, or explicit arguments. Only the first two go through startInstaller,
 * which also logs a Firebase event and passes the icon string. recreateDirectory leaves an empty
 * folder, deleting any existing contents recursively first.
 */
package app.stats;

import android.content.Intent;
import android.graphics.Bitmap;

import btdownload.model.ModTorrentUrlInfo;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.hmmvp.allfunction.MultiApksInstallerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkInstallLauncher {


    /**
     * mkdir creates only the last path level, so the parent must already exist; failures are
     * printed, not thrown.
     */
    public static void recreateDirectory(String folder) {
        File fon = new File(folder);
        try {
            if (!fon.exists()) {
                fon.mkdir();
            } else {
                deleteFolder(fon);
                //重新创建目录
                fon.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first so that each directory is empty before its own delete; failed deletes
     * are ignored.
     */
    private static void deleteFolder(File top) {
        if (top == null || !top.exists() || !top.isDirectory()) {
            return;
        }
        for (File f : top.listFiles()) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                deleteFolder(f);
            }
        }

        top.delete();
    }



    public static void installFromDownload(DownloadInfo info, String dir) {
        File folder = new File(dir);
        try {
            // Nothing is launched for a missing or empty folder; a folder holding files but no
            // .apk still launches the installer with an empty list.
            if (folder.exists() && folder.listFiles().length > 0) {
                File[] files = folder.listFiles();
                final List<String> apkList = new ArrayList();
                for (File f : files) {
                    // Only direct children are considered and the suffix match is case-sensitive,
                    // so subfolders and .APK names are skipped.
                    if (f.getName().endsWith(".apk")) {
                        apkList.add(f.getAbsolutePath());
                    }
                }

                startInstaller(apkList, info.getTitle(), info.getIcon(), info.getPackage_name());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void installFromTorrent(ModTorrentUrlInfo info, String dir) {
        File folder = new File(dir);
        try {
            if (folder.exists() && folder.listFiles().length > 0) {
                File[] files = folder.listFiles();
                final List<String> apkList = new ArrayList();
                for (File f : files) {
                    if (f.getName().endsWith(".apk")) {
                        apkList.add(f.getAbsolutePath());
                    }
                }
                startInstaller(apkList, info.getTitle(), info.getIcon(), info.getUrl_id());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void installFromDirectory(String packageName, String title, Bitmap icon, String subDirPath) {
        File subDir = new File(subDirPath);
        try {
            if (subDir.exists() && subDir.listFiles().length > 0) {
                File[] files = subDir.listFiles();
                final List<String> apkList = new ArrayList();
                for (File f : files) {
                    if (f.getName().endsWith(".apk")) {
                        apkList.add(f.getAbsolutePath());
                    }
                }
                startInstallerWithoutIcon(apkList, title, icon, packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void startInstaller(List<String> apkList, String title, String icon, String packageName) {
        FirebaseEventLogger.logEventNoParams("boundle_install_num");
        Intent intent = new Intent(HappyApplication.f(), MultiApksInstallerActivity.class);
        // putStringArrayListExtra needs an ArrayList, so the list is copied into one.
        intent.putStringArrayListExtra("apk_path", new ArrayList(apkList));
        intent.putExtra("apk_icon", icon);
        intent.putExtra("apk_title", title);
        intent.putExtra("package_name", packageName);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HappyApplication.f().startActivity(intent);
    }

    /**
     * Unlike startInstaller, this adds no icon extra and logs no event; the Bitmap parameter is
     * not put in the intent.
     */
    private static void startInstallerWithoutIcon(List<String> apkList, String title, Bitmap icon, String packageName) {
        final Intent intent = new Intent(HappyApplication.f(), MultiApksInstallerActivity.class);
        intent.putStringArrayListExtra("apk_path", new ArrayList(apkList));
        intent.putExtra("apk_title", title);
        intent.putExtra("package_name", packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HappyApplication.f().startActivity(intent);
    }
}

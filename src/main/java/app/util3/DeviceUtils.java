/*
 * Static helpers for an Android app: device facts (model, OS release, ABI, locale, network type,
 * storage and RAM), package queries and APK install or launch intents, the debug flag and root
 * checks, view margins, drawable-to-bitmap conversion, byte-size formatting, and key and stamp
 * strings built through HashUtils and NativeHelper. Most methods that take no Context read it from
 * HappyApplication.getContext(), so that application must be set up before they run.
 * buildDeviceInfo is the main caller inside the class: it combines getDeviceModel,
 * getSystemVersion, getVersionName, getCountryCode, the storage and RAM getters, formatSize and
 * getCpuAbi into one text block. The only state the class shares is the pair of DecimalFormat
 * fields that formatSize uses. Many methods catch their own exceptions and return a fallback such
 * as 0, -1, "" or false instead of throwing.
 */
package app.util3;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.utils.NativeHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

import downloader.DownloadClient;
import g8.NotificationSettings;
import app.user.UserDatabase;
import n8.NotificationConfig;
import app.nativelib.BtsoLibLoader;
import apkfile.ApkFileUtils;
import app.ads3.AdFetcher;

public class DeviceUtils {

    /**
     * Pattern "#0" prints no fraction digits, so a value is rounded to a whole number (1.6 prints
     * as "2"); formatSize uses it when wholeNumbers is true.
     */
    private static final DecimalFormat integerFormat = new DecimalFormat("#0");

    /**
     * Pattern "#0.#" prints at most one fraction digit and drops a trailing zero, so 1.0 prints as
     * "1" and 1.56 prints as "1.6".
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#0.#");

    public static String getAppPackageName(Context paramContext)
    {
        return paramContext.getPackageName();
    }

    /**
     * From Android 12 (API 31, VERSION_CODES.S) a PendingIntent must state whether it is mutable,
     * so FLAG_IMMUTABLE is added there; older releases get only FLAG_UPDATE_CURRENT.
     */
    public static int getPendingIntentFlags()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * Looks up the platform's "status_bar_height" dimension resource by name; it returns 0 when
     * the resource is missing or the lookup throws.
     */
    public static int getStatusBarHeight(Context paramContext)
    {
        try
        {
            Resources resources = paramContext.getResources();
            // getIdentifier returns 0 when no resource matches, which is why only a positive id is
            // resolved into pixels.
            int id = resources.getIdentifier("status_bar_height", "dimen", "android");
            int result = 0;
            if (id > 0) {
                result = resources.getDimensionPixelSize(id);
            }
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same lookup as getStatusBarHeight, except a missing resource gives -1, so callers can tell
     * "not found" apart from a height of 0; exceptions are not caught here.
     */
    public static int getStatusBarHeightOrDefault(Context context)
    {
        int result = -1;
        int idx = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (idx > 0) {
            result = context.getResources().getDimensionPixelSize(idx);
        }

        return result;
    }


    /**
     * Returns -1 when external storage is not mounted, and that value flows into buildDeviceInfo's
     * size text.
     */
    public static long getExternalTotalBytes()
    {
        if (isExternalStorageMounted()) {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSize = statFs.getBlockSize();
            long totalBlocks = statFs.getBlockCount();
            // Both StatFs values are stored in longs before they are multiplied, so the product is
            // computed in 64 bits and can exceed 2 GB without overflowing int.
            return blockSize * totalBlocks;
        }
        return -1;
    }

    public static long getInternalTotalBytes()
    {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long totalBlocks = statFs.getBlockCount();
        return blockSize * totalBlocks;
    }

    /**
     * Reads the first line of /proc/meminfo and takes its MemTotal value, which the kernel reports
     * in kB; the context argument is not used.
     */
    public static long getTotalRamBytes(Context context)
    {
        try
        {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 2048);
            String line = localBufferedReader.readLine();
            int i = line.indexOf("MemTotal:");

            line = line.substring(i);
            localBufferedReader.close();
            // Removes every non-digit run, so "MemTotal:        3882456 kB" becomes "3882456".
            line = line.replaceAll("\\D+", "");
            int j = Integer.parseInt(line);
            // Multiplying by 1024L widens to long before the multiply; 3882456 * 1024 = 3975634944
            // would overflow int.
            return j * 1024L;

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Builds a Google Translate web URL with auto-detected source language; the target is the
     * app's saved language, "en" when none is saved and "zh-CN" for "zh"; any exception yields "".
     */
    public static String buildTranslateUrl(String desc)
    {
        try
        {
            String encodedText = urlEncode(desc);
            String language = AppSettings.getSwitchLanguage(HappyApplication.getContext());
            if (language == null) {
                language = "en";
            } else if ("zh".equals(language)) {
                language = "zh-CN";
            }
            // For example, language "zh" with text "hi there" gives "...&tl=zh-CN&text=hi+there",
            // because urlEncode turns spaces into '+'.
            return "https://translate.google.com/#view=home&op=translate&sl=auto&tl=" + language + "&text=" + encodedText;
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Returns a text block that starts with seven blank lines and a dashed separator, followed by
     * one "key:value" line per device fact; uid is inserted as given, and the username stays ""
     * when no user is stored.
     */
    public static String buildDeviceInfo(String uid)
    {
        String deviceModel = getDeviceModel();
        String systemVersion = getSystemVersion();
        String appVersion = getVersionName(HappyApplication.getContext());
        String countryCode = getCountryCode();
        User user = UserDatabase.getInstance().getUser();
        String username = "";
        if (user != null) {
            username = user.getUsername();
        }

        // Each size pair reads "available/total"; external sizes come from methods that return -1
        // when storage is unmounted, and formatSize prints that as a near-zero K value rather than
        // an error.
        String internalMemory = formatSize(getInternalAvailableBytes(), false) + "/" + formatSize(getInternalTotalBytes(), false);

        String externalMemory = formatSize(getExternalAvailableBytes(), false) + "/" + formatSize(getExternalTotalBytes(), false);

        String ram = formatSize(getAvailableMemory(HappyApplication.getContext()), false) + "/" + formatSize(getTotalRamBytes(HappyApplication.getContext()), false);


        return " \n \n \n \n \n \n \n" + "---------------------------------------------\ndevice:" +
                deviceModel + "\nsystemVersion:" +
                systemVersion +
                "\nappVersion:" +
                appVersion +
                "\ncountry:" +
                countryCode +
                "\nusername:" +
                username +
                "\nuid:" +
                uid +
                "\ninternalMemorySize:" +
                internalMemory +
                "\nexternalMemorySize:" +
                externalMemory +
                "\nram:" +
                ram +
                "\ncpu:" +
                getCpuAbi() +
                "\n";
    }

    /**
     * Returns 0 when the package info cannot be read; it uses the legacy int versionCode field.
     */
    public static int getVersionCode(Context paramContext)
    {
        try
        {
            PackageManager pm = paramContext.getPackageManager();
            String appPkgName = paramContext.getPackageName();
            PackageInfo pi = pm.getPackageInfo(appPkgName, 0);
            return pi.versionCode;
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * Returns null when the package is not found, and buildDeviceInfo then prints "null" for
     * appVersion.
     */
    public static String getVersionName(Context paramContext)
    {
        PackageManager localPackageManager = null;
        String localVersionName = null;
        localPackageManager = paramContext.getPackageManager();
        String localPkgName = paramContext.getPackageName();
        localVersionName = null;
        try
        {
            PackageInfo pi = localPackageManager.getPackageInfo(localPkgName, 0);
            localVersionName = pi.versionName;
        }
        catch (PackageManager.NameNotFoundException localNameNotFoundException)
        {
            localNameNotFoundException.printStackTrace();
        }
        return localVersionName;
    }

    public static boolean isNetworkAvailable(Context paramContext)
    {
        ConnectivityManager localConnectivityManager = (ConnectivityManager)paramContext.getSystemService("connectivity");
        if (localConnectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
        // All three checks must pass; a network can be known to the system but not connected, or
        // connected but reported unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
    }

    private static void installApk(Context paramContext, String paramString)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            try
            {
                Intent localIntent = new Intent("android.intent.action.VIEW");
                String authority = "com.evdabex.apk.fileprovider";
                // The authority string must match the FileProvider declared for this app, or
                // getUriForFile throws and the install intent is never started.
                Uri fileUri = FileProvider.getUriForFile(paramContext, authority, new File(paramString));
                localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // NEW_TASK lets the intent start from a non-Activity context such as the
                // application context.
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String mimeType = "application/vnd.android.package-archive";
                localIntent.setDataAndType(fileUri, mimeType);
                paramContext.startActivity(localIntent);
            }
            catch (Exception localException2)
            {
                localException2.printStackTrace();
            }
            return;
        }
        try
        {
            Intent localIntent = new Intent("android.intent.action.VIEW");
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String fileUri = "file://" + paramString;
            String mimeType = "application/vnd.android.package-archive";

            localIntent.setDataAndType(Uri.parse(fileUri), mimeType);
            paramContext.startActivity(localIntent);
        }
        catch (Exception localException1)
        {
            localException1.printStackTrace();
        }
    }

    /**
     * Returns true when the app was first installed today, or when the install time reads as 0;
     * read failures give false.
     */
    public static boolean isFirstLaunchToday()
    {
        try
        {
            String pkg_name = HappyApplication.getContext().getPackageName();
            PackageManager localPackageManager = HappyApplication.getContext().getPackageManager();
            PackageInfo pi = localPackageManager.getPackageInfo(pkg_name, 0);
            long timeinefirst = pi.firstInstallTime;
            return timeinefirst == 0 || DateUtils.isToday(timeinefirst);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Tests bit value 2 of ApplicationInfo.flags, the platform's FLAG_DEBUGGABLE, and gives false
     * if reading it throws.
     */
    public static boolean isDebuggable(Context paramContext)
    {
        try
        {
            int localApplicationFlag = 2;
            ApplicationInfo localApplicationInfo = paramContext.getApplicationInfo();
            int localAppInfoFlag = localApplicationInfo.flags;
            localApplicationFlag = localApplicationFlag & localAppInfoFlag;
            if (localApplicationFlag != 0) {
                return true;
            }
        }
        catch (Exception localException) {}
        return false;
    }

    /**
     * Any exception from getPackageInfo, including NameNotFoundException for a package that is not
     * installed, is logged and leaves localPackageInfo null, so the result is false.
     */
    public static synchronized boolean isPackageInstalled(Context paramContext, String paramString)
    {
        PackageInfo localPackageInfo = null;
        try
        {
            PackageManager localPackageManager = paramContext.getPackageManager();
            localPackageInfo = localPackageManager.getPackageInfo(paramString, 16384);
        }
        catch (Exception e) { e.printStackTrace(); }
        return localPackageInfo != null;
    }

    /**
     * Only NameNotFoundException is caught; any other exception from the lookup propagates to the
     * caller.
     */
    public static boolean isPackageInstalledNoContext(String paramString)
    {
        try
        {
            PackageManager localPackageManager = HappyApplication.getContext().getPackageManager();
            localPackageManager.getPackageInfo(paramString, 1);
            return true;
        }
        catch (PackageManager.NameNotFoundException e) {}
        return false;
    }

    /**
     * Reports background unless some process at IMPORTANCE_FOREGROUND lists this app's package in
     * its pkgList.
     */
    public static boolean isAppInBackground(Context context)
    {
        ActivityManager acm = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (acm != null)
        {
            // When getRunningTasks returns null the method returns false, which counts as "not in
            // background" even though no process was inspected.
            if (acm.getRunningTasks(1) != null)
            {
                List<ActivityManager.RunningAppProcessInfo> appProcesses = acm
                        .getRunningAppProcesses();
                boolean isBackground = true;
                for (ActivityManager.RunningAppProcessInfo info : appProcesses)
                {
                    // Only foreground processes are checked, and one matching package name
                    // anywhere in any of their pkgList entries is enough to clear isBackground.
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                    {
                        String[] arrayOfString;
                        int j = (arrayOfString = info.pkgList).length;
                        for (int i = 0; i < j; i++)
                        {
                            String activeProcess = arrayOfString[i];
                            if (activeProcess.equals(context.getPackageName()))
                            {
                                isBackground = false;
                            }
                        }
                    }
                }
                return isBackground;
            }
            return false;
        }
        return false;
    }

    // Checks the owner permission character of "ls -l" output for 's' or 'x'
    private static boolean isExecutable(String filePath)
    {
        String line;
        Process p = null;
        try {
        // Runs the ls command as a separate process and reads only the first line of its output.
        p = Runtime.getRuntime().exec("ls -l " + filePath);
            line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
            if ((line != null) && (line.length() >= 4)) {
                // Index 3 is the owner execute slot of a mode string; for "-rwsr-xr-x" it holds
                // 's' (setuid plus execute), and for "-rw-r--r--" it holds '-'.
                char c = line.charAt(3);
                if ((c == 's') || (c == 'x'))
                    return true;
            }
        }
        catch (IOException localIOException)
        {
            localIOException.printStackTrace();
        }
        finally
        {
            // The child process is destroyed in every path, including after an IOException, so no
            // ls process is left running.
            if (p != null)
                p.destroy();
        }
        return false;
    }

    /**
     * paramString is used as an intent action; the method returns true when at least one activity
     * resolves it.
     */
    public static boolean canHandleIntent(Context paramContext, String paramString)
    {
        PackageManager localPackageManager = paramContext.getPackageManager();
        String flags = paramString;
        Intent localIntent = new Intent(flags);
        // 65536 is PackageManager.MATCH_DEFAULT_ONLY, which keeps only activities that accept
        // CATEGORY_DEFAULT, the same set that startActivity considers for an implicit intent.
        int flags2 = 65536;
        List localList = localPackageManager.queryIntentActivities(localIntent, flags2);
        return localList.size() > 0;
    }

    public static boolean isLenovoAndroid6()
    {
        // The brand comparison ignores case, and the version test requires exactly API 23 (Android
        // 6.0), so later releases on that brand return false.
        String brand = "Lenovo";
        boolean isBrand = brand.equalsIgnoreCase(Build.BRAND);
        if (isBrand)
        {
            byte version = 23;
            if (Build.VERSION.SDK_INT == version) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only on a same-day first install when no HmVCode is stored yet; every path
     * stores the current version code, so a later call on the same day returns false.
     */
    public static boolean recordFirstLaunch()
    {
        try
        {
            String pkgName = HappyApplication.getContext().getPackageName();
            PackageManager localPackageManager = HappyApplication.getContext().getPackageManager();
            PackageInfo pi = localPackageManager.getPackageInfo(pkgName, 0);
            long timeinefirst = pi.firstInstallTime;
            // The check reads HmVCode before writing it; if the two steps were swapped, the
            // first-run case could never be detected.
            if ((timeinefirst == 0L) || (DateUtils.isToday(timeinefirst)))
            {
                String key = AppSettings.getHmVCode();
                if (key == null)
                {
                    AppSettings.setHmVCode(String.valueOf(getVersionCode(HappyApplication.getContext())));
                    return true;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // This also runs after a failed package lookup, so the version code is recorded even when
        // the first-launch check could not be made.
        AppSettings.setHmVCode(String.valueOf(getVersionCode(HappyApplication.getContext())));
        return false;
    }

    /**
     * Returns true when an su binary exists and its ls mode shows owner execute, checking
     * /system/bin/su first and then /system/xbin/su.
     */
    public static boolean isDeviceRooted()
    {
        boolean isRooted = new File("/system/bin/su").exists();
        String prefix = "/system/bin/su";
        if ((isRooted) && (isExecutable(prefix))) {
            return true;
        }
        isRooted = new File("/system/xbin/su").exists();
        prefix = "/system/xbin/su";
        if ((!(isRooted)) || (!(isExecutable(prefix)))) {
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the application reports btsoLoaded, the API level is 24 or higher,
     * and the primary ABI does not contain "x86"; "x86_64" also fails that test.
     */
    public static boolean isNativeLibSupported()
    {
        boolean isLibLoaded = HappyApplication.getInstance().btsoLoaded;
        int version = Build.VERSION.SDK_INT;
        int apiLevel = 24;
        if ((isLibLoaded) && (version >= apiLevel))
        {
            if (!getCpuAbi().contains("x86")) {
                return true;
            }
        }
        return false;
    }

    public static void openUrlInBrowser(Context paramContext, String paramString)
    {
        try
        {
            String action = "android.intent.action.VIEW";
            Intent intent = new Intent(action, Uri.parse(paramString));
            int flag = Intent.FLAG_ACTIVITY_NEW_TASK;
            // setFlags replaces every flag on the intent; NEW_TASK is required when the context is
            // not an Activity.
            intent.setFlags(flag);
            paramContext.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * When isDelayed is true, the install starts on a new thread after a 600 ms sleep and this
     * method returns at once; otherwise the install intent is started on the calling thread.
     */
    public static void installApkMaybeDelayed(final Context context, final String path, boolean isDelayed)
    {
        if (isDelayed)
        {
            new Thread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        // An interrupted sleep is only logged, and the install still runs.
                        Thread.sleep(600);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    DeviceUtils.installApkFile(context, path);
                }
            }).start();
            return;
        }
        else
        {
            installApkFile(context, path);
        }
    }

    /**
     * On API 24 and higher it reads the first entry of the default LocaleList, otherwise
     * Locale.getDefault(); it returns the language code (for example "en") or "" on failure.
     */
    public static String getSystemLanguage()
    {

        String result = "";
        try
        {
            Locale locale = null;
            int sdkVersion = 24;

            boolean isKitKatVer = (Build.VERSION.SDK_INT >= sdkVersion);
            if (isKitKatVer)
            {
                locale = LocaleList.getDefault().get(0);
            }
            else
                {
                    locale = Locale.getDefault();
                }

            if (locale != null)
            {
                result = locale.getLanguage();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Looks up the package, finds its launcher activities and starts the first match in a new
     * task; an uninstalled package throws NameNotFoundException, which is swallowed, so nothing
     * happens.
     */
    public static void launchAppByPackage(String packageName)
    {
        try
        {
            PackageManager pm = HappyApplication.getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            String action = "android.intent.action.MAIN";
            Intent intentToResolve = new Intent(action, null);
            String category = "android.intent.category.LAUNCHER";
            intentToResolve.addCategory(category);
            String pkgName = pi.packageName;
            intentToResolve.setPackage(pkgName);
            Context appContext = HappyApplication.getContext().getApplicationContext();
            PackageManager pkgMgr = appContext.getPackageManager();
            int flag = 0;
            // Resolving an intent with MAIN, LAUNCHER and the package set returns that app's
            // launcher entries; when the list is empty ri stays null and no activity is started.
            List<ResolveInfo> ris = pkgMgr.queryIntentActivities(intentToResolve, flag);
            Iterator<ResolveInfo> it = ris.iterator();
            ResolveInfo ri = null;
            if (it.hasNext())
            {
                ri = it.next();
            }
            if (ri != null)
            {
                ActivityInfo actInfo = ri.activityInfo;
                String packName = actInfo.packageName;
                String actName = actInfo.name;
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                // NEW_TASK is needed because the start is made from the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName(packName, actName);
                intent.setComponent(cn);
                HappyApplication.getContext().startActivity(intent);
            }
        }
        catch (Exception localException1) {}
    }

    public static boolean isAndroid11OrLater() {
        int apiLevel = 30;
        return Build.VERSION.SDK_INT >= apiLevel;
    }


    public static void installApkFile(Context paramContext, String paramString)
    {
        installApk(paramContext, paramString);
    }

    public static boolean containsNonAlphanumeric(String paramString)
    {
        String nonnumbernoletters = "[^0-9a-zA-Z]";
        // find() succeeds on the first character outside ASCII letters and digits, so "abc123"
        // gives false, while "ab_c" and "é" give true.
        return Pattern.compile(nonnumbernoletters).matcher(paramString).find();
    }

    public static void setViewMargins(View view, int marginLeft, int marginTop, int marginRight, int marginBottom)
    {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only MarginLayoutParams carry margins; for any other params type, or none, the call does
        // nothing.
        if ((params instanceof ViewGroup.MarginLayoutParams))
        {
            ViewGroup.MarginLayoutParams localLp = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
            localLp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            // requestLayout makes the parent measure and lay out again so the new margins take
            // effect.
            view.requestLayout();
        }
    }

    public static boolean containsInvalidChars(String s)
    {
        // Allows ASCII letters, digits, '@', '.', '-' and '_'; "a.b@c-d_e" gives false, and "a b"
        // gives true because of the space.
        String invalidChars = "[^0-9a-zA-Z@\\.\\-\\_]";
        boolean hasInvalidChars = Pattern.compile(invalidChars).matcher(s).find();
        return hasInvalidChars;
    }

    /**
     * Creates a low-importance notification channel on Android 8 (API 26) and later when the
     * config enables it, then has DownloadClient start foreground with the config's notification
     * id and notification.
     */
    public static void showUpdateNotification()
    {
        NotificationConfig updateConfig = NotificationSettings.getInstance().getConfig();
        // On API 26 and later a notification posted to a channel that was never created is not
        // shown, so the channel must exist before startForeground posts it.
        if (updateConfig.isChannelEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 创建一个低优先级的通知渠道
                String notifyId = updateConfig.getChannelId();
                CharSequence notifyName = updateConfig.getChannelName();
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel mChannel = new NotificationChannel(notifyId, notifyName, importance);
                NotificationManager notificationManager = (NotificationManager)HappyApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

                // Returning here also skips startForeground, so without a NotificationManager
                // nothing is started.
                if (notificationManager == null) {
                    return;
                }

                notificationManager.createNotificationChannel(mChannel);
            }
        }

        // When the channel is disabled in the config, or the API level is below 26, control comes
        // straight here without creating a channel.
        DownloadClient.getInstance().startForeground(updateConfig.getNotificationId(), updateConfig.buildNotification(HappyApplication.getContext()));
    }

    public static Boolean isActivityAlive(Activity activity)
    {
        if (activity == null) {
            return Boolean.valueOf(false);
        }
        boolean isAlive = !activity.isFinishing();
        // The activity counts as alive only if it is neither finishing nor destroyed; a null
        // activity gives false.
        isAlive = (isAlive) && (!(activity.isDestroyed()));
        return Boolean.valueOf(isAlive);
    }

    /**
     * Return string with first char decapitalized
     * @param s the string to be decapitalized
     * @return decapitalized string
     */
    public static String decapitalize(String s) {
        // Character.isLowerCase is false for non-letters, so "1abc" takes the else branch and
        // comes back unchanged, since toLowerCase('1') is '1'; "Hello" becomes "hello".
        if (Character.isLowerCase(s.charAt(0))) {
            return s;
        } else {
            return Character.toLowerCase(s.charAt(0)) + s.substring(1);
        }
    }


    /**
     * 检测某个应用是否在给定的包列表中
     */
    public static boolean containsPackage(List<PackageInfo> list, String packageName)
    {
        // 若提供的参数值非法，则直接返回 false
        if (packageName == null || packageName.isEmpty() || list == null || list.isEmpty()) {
            return false;
        }

        // A linear scan returns true on the first entry whose packageName equals the argument;
        // entries with a null packageName never match, because equals(null) is false.
        for (int i = 0; i < list.size(); i++)
        {
            if (packageName.equals(((PackageInfo) list.get(i)).packageName)) return true;
        }
        return false;
    }

    /**
     * Returns "" for null or empty input and when encoding fails; otherwise it form-encodes the
     * text, so "a b&c" becomes "a+b%26c".
     */
    public static String urlEncode(String url)
    {
        if ((url == null) || (url.equals("")))
        return "";
        try
        {
            // The string is converted to bytes with the default charset and decoded as UTF-8
            // before encoding; when the default charset is UTF-8, this round trip returns the same
            // text.
            byte[] arrayOfByte = url.getBytes();
            String str = new String(arrayOfByte, StandardCharsets.UTF_8);
            return URLEncoder.encode(str, "UTF-8");
        }
        catch (Exception localException){}
        return "";
    }

    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        Bitmap.Config config = null;

        int width = drawable.getIntrinsicWidth();// 取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        int opacity = drawable.getOpacity();
        // Any drawable that is not fully opaque gets ARGB_8888 to keep its alpha channel; opaque
        // ones use RGB_565, which takes two bytes per pixel instead of four.
        if (opacity != PixelFormat.OPAQUE)
            config = Bitmap.Config.ARGB_8888;// 取drawable的颜色格式
        else {
            config = Bitmap.Config.RGB_565;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);// 建立对应bitmap
        Canvas canvas = new Canvas(bitmap);// 建立对应bitmap的画布
        // The bounds must cover the bitmap; a drawable draws only inside its bounds, which may
        // start empty, and then nothing would appear.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);// 把drawable内容画到画布中
        return bitmap;
    }

    /**
     * Environment.MEDIA_MOUNTED is the string "mounted"; any other state, such as read-only,
     * counts as not mounted.
     */
    public static boolean isExternalStorageMounted()
    {
        String state = "mounted";
        return Environment.getExternalStorageState().equals(state);
    }

    /**
     * When wholeNumbers is true, whole numbers are printed; otherwise at most one decimal is
     * printed.
     */
    public static String formatSize(long bytes, boolean wholeNumbers)
    {
        // The bucket is chosen from the unconverted byte count: 512 gives "512B", 1536 gives
        // "1.5K" (or "2K" with wholeNumbers), and 3221225472 gives "3G".
        double size = bytes;
        NumberFormat format = null;
        if(wholeNumbers)  format = integerFormat;
        else format = decimalFormat;
        // A count of zero or less fails the bytes > 0 test and falls into the K bucket, so 0
        // prints as "0K", not "0B".
        int bucket = (size < 1024) && (bytes > 0L) ? 0 : size < 1048576 ? 1 : size < 1073741824 ? 2 : 3;
        String result="";
        String unit="B";
        switch (bucket){
            case 0:
                result = format.format(size);
                break;
            case 1:
                // Each case divides by its power of 1024 before formatting, so the formatter's
                // digit rules apply to the scaled value.
                size = size / 1024;
                unit = "K";
                result = format.format(size);
                break;
            case 2:
                size = size / 1048576;
                unit = "M";
                result = format.format(size);
                break;
            case 3:
                size = size / 1073741824;
                unit = "G";
                result = format.format(size);
                break;
        }
        return result +unit ;
    }

    /**
     * Reads the package name from an APK file at the given path without installing it; it returns
     * "" when the file cannot be parsed.
     */
    public static String getArchivePackageName(Context context, String paramString)
    {
        String packageName = "";
        PackageManager pm = context.getPackageManager();
        try
        {
            PackageInfo packageInfo = pm.getPackageArchiveInfo(paramString, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null)
            {
                packageName = packageInfo.packageName;
            }
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return packageName;
    }

    /**
     * Expects JSON with a "package_name" string and an "expansions" array whose first element is a
     * path; any missing key or parse error is logged and returns "".
     */
    public static String getExpansionApkPath(String paramString)
    {
        try
        {
            JSONObject localJSONObject = new JSONObject(paramString);
            String packageName = localJSONObject.getString("package_name");
            String expansion = localJSONObject.getJSONArray("expansions").getString(0);
            String dir;
            // A path that already contains "Android/data/" is appended directly to the external
            // storage root; any other path is first passed through ApkFileUtils.toDirectory.
            if (expansion.contains("Android/data/"))
            {
                dir = Environment.getExternalStorageDirectory().getAbsolutePath() + expansion;
            }
            else
            {
                dir = Environment.getExternalStorageDirectory().getAbsolutePath() + ApkFileUtils.toDirectory(expansion);
            }
            // Root "/storage/emulated/0", expansion "/Android/data/x/" and package "p" give
            // "/storage/emulated/0/Android/data/x/p.apk"; the directory string must supply its own
            // separators.
            return dir + packageName + ".apk";
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the APK file's versionCode, or 0 when the archive cannot be parsed.
     */
    public static int getArchiveVersionCode(Context paramContext, String paramString)
    {
        int i = 0;
        PackageManager localPackageManager = paramContext.getPackageManager();
        try
        {
            PackageInfo localPackageInfo = localPackageManager.getPackageArchiveInfo(paramString, 1);
            if (localPackageInfo != null)
            {
                i = localPackageInfo.versionCode;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return i;
    }

    public static String getAppName()
    {
        try
        {
            return HappyApplication.getContext().getString(R.string.app_name);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        // A fixed fallback name is returned if the string resource cannot be read.
        return "EvdaBex";
    }

    /**
     * Counts only blocks available to the app; it returns -1 when external storage is not mounted,
     * matching getExternalTotalBytes.
     */
    public static long getExternalAvailableBytes()
    {
        StatFs localStatFs = null;
        if (isExternalStorageMounted())
        {
            localStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long l1 = localStatFs.getBlockSize();
            long l2 = localStatFs.getAvailableBlocks();
            return l1 * l2;
        }
        return -1L;
    }

    /**
     * The volume measured depends on the download path; any exception, including a null path from
     * AppSettings, gives 0.
     */
    public static long getInternalAvailableBytes()
    {
        try
        {
            String savepath = AppSettings.getDownloadPath();
            String savepath2 = "com.evdabex.apk/download";
            // When the download path contains the app's own download folder segment, free space is
            // measured on the app-specific external files directory; otherwise it is measured on
            // the data partition.
            boolean flag = savepath.contains(savepath2);
            if (!flag)
            {
                File dataDirectory = Environment.getDataDirectory();
                StatFs localStatFs = new StatFs(dataDirectory.getPath());
                long size = localStatFs.getBlockSize();
                long available = localStatFs.getAvailableBlocks();
                return size * available;
            }

            Context localAppContext = HappyApplication.getContext();
            String path = localAppContext.getExternalFilesDir(null).getAbsolutePath();
            StatFs localStatFs = new StatFs(path);

            long size = localStatFs.getBlockSize();
            long available = localStatFs.getAvailableBlocks();
            return size * available;

        }
        catch (Exception e)
        {
        }
        return 0L;
    }

    /**
     * availMem is the system's available RAM in bytes as reported by ActivityManager.
     */
    public static long getAvailableMemory(Context paramContext)
    {
        ActivityManager localActivityManager = (ActivityManager)paramContext.getSystemService("activity");
        ActivityManager.MemoryInfo localMemoryInfo = new ActivityManager.MemoryInfo();
        localActivityManager.getMemoryInfo(localMemoryInfo);
        return localMemoryInfo.availMem;
    }

    /**
     * Returns the region of the first preferred locale, such as "US" for en_US, or the literal
     * "country" when the locale has no region or the lookup throws.
     */
    public static String getCountryCode()
    {
        String fallback = "country";
        try
        {
            Locale locale = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                locale = LocaleList.getDefault().get(0);
            }
            else
            {
                locale = Locale.getDefault();
            }
            if (locale == null)
                return fallback;
            String countryCode = locale.getCountry();
            if (countryCode == null || "".equals(countryCode)) {
                return fallback;
            }
            return countryCode;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return fallback;
    }

    public static String getCpuAbi()
    {
        String abi = "";
        try
        {
            // SUPPORTED_ABIS is ordered by preference, so entry 0 is the device's primary ABI, for
            // example "arm64-v8a".
            abi = Build.SUPPORTED_ABIS[0];
            if ((abi != null) && (!(abi.equals("")))){
                return abi;

            }
            // Only when the primary ABI is empty does it fall back to the JVM's os.arch property,
            // and it returns "" when that is also missing.
            abi = System.getProperty("os.arch");

            if (abi == null) return "";
            if ("".equals(abi))
            {
                return "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return abi;
    }

    public static String getDeviceModel()
    {
        return Build.MODEL;
    }

    public static String getDeviceManufacturer()
    {
        return Build.MANUFACTURER;
    }

    public static String getAid()
    {
        return NativeHelper.getAid();
    }

    /**
     * Hex MD5 of the app's first signing certificate; "" when it cannot be read.
     */
    public static String getLocalSuccessKey()
    {
        try
        {
            Context context = HappyApplication.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return HashUtils.hash(info.signatures[0].toCharsString());
        }
        catch (Exception e)
        {
            return "";
        }
    }

    public static String getAppKey()
    {
        String str = "YOUR_APP_KEY_SEED";
        return HashUtils.hash(str);
    }

    /**
     * Passes the ad time offset in seconds, as a decimal string, and the stored UUID (or "") to
     * NativeHelper.getStamp.
     */
    public static String getStamp()
    {
        Context localAppContext = HappyApplication.getContext();
        String str1 = "" + AdFetcher.getTimeOffsetSeconds();
        String str2 = getDeviceIdOrEmpty(localAppContext);
        return NativeHelper.getStamp(str1, str2);
    }

    /**
     * Returns "WIFI", "4G", "3G", "2G" or "mobile" for an available network, "Nonetwork" when
     * there is none, and "NoNet" when any step throws.
     */
    public static String getNetworkType2(Context paramContext)
    {
        try
        {
            ConnectivityManager localConnectivityManager = (ConnectivityManager)paramContext.getSystemService("connectivity");
            if (localConnectivityManager == null)
                return "Nonetwork";
            NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
            String resultWifi = "WIFI";

            // The network must be available before any type is checked; a connected but
            // unavailable network is reported as "Nonetwork".
            if ((localNetworkInfo != null) && (localNetworkInfo.isAvailable()))
            {
                // Type 1 is ConnectivityManager.TYPE_WIFI; a Wi-Fi network that is connected or
                // connecting wins over cellular, so a device on both reports "WIFI".
                NetworkInfo localWifiInfo = localConnectivityManager.getNetworkInfo(1);
                if (localWifiInfo != null)
                {
                    NetworkInfo.State localState1 = localWifiInfo.getState();
                    if ((localState1 != null) && ((localState1 == NetworkInfo.State.CONNECTED) || (localState1 == NetworkInfo.State.CONNECTING)))
                        return resultWifi;
                }

                String resultNetType;
                // The telephony codes are grouped as the code maps them: 13 gives "4G", the listed
                // 3G codes give "3G", the 2G codes give "2G", and any other code, including 0,
                // gives "mobile".
                int networktype = ((TelephonyManager)paramContext.getSystemService("phone")).getNetworkType();
                switch (networktype)
                {
                    case 13:
                        return "4G";
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        return "3G";
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        resultNetType = "2G";
                        break;
                    default:
                        resultNetType = "mobile";
                        break;
                }
                return resultNetType;
            }
            return "Nonetwork";
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "NoNet";
        }
    }

    /**
     * Returns the UUID stored in AppSettings, or "" when none is stored; the context argument is
     * not read.
     */
    public static String getDeviceIdOrEmpty(Context paramContext)
    {
        String result = "";
        result = AppSettings.getUuid();
        if (result == null) result = "";
        return result;
    }

    /**
     * Prefixes the release string, so release "11" gives "android 11".
     */
    public static String getSystemVersion()
    {
        return "android " + Build.VERSION.RELEASE;
    }


}

/*
 * Static helpers for the UI: analytics events for the unzip, download and combine steps, clipboard
 * copy, share intents for a mod or the app itself, a feedback email that attaches the crash log
 * once a permission is granted, and small checks for right-to-left language and a stored key. The
 * class holds no fields, so calls need no order. Methods either take a Context or use the
 * application-wide one from HappyApplication. Each share and feedback launcher catches exceptions
 * and prints them rather than passing them to the caller.
 */
package app.util3;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.allfunction.crash.CrashHandler;
import com.evdabex.apk.utils.JNIQMYZ;

import java.io.File;

import app.stats.FirebaseEventLogger;

public class ShareUtils {
	public static void log(String tag, String message) {}

/**
     * 上报解压失败的事件
     */
	public static void reportUnzipFailJson(String message, String packageName) {
        // The parameter order differs from reportUnzipFailNum: here the message comes first and
        // the package name second, so check call sites when editing either method.
        FirebaseEventLogger.logEventWithTwoValues("UnZipFail_json", "Message", message, "package_name", packageName);
    }

	public static void reportUnzipFailNum(String packageName, String message) {
        FirebaseEventLogger.logEventWithTwoValues("UnZipFail_num", "PackageName", packageName, "Message", message);
    }

	public static void reportDownloadOk(String url){
        FirebaseEventLogger.logEventWithValue("bf_allpiece_downloadok", "fileType", url);
    }

	public static void reportCombineOk(String url){
        FirebaseEventLogger.logEventWithValue("bf_Combine_ok", "fileType", url);
    }

	public static void prepare(){}

	/**
     * 复制文字到剪切板
     */
	public static void copyToClipboard(String content,String notice) {
        // The toast below is shown only when the clipboard service was found, so the notice never
        // appears for a copy that did not happen.
        ClipboardManager clipboard = (ClipboardManager) HappyApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", content);
        if(clipboard!=null){
            clipboard.setPrimaryClip(clip);
            Toast toast= Toast.makeText(HappyApplication.getContext(), notice, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
    /**
     * 将 "1"-"5" 转换为 "1.0"-"5.0"，其他值原样返回
     */
	public static String normalizeVersion(String ads) {
        // The argument must be non-null, since switching on a null String throws
        // NullPointerException; for example "3" becomes "3.0", while "6" or "2.5" come back
        // unchanged.
        switch (ads) {
            case "1":
                ads="1.0";
                break;
            case "2":
                ads="2.0";
                break;
            case "3":
                ads="3.0";
                break;
            case "4":
                ads="4.0";
                break;
            case "5":
                ads="5.0";
                break;
        }
        return ads;
    }



	public static String buildShareMessage(EvdaBex hanyMoad) {
        // The link has the form host/titleId-mod/originalPackage/package.html, so title id 42,
        // original package com.a and package com.b give ".../42-mod/com.a/com.b.html" after the
        // promo line.
        String appHost = "https://www." + AppSettings.getWebsiteDomain();
        String promo = "Found a wonderful mod for " + hanyMoad.getOrginal_title() + " on @EvdaBex - 100% working mods\n";
        String link = appHost + "/" + hanyMoad.getOrginal_title_id() + "-mod/" + hanyMoad.getOrginal_packagename() + "/" + hanyMoad.getPackagename() + ".html";
        return promo + link;
    }

	public static void shareText(Context ctx, String text, String chooserTitle) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, ctx.getResources().getString(R.string.share));
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // NEW_TASK lets callers pass a non-Activity Context, such as the application context,
            // without the start call failing.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(Intent.createChooser(intent, chooserTitle));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public static void shareMod(Context ctx, EvdaBex hanyMoad, String chooserTitle) {
        shareText(ctx, buildShareMessage(hanyMoad), chooserTitle);
    }

	private static void sendCrashFeedback(Context ctx, String customBody) {
        String crashReportTitle = "Evdabex Crash Bug Feedback";
        try {
            // The first attempt uses a mailto SENDTO intent, which only email apps answer; if
            // starting it throws, the catch block retries with a generic SEND chooser.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_TEXT, DeviceUtils.buildDeviceInfo(customBody));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
            File crashLog = CrashHandler.getCrashLogFile();
            // The subject says crash report only when a crash log file exists, and only then is
            // the log attached.
            if (crashLog.exists()) {
                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(crashLog));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, crashReportTitle);
            } else {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Evdabex-Feedback");
            }
            ctx.startActivity(emailIntent);
        } catch (Exception e) {
            try {
                String[] recipients = new String[]{"feedback@support.example"};
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser toward mail-capable apps, and it
                // builds the same body, recipient, attachment and subject as the first attempt.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                intent.putExtra(Intent.EXTRA_TEXT, DeviceUtils.buildDeviceInfo(customBody));
                File crashLog = CrashHandler.getCrashLogFile();
                String subject = "Evdabex-Feedback";
                if (crashLog.exists()) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(crashLog));
                    subject = "Evdabex Crash Bug Feedback";
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                ctx.startActivity(Intent.createChooser(intent, "E-mail"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

	public static void sendFeedbackWithPermission(Activity activity, String customBody) {
        // A null activity returns silently, because the permission request below needs a real
        // Activity.
        if (activity == null) return;

        if (NetworkUtil.hasPermission(HappyApplication.getContext())) {
            sendCrashFeedback(activity, customBody);
        } else {
            // Sending happens only inside onGranted, so the email is not started until the
            // permission request reports success.
            NetworkUtil.requestPermission(activity, new NetworkUtil.LoginCallback() {
                @Override
                public void onGranted() {
                    sendCrashFeedback(activity, customBody);
                }
            });
        }
    }

	public static String digest(String key, String id, String timestamp) {
        // The parts are joined with no separator in key, id, timestamp order, so the hash changes
        // if that order changes.
        String combined = key + id + timestamp;
        return HashUtils.hash(combined);
    }

	public static void shareApp(Context context) {
        try {
            // Get the text for the current local.//获取当前语言的文本。
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.share));
            // The placeholder "xxxxxx" in the share text resource is replaced with the official
            // website address before sending.
            sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.strShareCont).replaceAll("xxxxxx", AppSettings.getOfficialWebsite()));
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.strShareApp)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	public static java.lang.Boolean isRtlLanguage(Context context){
        String language = AppSettings.getSwitchLanguage(context);
        // A missing or empty language setting counts as left-to-right.
        if(language==null||"".equals(language)){
            return false;
        }
        switch (language){
            case "iw":
            case "ar":
            case "fa":
                return true;
            default:
                return false;
        }
    }

	public static boolean checkSuccessKey(){
        String key2 = JNIQMYZ.getSuccessKey(HappyApplication.getContext());
        // A null key from the native call skips the comparison and returns true; only a non-null
        // key that differs from the local one shows the device error toast and returns false.
        if (key2 != null) {
            String key = DeviceUtils.getLocalSuccessKey();
            if (!key2.equals(key)) {
                Toast.makeText(HappyApplication.getContext(), HappyApplication.getContext().getResources().getString(R.string.devicerror), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
}

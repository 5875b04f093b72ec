/*
 * Sends Firebase Analytics events. Each typed method fixes an event name and its parameter keys,
 * then forwards to one of three helpers that pack string values into a Bundle; events with no
 * parameters pass a null Bundle instead.
 */
package app.stats;

import android.os.Bundle;

import app.util3.DeviceUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evdabex.apk.HappyApplication;

/**
 * Centralized Firebase Analytics event logging.
 */
public class FirebaseEventLogger {

    // ===== Event name constants =====
    public static String rewardedDownloadClosed = "rewardes_downlaod_closed";
    /**
     * Public, non-final event names for callers; no method in this class refers to them.
     */
    public static String rewardedDownloadFail = "rewardes_downlaod_fail";

    // ===== Typed log methods =====
    // Module: Boundle install failure
    public static void logBoundleInstallFail(String packageName, String msg) {
        // The package name and the error text go out as two separate string parameters of one
        // event.
        logEventWithTwoValues("boundle_install_fail", "tagpackageName", packageName, "errorMessage", msg);
    }

    // Module: User signup
    public static void logSignupFail(String message) {
        logEventWithValue("signup_fail", "Failmessage", message);
    }

    // Module: Associative word tracking
    public static void logAssociativeWordClick(String word) {
        // Null and empty words both report size -1, which sets them apart from real lengths: "abc"
        // sends "3".
        int length = (word != null && !"".equals(word)) ? word.length() : -1;
        logEventWithValue("associative_word_click", "size", length + "");
    }

    public static void logAssociativeWordOutput(String word) {
        int length = (word != null && !"".equals(word)) ? word.length() : -1;
        logEventWithValue("associative_word_output", "size", length + "");
    }

    public static void logAssociativeWordShow(String word) {
        int length = (word != null && !"".equals(word)) ? word.length() : -1;
        logEventWithValue("associative_word_show", "size", length + "");
    }

    // Module: Input error reason
    public static void logInputErrorReason(String msg) {
        logEventWithValue("inputerror_reason", "ErrorReason", msg);
    }

    // Module: Generic no-parameter event
    public static void logEventNoParams(String eventName) {
        FirebaseAnalytics.getInstance(HappyApplication.f()).logEvent(eventName, null);
    }

    // ===== Core event helpers =====
    public static void logEventWithValue(String eventName, String key, String value) {
        // A null event name drops the event silently. Keys and values are not checked, so a null
        // value is put into the Bundle as is.
        if (eventName == null) return;
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        FirebaseAnalytics.getInstance(HappyApplication.f()).logEvent(eventName, bundle);
    }

    public static void logEventWithTwoValues(String eventName, String key1, String value1, String key2, String value2) {
        if (eventName == null) return;
        Bundle bundle = new Bundle();
        bundle.putString(key1, value1);
        bundle.putString(key2, value2);
        FirebaseAnalytics.getInstance(HappyApplication.f()).logEvent(eventName, bundle);
    }

    public static void logEventWithThreeValues(String eventName, String key1, String value1, String key2, String value2, String key3, String value3) {
        if (eventName == null) return;
        Bundle bundle = new Bundle();
        bundle.putString(key1, value1);
        bundle.putString(key2, value2);
        bundle.putString(key3, value3);
        FirebaseAnalytics.getInstance(HappyApplication.f()).logEvent(eventName, bundle);
    }

    // Module: Download error
    public static void logDownloadError(String downloader, String downloadStatus) {
        // Country is read from DeviceUtils at call time and added as a third parameter beside the
        // two given values.
        logEventWithThreeValues("download_error_status", "downloader", downloader, "downloadStatus", downloadStatus, "country", DeviceUtils.getCountryCode());
    }

    // Module: Send review fail/success
    public static void logSendReviewFail(String msg) {
        logEventWithValue("send_review_fail", "failReason", msg);
    }

    public static void logSendReviewSuccess(String whereSend) {
        logEventWithValue("send_review_success", "fromWhere", whereSend);
    }

    // Module: Search everytime key input
    public static void logSearchEveryTimeKeyInput(String value) {
        // Same size rule as the associative-word methods: a null or empty value sends "-1".
        int size = (value != null && !"".equals(value)) ? value.length() : -1;
        logEventWithValue("search_everytimekey_input", "size", size + "");
    }

    // Module: Update APK broken
    public static void logUpdateApkBroken(int versionCode) {
        // The int is sent as its decimal string, so 57 becomes "57".
        logEventWithValue("updateapk_is_broken", "versionCode", versionCode + "");
    }

    // Module: Update head size error
    public static void logUpdateHeadSizeError(String value, long head, String newValue) {
        // All three values are joined into one string parameter: value "x", head 100 and newValue
        // "y" give "x heardSize=100 newHmsize=y".
        logEventWithValue("update_heardsize_error", "errorsize", value + " heardSize=" + head + " newHmsize=" + newValue);
    }

    // Module: Upload picture fail
    public static void logUploadPicFail(String fromWhere) {
        logEventWithValue("upload_pic_fail", "from", fromWhere);
    }

    // Module: H5 category click
    public static void logH5CategoryClick(String clickTag) {
        logEventWithValue("h5_category_click", "tagName", clickTag);
    }

    // Module: Verified viewable click
    public static void logVerifiedViewClick(String type) {
        logEventWithValue("verified_view_clicknum", "fromWhere", type);
    }
}

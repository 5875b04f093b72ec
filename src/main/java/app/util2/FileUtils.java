/*
 * Static helpers for file URIs, MIME lookup, speed text and broadcasts; each method stands alone,
 * and the only shared state is the number format set up once when the class loads.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.NumberFormat;
import java.util.Locale;

import android.util.Log;
import android.webkit.MimeTypeMap;

public final class FileUtils {
    private static final NumberFormat NUMBER_FORMAT = NumberFormat.getNumberInstance(Locale.getDefault());
    private static final String[] UNITS = {"b", "KB", "Mb", "Gb", "Tb"};

    static {
        // Whole numbers with grouping separators in the default locale, so formatSpeed prints
        // 1536.4 as 1,536 in an English locale.
        NUMBER_FORMAT.setMaximumFractionDigits(0);
        NUMBER_FORMAT.setMinimumFractionDigits(0);
        NUMBER_FORMAT.setGroupingUsed(true);
    }

    public static Uri getFileUri(Context context, File file, boolean isfileProvider) {
        // With the provider flag, a content URI is built from the fixed authority, which must
        // match a FileProvider declared for the app; otherwise a plain file URI is returned.
        return isfileProvider ? FileProvider.getUriForFile(context, "com.evdabex.apk.fileprovider", file) : Uri.fromFile(file);
    }

    public static Uri getFileUriFromPath(Context context, String filePath, boolean isfileProvider) {
        return getFileUri(context, new File(filePath), isfileProvider);
    }

    public static String getMimeType(String url) {
        try {
            String mimeType = MimeTypeMap.getFileExtensionFromUrl(url);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimeType);
            // An unknown or missing extension yields null here, so the generic binary type is
            // returned instead.
            return mimeType != null ? mimeType : "application/octet-stream";
        } catch (Throwable e) {
            Log.w("FileUtils", "Failed to read mime type for: " + url);
            return "application/octet-stream";
        }
    }

    public static String formatSpeed(double speed) {
        // No unit scaling happens: the number is printed as given and always labelled with
        // UNITS[1].
        return NUMBER_FORMAT.format(speed) + " " + UNITS[1] + "/s";
    }

    public static void sendBroadcastWithExtras(Context context, String action, Extra... extras) {
        if (context != null && action != null) {
            Intent intent = new Intent(action);
            if (extras != null && extras.length > 0) {
                for (Extra extra : extras) {
                    // The value is a byte, so the byte overload of putExtra is used and receivers
                    // must read it with getByteExtra.
                    intent.putExtra(extra.key, extra.value);
                }
            }
            context.sendBroadcast(intent);
        }
    }

    public static class Extra {
        public final String key;
        public final byte value;

        public Extra(String key, byte value) {
            this.key = key;
            this.value = value;
        }
    }
}

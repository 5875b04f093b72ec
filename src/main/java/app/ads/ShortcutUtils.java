/*
 * Helpers for a game screen: game analytics reporting, window focus and immersive-mode flags,
 * pinning a home-screen shortcut that reopens a game through JumpProtocolActivity, and escaping
 * text for use inside a JSON string. Shortcut creation loads the icon with Glide first and then
 * calls addShortcut with the bitmap, or with null so a bundled resource icon is used. The static
 * strings include the intent action and extra key carried by shortcut intents.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.hmmvp.allfunction.JumpProtocolActivity;

import app.stats.FirebaseEventLogger;
import app.util3.AppSettings;
import app.util3.DeviceUtils;

public class ShortcutUtils {
    public static String slowPageUrl = "file:///android_asset/slow.html";
    public static String gameIdKey = "game_id";
    public static String gameInfoKey = "game_info";
    public static String fromShortcutKey = "is_from_shortcut";
    //shortcutAction标识从快捷方式打开
    public static String shortcutAction = "evdabex.intent.action.game.SHORTCUT";
    /**
     * 游戏事件上报
     * 
     * @param eventName 事件名称
     * @param gameId 游戏ID
     */
    public static void reportGameEvent(String eventName, String gameId) {
        // Nothing is reported when either argument is null, and exceptions inside are caught and
        // printed so reporting does not disturb the caller.
        if (eventName != null && gameId != null) {
            try {
                HappyApplication application = HappyApplication.getInstance();
                // Sends game_id, the device country and the chosen language as event parameters.
                FirebaseEventLogger.logEventWithThreeValues(
                    eventName,
                    "game_id", gameId,
                    "country", DeviceUtils.getCountryCode(),
                    "lang", AppSettings.getSwitchLanguage(application)
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passing the flag as both value and mask sets only that bit and leaves the other window flags
     * as they were.
     */
    public static void setNotFocusableFlag(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public static void clearNotFocusableFlag(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Hides the status and navigation bars; IMMERSIVE_STICKY lets a swipe reveal them briefly
     * before they hide again, and the two LAYOUT flags lay content out as if the bars were absent
     * so it does not shift.
     */
    public static void hideSystemUi(Window window) {
        View decorView = window.getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Returns at once; the shortcut is added later from a Glide callback after the icon is scaled
     * to 150 by 150. A failed icon load still adds the shortcut, falling back to the default icon
     * via a null bitmap.
     */
    public static void createShortcutWithIcon(final Context context, final String gameId, final String gameName, String icon) {
        //加载Bitmap图标
        Glide.with(context)
                .asBitmap()
                .load(icon)
                .override(150, 150)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        addShortcut(context, gameId, gameName, null);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        addShortcut(context, gameId, gameName, resource);
                    }
                });
    }

    /**
     * From Android 8.0 (API 26) a pin request goes through ShortcutManager, which asks the user to
     * confirm; older versions send the legacy launcher install broadcast. In both paths a null
     * bitmap selects the bundled resource icon, and failures are caught and printed.
     */
    public static void addShortcut(Context context, String gameId, String gameName, Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
                // If the launcher cannot pin shortcuts nothing happens and the caller is not told.
                if (shortcutManager.isRequestPinShortcutSupported()) {
                    Icon icon = (bitmap != null)
                        ? Icon.createWithBitmap(bitmap)
                        : Icon.createWithResource(context, 2131165499);
                    Intent shortcutInfoIntent = new Intent(context, JumpProtocolActivity.class);
                    shortcutInfoIntent.setAction(shortcutAction);
                    shortcutInfoIntent.putExtra(gameIdKey, gameId);
                    // gameId doubles as the shortcut id, so a request for the same game refers to
                    // the same shortcut.
                    ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, gameId)
                            .setIcon(icon)
                            .setShortLabel(gameName)
                            .setIntent(shortcutInfoIntent)
                            .build();

                    // The null IntentSender means no callback when the user accepts the pin.
                    shortcutManager.requestPinShortcut(shortcutInfo, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Intent shortcutIntent = new Intent(context, JumpProtocolActivity.class);
                shortcutIntent.setAction(shortcutAction);
                shortcutIntent.putExtra(gameIdKey, gameId);

                Intent addIntent = new Intent();
                // duplicate true lets the launcher add another copy even when a shortcut with this
                // name exists.
                addIntent.putExtra("duplicate", true);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, gameName);
                if (bitmap != null) {
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
                } else {
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(context, 2131165499));
                }
                //旧版系统
                addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                context.sendBroadcast(addIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Escapes text for placement inside a double-quoted JSON string, without adding the quotes;
     * null returns the bare text null. For example the input a"b/c followed by a newline becomes
     * a\"b\/c\n.
     */
    public static String escapeJsonString(String str) {
        if (str == null) {
            return "null";
        }

        // 1024 is only the starting capacity; the builder grows for longer input.
        StringBuilder sb = new StringBuilder(1024);
        int len = str.length();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            switch (c) {
                case '"':
                case '\\':
                // The slash is escaped too; JSON reads \/ back as a plain slash.
                case '/':
                    sb.append('\\').append(c);
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c <= 0x1F) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

}

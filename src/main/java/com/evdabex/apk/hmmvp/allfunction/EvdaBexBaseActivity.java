/*
 * Gives activities a shared base that applies a saved app language and theme before any layout is
 * built, plus helpers for starting and finishing activities with or without transitions. Language
 * flows from AppSettings into attachBaseContext, which maps the code to a Locale, writes it into
 * the base context's resources, and wraps that context so AppCompat cannot replace the locale.
 * onCreate then picks the saved theme before super.onCreate and mirrors the layout for
 * right-to-left languages. switchLanguage only stores a code, so it takes effect when an activity
 * is next created and goes through attachBaseContext again.
 */
package com.evdabex.apk.hmmvp.allfunction;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import com.evdabex.apk.HappyApplication;
import com.openmediation.sdk.R;

import java.lang.reflect.Field;
import java.util.Locale;

import app.stats.ThemeHelper;

import app.util3.AppSettings;
import app.util3.ShareUtils;

public class EvdaBexBaseActivity extends AppCompatActivity {

    /**
     * 跳转到没有动画的新的 Activity
     *
     * @param toActivity
     */
    protected void goToActivityNoAnimation(Context context, Class<?> toActivity) {
        // The flags are set with setFlags, so only NO_ANIMATION is on; without NEW_TASK the launch
        // joins this activity's task, and the context argument only names the Intent's package.
        Intent intent = new Intent(context, toActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * 结束当前的Activity
     */
    protected void finishNoAnimation() {
        finish();
        // Passing 0,0 right after finish() turns off the exit transition; called before finish it
        // would have no transition to override.
        overridePendingTransition(0,0);
    }

    protected void finishHaveAnimation() {
        finish();
        // Plays the "in_two" animation for the activity that comes back and slides this one out to
        // the right.
        overridePendingTransition(com.evdabex.apk.R.anim.anim_activity_in_two, com.evdabex.apk.R.anim.anim_slide_right_out);
    }

    protected void startActivityAnimation(){
        // Must be called right after startActivity so the override applies to that launch.
        overridePendingTransition(com.evdabex.apk.R.anim.anim_slide_right_in, com.evdabex.apk.R.anim.anim_activity_out_two);
    }

    protected void goToActivityAndClearTask(Context context, Class<?> toActivity) {
        Intent intent = new Intent(context,toActivity);
        // CLEAR_TASK only works together with NEW_TASK; it removes every activity in the target
        // task, so the new one becomes the root and Back does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
    }

    @Override
    protected void onResume() {
        try {

            // If super.onResume() throws IllegalArgumentException, the catch below stops it from
            // crashing the activity.
            super.onResume();

        } catch (IllegalArgumentException e) {

            try {
                // Sets Activity's private mCalled flag to true so the framework treats super as
                // having been called after the exception; any reflection failure is ignored and
                // onResume returns normally.
                Field mResumed = Activity.class.getDeclaredField("mCalled");
                mResumed.setAccessible(true);
                mResumed.set(this, true);
            } catch (IllegalArgumentException e1) {

            } catch (IllegalAccessException e1) {

            } catch (NoSuchFieldException e1) {

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The body is empty and super is not called, so nothing restores saved view state from the
     * Bundle at this level.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Also empty without super, so nothing is written into outState here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Used only below API 24 from the static attachBaseContext. It changes the resources of the
     * given context in place rather than building a new context.
     */
    private static void applyLanguage(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // getSupportLanguage also saves the code again as the current language, so this call
        // writes to AppSettings as a side effect.
        Locale currentLocale = getSupportLanguage(language);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DisplayMetrics metrics = resources.getDisplayMetrics();
            configuration.setLocale(currentLocale);
            resources.updateConfiguration(configuration, metrics);
        } else {
            DisplayMetrics metrics = resources.getDisplayMetrics();
            configuration.locale = currentLocale;
            resources.updateConfiguration(configuration, metrics);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved language is read through the application context, because this runs before the
        // activity has a context of its own; the returned context is the same newBase, with its
        // resources updated.
        Context context = attachBaseContext(newBase, AppSettings.getSwitchLanguage(HappyApplication.getContext()));
        // The localized configuration is captured here so the wrapper below can copy it into any
        // override configuration that AppCompat applies later.
        final Configuration config = context.getResources().getConfiguration();
        ContextThemeWrapper wr = new ContextThemeWrapper(context, R.style.Theme_AppCompat_Empty) {
            @Override
            public void applyOverrideConfiguration(Configuration overrideConfiguration) {
                if (overrideConfiguration != null) {
                    // setTo replaces every field of the override with the captured configuration.
                    // Without it, an override from AppCompat, for example for night mode, could
                    // bring back the system locale.
                    overrideConfiguration.setTo(config);
                }
                super.applyOverrideConfiguration(overrideConfiguration);
            }
        };
        super.attachBaseContext(wr);
    }

    /**
     * On both API paths the context passed in is returned with its resources updated; no new
     * context is created. A null language throws from equals inside getSupportLanguage.
     */
    public static Context attachBaseContext(Context context, String language) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createConfigurationResources(context, language);
        } else {
            applyLanguage(context, language);
            return context;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createConfigurationResources(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Locale locale = getSupportLanguage(language);
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, metrics);
        return context;
    }

    /**
     * Matching is exact and case-sensitive, so "en_GB" gives Locale.UK while "en-GB" falls through
     * to Locale.US. "zh-TW" uses a hyphen, unlike the underscore in the English variants. The code
     * is saved first, even when it is unknown.
     */
    private static Locale getSupportLanguage(String language) {
        AppSettings.setSwitchLanguage(HappyApplication.getContext(), language);
        Locale locale;
        if (language.equals("en")) {
            locale = Locale.US;
        } else if (language.equals("en_GB")) {
            locale = Locale.UK;
        } else if (language.equals("en_CA")) {
            locale = Locale.CANADA;
        } else if (language.equals("hi")) {
            locale = new Locale("hi", "IN");
        } else if (language.equals("bn")) {
            locale = new Locale("bn", "BD");
        } else if (language.equals("fa")) {
            locale = new Locale("fa", "IR");
        } else if (language.equals("ru")) {
            locale = new Locale("ru", "RU");
        } else if (language.equals("tr")) {
            locale = new Locale("tr", "TR");
        } else if (language.equals("in")) {
            locale = new Locale("in", "ID");
        } else if (language.equals("ms")) {
            locale = new Locale("ms", "MY");
        } else if (language.equals("zh")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals("ar")) {
            locale = new Locale("ar", "IQ");
        } else if (language.equals("es")) {
            locale = new Locale("es", "ES");
        } else if (language.equals("pt")) {
            locale = new Locale("pt", "PT");
        } else if (language.equals("th")) {
            locale = new Locale("th", "TH");
        } else if (language.equals("iw")) {
            locale = new Locale("iw", "IL");
        } else if (language.equals("de")) {
            locale = Locale.GERMANY;
        } else if (language.equals("zh-TW")) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else if (language.equals("fr")) {
            locale = Locale.FRANCE;
        } else if (language.equals("ko")) {
            locale = Locale.KOREA;
        } else if (language.equals("vi")) {
            locale = new Locale("vi", "VN");
        } else if (language.equals("it")) {
            locale = Locale.ITALIAN;
        } else if (language.equals("ro")) {
            locale = new Locale("ro", "RO");
        } else if (language.equals("el")) {
            locale = new Locale("el", "GR");
        } else if (language.equals("cs")) {
            locale = new Locale("cs", "CZ");
        } else if (language.equals("hu")) {
            locale = new Locale("hu", "HU");
        } else if (language.equals("sq")) {
            locale = new Locale("sq", "AL");
        } else if (language.equals("ja")) {
            locale = Locale.JAPANESE;
        } else if (language.equals("ml")) {
            locale = new Locale("ml", "IN");
        } else if (language.equals("kn")) {
            // From "kn" to "gu", the locales are built without a country, so region-specific
            // resources are not selected.
            locale = new Locale("kn");
        } else if (language.equals("ta")) {
            locale = new Locale("ta");
        }else if (language.equals("te")) {
            locale = new Locale("te");
        }else if (language.equals("mr")) {
            locale = new Locale("mr");
        }else if (language.equals("bg")) {
            locale = new Locale("bg");
        }else if (language.equals("lv")) {
            locale = new Locale("lv");
        }else if (language.equals("sk")) {
            locale = new Locale("sk");
        }else if (language.equals("hr")) {
            locale = new Locale("hr");
        }else if (language.equals("sr")) {
            locale = new Locale("sr");
        }else if (language.equals("pl")) {
            locale = new Locale("pl");
        }else if (language.equals("nl")) {
            locale = new Locale("nl");
        }else if (language.equals("pa")) {
            locale = new Locale("pa");
        } else if (language.equals("gu")) {
            locale = new Locale("gu");
        } else {
            // Any code not listed, including an empty string, becomes US English; for example "xx"
            // gives Locale.US.
            locale = Locale.US;
        }
        return locale;

    }

    /**
     * 主题设置
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so that the window and any inflated views
        // use it instead of the manifest theme.
        loadingCurrentTheme();
        super.onCreate(savedInstanceState);

        try {
            // Calling getDecorView() creates the decor view if it is missing; any exception from
            // the RTL check or setter is ignored, and the layout keeps its default direction.
            if (ShareUtils.isRtlLanguage(getApplicationContext())) {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        } catch (Exception e) {

        }
    }

    public void loadingCurrentTheme() {
        // A saved value of 1 picks the second style, and every other value, including 0, picks the
        // first.
        int theme = ThemeHelper.getSavedTheme();
        switch (theme) {
            case 0:
                this.setTheme(2131755294);
                break;
            case 1:
                this.setTheme(2131755322);
                break;
            default:
                this.setTheme(2131755294);
                break;
        }
    }


    /**
     * This only stores the code; the current resources keep their locale until an activity is
     * created again and attachBaseContext reads it.
     */
    public void switchLanguage(String language) {
        AppSettings.setSwitchLanguage(HappyApplication.getContext(), language);
    }

    /**
     * This sets configuration.locale directly on this activity's resources. An unknown code leaves
     * the locale unchanged, unlike getSupportLanguage, which falls back to US, but the code is
     * still saved.
     */
    public void switchLanguageOld(String language) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        if (language.equals("en")) {
            configuration.locale = Locale.US;
        } else if (language.equals("en_GB")) {
            configuration.locale = Locale.UK;
        } else if (language.equals("en_CA")) {
            configuration.locale = Locale.CANADA;
        } else if (language.equals("hi")) {
            configuration.locale = new Locale("hi", "IN");
        } else if (language.equals("bn")) {
            configuration.locale = new Locale("bn", "BD");
        } else if (language.equals("fa")) {
            configuration.locale = new Locale("fa", "IR");
        } else if (language.equals("ru")) {
            configuration.locale = new Locale("ru", "RU");
        } else if (language.equals("tr")) {
            configuration.locale = new Locale("tr", "TR");
        } else if (language.equals("in")) {
            configuration.locale = new Locale("in", "ID");
        } else if (language.equals("ms")) {
            configuration.locale = new Locale("ms", "MY");
        } else if (language.equals("zh")) {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals("ar")) {
            configuration.locale = new Locale("ar", "IQ");
        } else if (language.equals("es")) {
            configuration.locale = new Locale("es", "ES");
        } else if (language.equals("pt")) {
            configuration.locale = new Locale("pt", "PT");
        } else if (language.equals("th")) {
            configuration.locale = new Locale("th", "TH");
        } else if (language.equals("iw")) {
            configuration.locale = new Locale("iw", "IL");
        } else if (language.equals("de")) {
            configuration.locale = Locale.GERMANY;
        } else if (language.equals("zh-TW")) {
            configuration.locale = Locale.TRADITIONAL_CHINESE;
        } else if (language.equals("fr")) {
            configuration.locale = Locale.FRANCE;
        } else if (language.equals("ko")) {
            configuration.locale = Locale.KOREA;
        } else if (language.equals("vi")) {
            configuration.locale = new Locale("vi", "VN");
        } else if (language.equals("it")) {
            configuration.locale = Locale.ITALIAN;
        } else if (language.equals("ro")) {
            configuration.locale = new Locale("ro", "RO");
        } else if (language.equals("el")) {
            configuration.locale = new Locale("el", "GR");
        } else if (language.equals("cs")) {
            configuration.locale = new Locale("cs", "CZ");
        } else if (language.equals("hu")) {
            configuration.locale = new Locale("hu", "HU");
        } else if (language.equals("sq")) {
            configuration.locale = new Locale("sq", "AL");
        } else if (language.equals("ja")) {
            configuration.locale = Locale.JAPANESE;
        } else if (language.equals("ml")) {
            configuration.locale = new Locale("ml", "IN");
        } else if (language.equals("kn")) {
            configuration.locale = new Locale("kn");
        } else if (language.equals("ta")) {
            configuration.locale = new Locale("ta");
        }else if (language.equals("te")) {
            configuration.locale = new Locale("te");
        }else if (language.equals("mr")) {
            configuration.locale = new Locale("mr");
        }else if (language.equals("bg")) {
            configuration.locale = new Locale("bg");
        }else if (language.equals("lv")) {
            configuration.locale = new Locale("lv");
        }else if (language.equals("sk")) {
            configuration.locale = new Locale("sk");
        }else if (language.equals("hr")) {
            configuration.locale = new Locale("hr");
        }else if (language.equals("sr")) {
            configuration.locale = new Locale("sr");
        }else if (language.equals("pl")) {
            configuration.locale = new Locale("pl");
        }else if (language.equals("nl")) {
            configuration.locale = new Locale("nl");
        }else if (language.equals("pa")) {
            configuration.locale = new Locale("pa");
        }else if (language.equals("gu")) {
            configuration.locale = new Locale("gu");
        }

        // The resources are updated before the code is stored, so views inflated afterwards in
        // this activity use the new locale.
        resources.updateConfiguration(configuration, displayMetrics);
        AppSettings.setSwitchLanguage(HappyApplication.getContext(), language);
    }

}

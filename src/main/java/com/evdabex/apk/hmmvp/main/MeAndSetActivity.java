/*
 * Builds the account screen: the signed-in user's or guest's name, ad-free time left, badges for
 * unread messages and favourites, and links to web pages, downloads, the installer list, settings
 * and an update check. initView looks up and styles every view, reads launch extras and registers
 * this activity as the one click listener, which onClick dispatches by view id. onStart registers
 * with EventBus and, for a signed-in user, posts a UserChangedEvent that onMessageEvent handles by
 * refreshing the profile, ad-free info and unread count. onResume re-reads counts that other
 * screens change in HappyApplication. The purchase result launcher is registered in onCreate,
 * before the activity starts, as androidx requires, and a result of 666 reloads the ad-free info.
 */
package com.evdabex.apk.hmmvp.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import app.download2.GarroDorLoader;
import app.download2.UserIdCallback;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.bean.UpdateInfo;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.bean.Visitor;
import com.evdabex.apk.customview.CircleImageView;
import com.evdabex.apk.customview.countdownview.CountdownView;
import com.evdabex.apk.hmmvp.allfunction.SettingActivity;
import com.evdabex.apk.hmmvp.allfunction.downloads.DownloadActivity;
import com.evdabex.apk.hmmvp.allfunction.membership.buy.WebViewBuyVipActivity;
import com.evdabex.apk.hmmvp.community.WebViewActivity;
import com.evdabex.apk.hmmvp.community.myreplies.view.MyreplyActivity;
import com.evdabex.apk.hmmvp.usersystem.changefb.view.ChangeFbUserActvity;
import com.evdabex.apk.hmmvp.usersystem.collect.MyCollectActivity;
import com.evdabex.apk.hmmvp.usersystem.login.view.LogInActivity;
import com.evdabex.apk.hmmvp.usersystem.message.MessageCountHelper;
import com.evdabex.apk.hmmvp.usersystem.message.MessagesActivity;
import com.evdabex.apk.hmmvp.usersystem.user.view.MyReviewsActivity;
import com.evdabex.apk.hmmvp.usersystem.user.view.UserActivity;

import app.update.ManualCheckListener;
import app.update.UpdateManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.stats.FirebaseEventLogger;
import app.stats.ThemeHelper;

import org.greenrobot.eventbus.ThreadMode;

import app.util3.AppSettings;
import app.util3.DeviceUtils;
import app.util3.FontUtils;
import app.util3.ImageLoader2;
import app.util3.NetworkUtil;
import app.util3.ShareUtils;

import app.vip.VipManager;
import app.vip.VipResultListener;

import app.user.AdCallback;

import event.UserChangedEvent;

/**
 * One OnClickListener serves every tappable view, so adding a tappable view means setting this
 * listener in initView and adding its id to the chain in onClick.
 */
public class MeAndSetActivity extends HappyBaseActivity implements View.OnClickListener {
    private TextView tv_message_count, tv_collect_count;
    private TextView tv_nickname, tv_checkupdate, adfreeexpire, buyvip_price;
    private LinearLayout ll_vipll, fl_changebt, ll_xbapk, ll_downloading, ll_downloaded, ll_unreviewed;
    private Button bt_go_login;
    private TextView tv_hmcom, tv_request, tv_upload, tv_feedback, tv_share;
    private TextView tv_official, tv_dmca, tv_privacy_policy;
    private FrameLayout fl_official;
    private LinearLayout ll_facebook;
    private ImageView iv_settings, iv_nologin, iv_black;
    private CountdownView vip_expire_time;
    private TextView vip_expire_time_big;
    private CircleImageView iv_login;
    /**
     * True while no ad-free fetch is in flight; loadAdFreeInfo clears it before fetching and the
     * callback sets it back, so overlapping calls start at most one request.
     */
    private boolean loadDataTime = true;
    /**
     * Last favourite count read from the user or visitor; when both are null it keeps its previous
     * value, so the badge shows the old count.
     */
    private int favouriteUpdate = 0;
    /**
     * Assigned in onCreate; onClick checks it for null before starting the purchase page.
     */
    private ActivityResultLauncher<Intent> activityResultLauncher;

    /**
     * Skips the fetch while one is pending or when there is neither a user nor a visitor. On a
     * true result it picks the name and expiry from the user first, else the visitor. An expiry of
     * zero or less hides the VIP row. An expiry longer than one day shows the big text, whose
     * placeholder X is replaced by the secondsToDays result (for example "3"). A shorter expiry
     * shows the countdown view instead.
     */
    private void loadAdFreeInfo() {
        if (loadDataTime && (HappyApplication.currentVisitor != null || HappyApplication.currentUser != null)) {
                loadDataTime = false;
            VipManager.fetchVipInfo(new VipResultListener() {
                @Override
                public void onResponse(boolean result) {
                    try {
                        // The flag is reset before any view work, so a throw in the view updates
                        // below does not block later fetches.
                        loadDataTime = true;
                        // A false result changes no view; the null check covers a callback that
                        // arrives before initView has run.
                        if (result && vip_expire_time != null) {
                            // With neither a user nor a visitor these defaults blank the nickname
                            // and, with zero expiry, hide the VIP row.
                            String name = "";
                            int vipexpiretime = 0;
                            if (HappyApplication.currentUser != null) {
                                name = HappyApplication.currentUser.getUsername();
                                vipexpiretime = HappyApplication.currentUser.getVIPExpireTime();
                            } else if (HappyApplication.currentVisitor != null) {
                                // Guests are shown with a "Guest-" prefix, the same format
                                // initView and onMessageEvent use.
                                name = "Guest-" + HappyApplication.currentVisitor.getVisitorname();
                                vipexpiretime = HappyApplication.currentVisitor.getVvipexpiretime();
                            }
                            tv_nickname.setText(name);
                            if (vipexpiretime > 0) {
                                ll_vipll.setVisibility(View.VISIBLE);
                                // Only one of the two expiry views is visible at a time; each
                                // branch sets both visibilities so switching between day text and
                                // countdown leaves no stale view.
                                if (VipManager.isOverOneDay(vipexpiretime)) {
                                    vip_expire_time_big.setVisibility(View.VISIBLE);
                                    vip_expire_time.setVisibility(View.GONE);
                                    String adFreeTime = getResources().getString(R.string.tip_Ad_expires);
                                    // Only a capital X in the resource string is replaced, and
                                    // every occurrence of it is.
                                    adFreeTime = adFreeTime.replace("X", VipManager.secondsToDays(vipexpiretime));
                                    vip_expire_time_big.setText(adFreeTime);
                                } else {
                                    vip_expire_time_big.setVisibility(View.GONE);
                                    // Less than a day left shows the live countdown view in place
                                    // of the day text.
                                    vip_expire_time.setVisibility(View.VISIBLE);
                                    vip_expire_time.f();
                                    vip_expire_time.g(vipexpiretime, name);
                                }
                            } else {
                                ll_vipll.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception exception) {
                    }
                }
            });
        }
    }

    /**
     * A launch intent with any non-null "autoenter" extra acts as a tap on the installer row, so
     * it goes through the same permission checks as a real tap. initView calls it last, after
     * ll_xbapk has its listener; performClick before setOnClickListener would find no listener and
     * do nothing.
     */
    private void xapkCallback(Intent intent) {
        if (intent != null && intent.getStringExtra("autoenter") != null) {
            if (ll_xbapk != null) {
                ll_xbapk.performClick();
            }
        }
    }

    /**
     * The update check runs through three callbacks sharing mProgressDialog: onPreExecute shows a
     * loading dialog, then either onUpdateFound or onNoUpdate dismisses it. A found update with
     * flag 1 hands the info to HomeActivity and closes this screen; any other flag value shows the
     * update manager's error dialog. Each step first checks that the activity is still alive, so
     * no dialog is shown or dismissed on a finishing activity.
     */
    public void checkIsHaveNewVersion() {
        UpdateManager.startManualCheck(new ManualCheckListener() {
            @Override
            public void onPreExecute() {
                // An old dialog is dismissed and cleared first, so repeated taps on the check row
                // do not stack dialogs.
                if (mProgressDialog != null && DeviceUtils.isActivityAlive(MeAndSetActivity.this)) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (DeviceUtils.isActivityAlive(MeAndSetActivity.this)) {
                    // A null title shows only the message text.
                    mProgressDialog = ProgressDialog.show(MeAndSetActivity.this, null, getString(R.string.loadingstory));
                }
            }

            @Override
            public void onUpdateFound(UpdateInfo info) {
                if (mProgressDialog != null && DeviceUtils.isActivityAlive(MeAndSetActivity.this)) {
                    mProgressDialog.dismiss();
                }
                // Read before the alive check; only the value 1 counts as a new version.
                int checkUerInfo = info.getHaveNewVersion();
                if (DeviceUtils.isActivityAlive(MeAndSetActivity.this)) {
                    if (checkUerInfo == 1) {
                        Intent intent = new Intent(MeAndSetActivity.this, HomeActivity.class);
                        // The extra key is spelled "uodate_bean" and HomeActivity must read it
                        // under that exact key.
                        intent.putExtra("uodate_bean", info);
                        startActivity(intent);
                        // This screen closes without animation once HomeActivity takes over
                        // showing the update.
                        finishNoAnimation();
                    }else {
                        UpdateManager.showErrorDialog(MeAndSetActivity.this);
                    }
                }
            }

            @Override
            public void onNoUpdate() {
                // Dismissed but not set to null; the next onPreExecute dismisses it again before
                // showing a new one.
                if (mProgressDialog != null && DeviceUtils.isActivityAlive(MeAndSetActivity.this)) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Shared by the update-check callbacks; only onPreExecute creates it or sets it to null.
     */
    private ProgressDialog mProgressDialog = null;


    @Override
    protected void initView() {
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_meandsetactivity);
        // One typeface is loaded once and reused for every label on the screen.
        Typeface roboto = FontUtils.loadRobotoTypeface();
        TextView tv_me = findViewById(R.id.tv_me);
        tv_me.setTypeface(roboto, Typeface.BOLD);

        LinearLayout ll_message = findViewById(R.id.ll_message);
        ll_message.setOnClickListener(this);
        tv_message_count = findViewById(R.id.tv_message_count);
        tv_message_count.setTypeface(roboto);
        TextView tv_message_text = findViewById(R.id.tv_message_text);
        tv_message_text.setTypeface(roboto);

        LinearLayout ll_myreviews = findViewById(R.id.ll_myreviews);
        ll_myreviews.setOnClickListener(this);
        TextView tv_myreview_icon = findViewById(R.id.tv_myreview_icon);
        tv_myreview_icon.setTypeface(roboto);

        FrameLayout fl_collect = findViewById(R.id.fl_collect);
        fl_collect.setOnClickListener(this);
        tv_collect_count = findViewById(R.id.tv_collect_count);
        TextView tv_collect_icon = findViewById(R.id.tv_collect_icon);
        tv_collect_icon.setTypeface(roboto);
        tv_collect_count.setTypeface(roboto);
        // The favourite badge follows the same rule as onResume: the user's count wins, else the
        // visitor's. For example, a count of 5 shows "5", while 0 hides the badge.
        User user = HappyApplication.currentUser;
        if (user != null) {
            favouriteUpdate = user.getFavourite();
        } else {
            Visitor visitor = HappyApplication.currentVisitor;
            if (visitor != null) {
                favouriteUpdate = visitor.getFavCount();
            }
        }
        if (favouriteUpdate > 0) {
            tv_collect_count.setText(favouriteUpdate + "");
            tv_collect_count.setVisibility(View.VISIBLE);
        } else {
            tv_collect_count.setVisibility(View.GONE);
        }

        LinearLayout ll_my_repiy = findViewById(R.id.ll_my_repiy);
        ll_my_repiy.setOnClickListener(this);
        TextView ll_my_repiy_icon = findViewById(R.id.ll_my_repiy_icon);
        ll_my_repiy_icon.setTypeface(roboto);

        TextView tv_what_vip = findViewById(R.id.tv_what_vip);
        tv_what_vip.setTypeface(roboto);
        tv_what_vip.setOnClickListener(this);

        // iv_nologin and iv_login are the two avatar views; onMessageEvent shows exactly one of
        // them depending on whether a user is signed in.
        iv_nologin = findViewById(R.id.iv_nologin);
        iv_nologin.setOnClickListener(this);

        iv_login = findViewById(R.id.iv_login);
        iv_login.setOnClickListener(this);
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_nickname.setTypeface(roboto, Typeface.BOLD);
        tv_nickname.setOnClickListener(this);

        iv_settings = findViewById(R.id.iv_settings);
        iv_settings.setOnClickListener(this);
        iv_black = findViewById(R.id.iv_black);
        iv_black.setOnClickListener(this);
        bt_go_login = findViewById(R.id.bt_go_login);
        bt_go_login.setOnClickListener(this);

        fl_official = findViewById(R.id.fl_official);
        fl_official.setOnClickListener(this);
        tv_hmcom = findViewById(R.id.tv_hmcom);
        tv_hmcom.setTypeface(roboto, Typeface.BOLD);
        // The same official website string is the base URL for every page link opened in onClick.
        tv_hmcom.setText(AppSettings.getOfficialWebsite());
        tv_official = findViewById(R.id.tv_official);
        tv_official.setTypeface(roboto);
        tv_request = findViewById(R.id.tv_request);
        tv_request.setTypeface(roboto);
        tv_request.setOnClickListener(this);
        tv_upload = findViewById(R.id.tv_upload);
        tv_upload.setTypeface(roboto);
        tv_upload.setOnClickListener(this);

        tv_feedback = findViewById(R.id.tv_feedback);
        tv_feedback.setTypeface(roboto);
        tv_feedback.setOnClickListener(this);
        tv_share = findViewById(R.id.tv_share);
        tv_share.setTypeface(roboto);
        tv_share.setOnClickListener(this);

        tv_dmca = findViewById(R.id.tv_dmca);
        tv_dmca.setTypeface(roboto);
        tv_dmca.setOnClickListener(this);

        tv_dmca = findViewById(R.id.tv_dmca);
        tv_dmca.setTypeface(roboto);
        tv_dmca.setOnClickListener(this);
        tv_privacy_policy = findViewById(R.id.tv_privacy_policy);
        tv_privacy_policy.setTypeface(roboto);
        tv_privacy_policy.setOnClickListener(this);

        TextView tv_telegram = findViewById(R.id.tv_telegram);
        tv_telegram.setTypeface(roboto, Typeface.BOLD);
        ll_facebook = findViewById(R.id.ll_facebook);
        ll_facebook.setOnClickListener(this);
        TextView tv_unreviewed_count = findViewById(R.id.tv_unreviewed_count);
        tv_unreviewed_count.setTypeface(roboto);

        // The change-account button starts hidden and appears only when the launch intent carries
        // change_fb equal to 1; onResume hides it again once there is no Facebook user.
        fl_changebt = findViewById(R.id.fl_changebt);
        fl_changebt.setOnClickListener(this);
        fl_changebt.setVisibility(View.GONE);

        TextView tv_reviewed_count = findViewById(R.id.tv_reviewed_count);
        tv_reviewed_count.setTypeface(roboto);
        // The reviewed count is drawn underlined through its paint flags.
        tv_reviewed_count.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        tv_unreviewed_count.setVisibility(View.GONE);
        // Two launch extras drive the screen: showUnreview_tip above zero shows that number on the
        // unreviewed badge, and change_fb equal to 1 reveals the change-account button. Both
        // default to 0 when absent.
        Intent intent = getIntent();
        if (intent != null) {
            int showUnrevewitem = intent.getIntExtra("showUnreview_tip", 0);
            int changeFbUser = intent.getIntExtra("change_fb", 0);
            if (showUnrevewitem > 0) {
                tv_unreviewed_count.setVisibility(View.VISIBLE);
                tv_unreviewed_count.setText(showUnrevewitem + "");
            }
            if (changeFbUser == 1) {
                fl_changebt.setVisibility(View.VISIBLE);
            }
        }
        TextView tv_apk_version = findViewById(R.id.tv_apk_version);
        tv_apk_version.setTypeface(roboto);
        // The version label reads the version name through the application context, not this
        // activity.
        tv_apk_version.setText("EvdaBex version: " + DeviceUtils.getVersionName(HappyApplication.getInstance()));
        TextView tv_vip_before = findViewById(R.id.tv_vip_before);
        tv_vip_before.setTypeface(roboto, Typeface.BOLD);
        tv_checkupdate = findViewById(R.id.tv_checkupdate);
        tv_checkupdate.setTypeface(roboto);
        //检查更新
        tv_checkupdate.setOnClickListener(this::onClick);
        ll_vipll = findViewById(R.id.ll_vip);
        vip_expire_time_big = findViewById(R.id.vip_expire_time_big);
        vip_expire_time_big.setVisibility(View.GONE);
        vip_expire_time = findViewById(R.id.vip_expire_time);
        // Resolves the theme's normal text colour attribute, falling back to the given colour
        // resource, so the countdown matches the current theme.
        int rescource = ThemeHelper.resolveThemeColor(HappyApplication.getInstance(), R.attr.myColorTextNomal, R.color.myColortext_nomal);
        vip_expire_time.setMyTextCor(rescource);
        vip_expire_time.setTextSize(32);
        vip_expire_time_big.setTypeface(roboto, Typeface.BOLD);
        vip_expire_time.setTypeface(roboto, Typeface.BOLD);
        adfreeexpire = findViewById(R.id.adfreeexpire);
        adfreeexpire.setTypeface(roboto, Typeface.BOLD);
        buyvip_price = findViewById(R.id.buyvip_price);
        buyvip_price.setTypeface(roboto, Typeface.BOLD);
        buyvip_price.setOnClickListener(this);
        // The initial nickname prefers the signed-in user, then the guest; with neither, the
        // layout's own text stays until onMessageEvent or loadAdFreeInfo sets it.
        if (HappyApplication.currentUser != null) {
            String name = HappyApplication.currentUser.getUsername();
            tv_nickname.setText(name);
        } else if (HappyApplication.currentVisitor != null) {
            String name = "Guest-" + HappyApplication.currentVisitor.getVisitorname();
            tv_nickname.setText(name);
        }
        //install
        ll_xbapk = findViewById(R.id.ll_xbapk);
        ll_downloading = findViewById(R.id.ll_downloading);
        ll_downloaded = findViewById(R.id.ll_downloaded);
        ll_unreviewed = findViewById(R.id.ll_unreviewed);

        ll_xbapk.setOnClickListener(this);
        ll_downloading.setOnClickListener(this);
        ll_downloaded.setOnClickListener(this);
        ll_unreviewed.setOnClickListener(this);
        // Runs last so that ll_xbapk already has its click listener when performClick is called.
        xapkCallback(intent);
    }

    @Override
    public void onClick(View v) {
        // Ids are compared in an if-else chain; each branch handles exactly one view, except the
        // three avatar and login views, which share one branch.
        int id = v.getId();
        if (id == R.id.iv_black) {
                // The back arrow closes the screen with the same animation as the hardware back
                // key in onKeyDown.
                finishHaveAnimation();
        } else if (id == R.id.iv_settings) {
                startActivity(new Intent(HappyApplication.getInstance(), SettingActivity.class));
                overridePendingTransition(R.anim.slide_right_to_left_ani, R.anim.slide_left_to_right_ani);
        } else if (id == R.id.bt_go_login || id == R.id.iv_login || id == R.id.iv_nologin) {
                // A signed-in user opens the profile screen with the User object passed as
                // "tp_user"; otherwise the login screen opens. The branch also logs which path was
                // taken.
                if (HappyApplication.currentUser != null) {
                    FirebaseEventLogger.logEventNoParams("leftside_user_click");
                    Intent userinent = new Intent(HappyApplication.getInstance(), UserActivity.class);
                    userinent.putExtra("tp_user", HappyApplication.currentUser);
                    startActivity(userinent);
                    overridePendingTransition(R.anim.slide_right_to_left_ani, R.anim.slide_left_to_right_ani);
                } else {
                    FirebaseEventLogger.logEventNoParams("leftside_login_click");
                    startActivity(new Intent(HappyApplication.getInstance(), LogInActivity.class));
                    overridePendingTransition(R.anim.slide_right_to_left_ani, R.anim.slide_left_to_right_ani);
                }
        } else if (id == R.id.fl_official) {
                FirebaseEventLogger.logEventNoParams("leftside_website_click");
                // Opened in an external app through ACTION_VIEW; any exception, such as no app to
                // handle the URL, is swallowed and the tap does nothing.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(AppSettings.getOfficialWebsite());
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception exception) {
                }
        } else if (id == R.id.tv_what_vip) {
                Intent intent = new Intent(HappyApplication.getInstance(), WebViewActivity.class);
                // This page opens inside the app's WebViewActivity rather than an external
                // browser, with "what_vip" telling that screen which page it shows.
                intent.putExtra("viewlink", AppSettings.getOfficialWebsite() + "/what-is-vip.html");
                intent.putExtra("what_vip", true);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_to_left_ani, R.anim.slide_left_to_right_ani);
        } else if (id == R.id.tv_request) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // Each external page is built by appending a fixed path to the official
                    // website base, for example base plus "/mod-request.html".
                    Uri content_url = Uri.parse(AppSettings.getOfficialWebsite() + "/mod-request.html");
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception exception) {
                }
        } else if (id == R.id.tv_upload) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(AppSettings.getOfficialWebsite() + "/mod-upload.html");
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception exception) {
                }
        } else if (id == R.id.tv_feedback) {
                // Feedback is sent only once the user id arrives through the callback, and that id
                // is passed along with the feedback.
                GarroDorLoader.loadUserId(new UserIdCallback() {
                    @Override
                    public void onUserId(String uid) {
                        ShareUtils.sendFeedbackWithPermission(MeAndSetActivity.this, uid);
                    }
                });
        } else if (id == R.id.tv_dmca) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(AppSettings.getOfficialWebsite() + "/dmca.html");
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception exception) {
                }
        } else if (id == R.id.tv_privacy_policy) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(AppSettings.getOfficialWebsite() + "/privacy-policy-1.html");
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception exception) {
                }
        } else if (id == R.id.tv_share) {
                FirebaseEventLogger.logEventNoParams("leftside_share_click");
                ShareUtils.shareApp(MeAndSetActivity.this);
        } else if (id == R.id.ll_facebook) {
                FirebaseEventLogger.logEventNoParams("leftside_telegram_click");
                // Opens a fixed channel URL in an external app; as with the other links, a failure
                // to start it is ignored.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("https://t.me/examplechannel");
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception exception) {
                }
        } else if (id == R.id.tv_checkupdate) {
                checkIsHaveNewVersion();
        } else if (id == R.id.fl_changebt) {
                // Only a signed-in user can switch accounts; the current username is passed and
                // this screen finishes, so going back from the switch screen does not return here.
                if (HappyApplication.currentUser != null) {
                    Intent intent = new Intent(MeAndSetActivity.this, ChangeFbUserActvity.class);
                    intent.putExtra("fb_username", HappyApplication.currentUser.getUsername());
                    startActivity(intent);
                    finish();
                    startActivityAnimation();
                }
        } else if (id == R.id.tv_nickname) {
                // Only guests copy their visitor name to the clipboard by tapping the nickname;
                // for a signed-in user the tap does nothing.
                if (HappyApplication.currentUser == null && HappyApplication.currentVisitor != null) {
                    ShareUtils.copyToClipboard(HappyApplication.currentVisitor.getVisitorname(), HappyApplication.getInstance().getResources().getString(R.string.ss210));
                }
        } else if (id == R.id.buyvip_price) {
                // A signed-in user opens the purchase page through the launcher, so its result
                // code returns to the callback registered in onCreate. Guests are sent to login
                // first.
                try {
                    if (HappyApplication.currentUser != null) {
                        if (activityResultLauncher != null) {
                            Intent intent = new Intent(MeAndSetActivity.this, WebViewBuyVipActivity.class);
                            activityResultLauncher.launch(intent);
                            overridePendingTransition(R.anim.slide_right_to_left_ani, R.anim.slide_left_to_right_ani);
                        }
                    } else {
                        startActivity(new Intent(HappyApplication.getInstance(), LogInActivity.class));
                        overridePendingTransition(R.anim.slide_right_to_left_ani, R.anim.slide_left_to_right_ani);
                    }
                } catch (Exception exception) {
                }
        } else if (id == R.id.ll_message) {
                // The shared unread count is zeroed before the messages screen opens, so the badge
                // is hidden when onResume runs on return.
                HappyApplication.getInstance().unreadMessageCount = 0;
                startActivity(new Intent(MeAndSetActivity.this, MessagesActivity.class));
                startActivityAnimation();
        } else if (id == R.id.ll_myreviews) {
                startActivity(new Intent(MeAndSetActivity.this, MyReviewsActivity.class));
                startActivityAnimation();
        } else if (id == R.id.ll_my_repiy) {
                startActivity(new Intent(MeAndSetActivity.this, MyreplyActivity.class));
                startActivityAnimation();
        } else if (id == R.id.fl_collect) {
                startActivity(new Intent(MeAndSetActivity.this, MyCollectActivity.class));
                startActivityAnimation();
        } else if (id == R.id.ll_downloading) {
                FirebaseEventLogger.logEventNoParams("leftside_manager_click");
                // Opening the manager clears the shared download counter kept on the application.
                HappyApplication.getInstance().downloadCount = 0;
                startActivity(new Intent(HappyApplication.getInstance(), DownloadActivity.class));
                overridePendingTransition(R.anim.slide_right_to_left_ani, R.anim.slide_left_to_right_ani);
        } else if (id == R.id.ll_downloaded) {
                Intent downdone = new Intent(getApplicationContext(), DownloadActivity.class);
                // The extra key "comlpeted" is spelled this way; the download screen must read the
                // same spelling to open on finished downloads.
                downdone.putExtra("comlpeted", true);
                startActivity(downdone);
                startActivityAnimation();
        } else if (id == R.id.ll_unreviewed) {
                Intent downdone = new Intent(getApplicationContext(), DownloadActivity.class);
                // "install_ed" selects the installed view of the same download screen.
                downdone.putExtra("install_ed", true);
                startActivity(downdone);
                startActivityAnimation();
        } else if (id == R.id.ll_xbapk) {
                FirebaseEventLogger.logEventNoParams("xapks_click_installer");
                // On Android 11 and later the installer list needs both all-files access, checked
                // through Environment.isExternalStorageManager, and NetworkUtil's permission
                // check. If either is missing, the request flow runs and the list opens only from
                // onGranted. A refusal opens nothing from here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager() && NetworkUtil.hasPermission(MeAndSetActivity.this)) {
                        Intent xintent = new Intent(HappyApplication.getInstance(), XBapkListActivity.class);
                        startActivity(xintent);
                        overridePendingTransition(R.anim.slide_right_to_left_ani, R.anim.slide_left_to_right_ani);
                        FirebaseEventLogger.logEventNoParams("xapks_enter_installer");
                    } else {
                        NetworkUtil.requestManageStoragePermission(MeAndSetActivity.this, new NetworkUtil.LoginCallback() {
                            @Override
                            public void onGranted() {
                                if (Build.VERSION.SDK_INT >= (Build.VERSION_CODES.S)) {
                                    Intent xintent = new Intent(HappyApplication.getInstance(), XBapkListActivity.class);
                                    startActivity(xintent);
                                    overridePendingTransition(R.anim.slide_right_to_left_ani, R.anim.slide_left_to_right_ani);
                                    FirebaseEventLogger.logEventNoParams("xapks_enter_installer");
                                } else {
                                    Intent xintent = new Intent(HappyApplication.getInstance(), XBapkListActivity.class);
                                    startActivity(xintent);
                                    overridePendingTransition(R.anim.slide_right_to_left_ani, R.anim.slide_left_to_right_ani);
                                    FirebaseEventLogger.logEventNoParams("xapks_enter_installer");
                                }

                            }
                        });
                    }
                } else {
                    // Before Android 11 only NetworkUtil's permission check applies, and it is
                    // checked against the application context.
                    if (NetworkUtil.hasPermission(HappyApplication.getInstance())) {
                        Intent xintent = new Intent(HappyApplication.getInstance(), XBapkListActivity.class);
                        startActivity(xintent);
                        overridePendingTransition(R.anim.slide_right_to_left_ani, R.anim.slide_left_to_right_ani);
                        FirebaseEventLogger.logEventNoParams("xapks_enter_installer");
                    } else {
                        NetworkUtil.requestPermission(MeAndSetActivity.this, new NetworkUtil.LoginCallback() {
                            @Override
                            public void onGranted() {
                                Intent xintent = new Intent(HappyApplication.getInstance(), XBapkListActivity.class);
                                startActivity(xintent);
                                overridePendingTransition(R.anim.slide_right_to_left_ani, R.anim.slide_left_to_right_ani);
                                FirebaseEventLogger.logEventNoParams("xapks_enter_installer");
                            }
                        });
                    }
                }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The launcher has to be registered here, before the activity reaches STARTED; registering
        // it later in a click handler would throw.
        super.onCreate(savedInstanceState);
        // The purchase page returns 666 when the ad-free info should be reloaded
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    int resultCode = result.getResultCode();
                    if (resultCode == 666) {
                        loadAdFreeInfo();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Mirrors the isRegistered guard in onStart, so this activity is unregistered only if it
        // was registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so only the animated finish runs and the
        // default back handling does not.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishHaveAnimation();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * MAIN delivery means the view updates below run on the UI thread, even when the event is
     * posted from elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserChangedEvent event) {
        if (event != null) {
            User user = event.getUser();
            // With a user, the name, logged-in label and remote avatar are shown. A null user
            // means signed out: the guest avatar and name return, and currentUser is cleared so
            // the rest of the app sees no user.
            if (user != null) {
                tv_nickname.setText(user.getUsername());
                bt_go_login.setText(getResources().getText(R.string.logged));
                iv_nologin.setVisibility(View.GONE);
                iv_login.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(MeAndSetActivity.this, user.getPhoto(), iv_login);
            } else {
                iv_nologin.setVisibility(View.VISIBLE);
                iv_login.setVisibility(View.GONE);
                String name = "";
                if (HappyApplication.currentVisitor != null) {
                    name = "Guest-" + HappyApplication.currentVisitor.getVisitorname();
                }
                tv_nickname.setText(name);
                bt_go_login.setText(getResources().getText(R.string.login));
                HappyApplication.currentUser = null;
            }
            // Both paths reload ad-free info and the unread count; the badge stays hidden until
            // the count loads.
            loadAdFreeInfo();
            HappyApplication.getInstance().unreadMessageCount = 0;
            tv_message_count.setVisibility(View.INVISIBLE);
            MessageCountHelper.loadUnreadCount(new AdCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    // On failure the badge stays invisible; on success it shows the count only
                    // when it is above zero.
                    if (isSuccess && tv_message_count != null) {
                        if (HappyApplication.getInstance().unreadMessageCount > 0) {
                            tv_message_count.setVisibility(View.VISIBLE);
                            tv_message_count.setText("" + HappyApplication.getInstance().unreadMessageCount);
                        } else {
                            tv_message_count.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unread count is shared state that the messages screen and onMessageEvent change, so
        // it is re-read on every return to this screen.
        if (tv_message_count != null) {
            if (HappyApplication.getInstance().unreadMessageCount > 0) {
                tv_message_count.setVisibility(View.VISIBLE);
                tv_message_count.setText("" + HappyApplication.getInstance().unreadMessageCount);
            } else {
                tv_message_count.setVisibility(View.INVISIBLE);
            }
        }
        if (fl_changebt != null && fl_changebt.getVisibility() == View.VISIBLE) {
            // The change-account button is hidden once there is no user or the user's Facebook
            // flag is 0; it is never shown again here, since only the launch extra in initView
            // reveals it.
            if (HappyApplication.currentUser == null || HappyApplication.currentUser.getFaceBookUser() == 0) {
                fl_changebt.setVisibility(View.GONE);
            }
        }
        // Same favourite rule as initView, re-run because the favourites screen can change the
        // count while this screen is in the background.
        if (tv_collect_count != null) {
            User user = HappyApplication.currentUser;
            if (user != null) {
                favouriteUpdate = user.getFavourite();
            } else {
                Visitor visitor = HappyApplication.currentVisitor;
                if (visitor != null) {
                    favouriteUpdate = visitor.getFavCount();
                }
            }
            if (favouriteUpdate > 0) {
                tv_collect_count.setText(favouriteUpdate + "");
                tv_collect_count.setVisibility(View.VISIBLE);
            } else {
                tv_collect_count.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration and the refresh below run only while this activity is not yet registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            if (HappyApplication.currentUser != null) {
                // For a signed-in user, posting the current user makes onMessageEvent refresh the
                // profile, ad-free info and unread count through one path. Other subscribers to
                // UserChangedEvent receive this post too.
                EventBus.getDefault().post(new UserChangedEvent(HappyApplication.currentUser));
            } else {
                // For a guest no event is posted, so only the unread count is refreshed here; the
                // ad-free info is not loaded on this path.
                HappyApplication.getInstance().unreadMessageCount = 0;
                tv_message_count.setVisibility(View.INVISIBLE);
                MessageCountHelper.loadUnreadCount(new AdCallback() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        if (isSuccess && tv_message_count != null) {
                            if (HappyApplication.getInstance().unreadMessageCount > 0) {
                                tv_message_count.setVisibility(View.VISIBLE);
                                tv_message_count.setText("" + HappyApplication.getInstance().unreadMessageCount);
                            } else {
                                tv_message_count.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
            }
        }
    }

}

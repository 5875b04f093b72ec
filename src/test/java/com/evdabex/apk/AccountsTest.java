/*
 * Robolectric tests of accounts and the Me screens: sign-in, registration, password reset, profile
 * edits, my reviews and posts, messages, settings, the VIP purchase and switching to another
 * Facebook account, each driven through its screens against TestServer and its seed. Results are
 * read from the static HappyApplication.currentUser and currentVisitor, from UserDatabase and from
 * the shadows of started activities. Every wait goes through HomeListsTest.await, and logIn,
 * register and step wrap the flows the tests repeat, each ending once its request has answered.
 * Static sign-in state is reset around each test because it outlives the test that set it.
 */
package com.evdabex.apk;

import static com.evdabex.apk.HomeListsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.adapter.reviews.MyReviewsListMyAdapter;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.bean.MessageBuffer;
import com.evdabex.apk.bean.User;
import com.evdabex.apk.bean.community.CommunityBean;
import com.evdabex.apk.hmmvp.allfunction.SettingActivity;
import com.evdabex.apk.hmmvp.allfunction.appcontent.ScreenHotActivityTwo;
import com.evdabex.apk.hmmvp.allfunction.membership.buy.WebViewBuyVipActivity;
import com.evdabex.apk.hmmvp.main.HomeActivity;
import com.evdabex.apk.hmmvp.main.MeAndSetActivity;
import com.evdabex.apk.hmmvp.community.sendpost.view.SendPostActivity;
import com.evdabex.apk.hmmvp.usersystem.changefb.view.ChangeFbUserActvity;
import com.evdabex.apk.hmmvp.usersystem.fbsignuplogin.view.FbSignupActivity;
import com.evdabex.apk.hmmvp.usersystem.login.view.LogInActivity;
import com.evdabex.apk.hmmvp.usersystem.message.MessageCountHelper;
import com.evdabex.apk.hmmvp.usersystem.message.MessagesActivity;
import com.evdabex.apk.hmmvp.usersystem.resetpassword.view.ResetPasswordActivity;
import com.evdabex.apk.hmmvp.usersystem.user.view.MyPostsActivity;
import com.evdabex.apk.hmmvp.usersystem.user.view.MyReviewsActivity;
import com.evdabex.apk.hmmvp.usersystem.user.view.UserActivity;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import app.account.AccountRecoveryTasks;
import app.register.RegisterRequests;
import app.stats.ThemeHelper;
import app.user.UserDatabase;
import app.util3.AppSettings;
import app.vip.VipManager;
import signin.FacebookSignIn;

/** Accounts and the screens of Me, on the server stand-in's seed (stubs/server/seed.json), each through its screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from TestServer's seed.
        TestServer.start();
        // These fields are static, so a visitor or Facebook account left by an earlier test would
        // change the screens under test.
        HappyApplication.currentVisitor = null;
        FacebookSignIn.account = null;
    }

    @After
    public void tearDown() {
        // Cleared again so the visitor made by a test does not reach the next one.
        HappyApplication.currentVisitor = null;
    }

    @Test
    public void visitorIsNamedAndSignsInTwiceThoughItsVipWasBoundTheFirstTime() throws Exception {
        // This refresh is what fills currentVisitor; the test waits for it before opening Me so
        // the guest name is already there.
        VipManager.refreshVipStatus(false);
        await(() -> HappyApplication.currentVisitor != null);
        ActivityController<MeAndSetActivity> me = Robolectric.buildActivity(MeAndSetActivity.class).setup();
        String guest = ((TextView) me.get().findViewById(R.id.tv_nickname)).getText().toString();
        // A visitor is shown as Guest- followed by word characters.
        assertTrue(guest, guest.matches("Guest-\\w+"));
        for (int time = 0; time < 2; time++) {   // the second login gets vip_binding_status 0 (result 3)
            // Cleared each round so the username check after it can only pass through a fresh
            // login.
            HappyApplication.currentUser = null;
            // The login screen finishes only on success.
            assertTrue(logIn("demo", "demo1234").isFinishing());
            assertEquals("demo", HappyApplication.currentUser.getUsername());
        }
        // The Me screen opened earlier now shows the signed-in name instead of the guest name.
        assertEquals("demo", ((TextView) me.get().findViewById(R.id.tv_nickname)).getText().toString());
        me.destroy();
    }

    @Test
    public void wrongPasswordKeepsTheLoginScreenWithItsMessage() throws Exception {
        // logIn returns once the button is enabled again, whether or not the login succeeded.
        LogInActivity login = logIn("demo", "wrong-password");
        assertFalse(login.isFinishing());
        assertNull(HappyApplication.currentUser);
        assertEquals(login.getString(R.string.community_login_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookSignupRejectsATakenNameThenRegistersAndTheNextSignInFindsTheAccount() throws Exception {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        // The account on the device is unknown to the server, so the login screen finishes and
        // starts the signup screen.
        login.findViewById(R.id.login_facebook).performClick();
        await(login::isFinishing);
        Intent signup = shadowOf(login).getNextStartedActivity();
        assertEquals(FbSignupActivity.class.getName(), signup.getComponent().getClassName());
        // The signup screen gets the started intent, so it sees the same extras as the app would
        // pass.
        FbSignupActivity screen = Robolectric.buildActivity(FbSignupActivity.class, signup).setup().get();
        ((EditText) screen.findViewById(R.id.et_name)).setText("demo");
        screen.findViewById(R.id.bt_next).performClick();
        TextView tip = screen.findViewById(R.id.username_tip);
        // The button is disabled while the name check runs; enabled again means the answer has
        // arrived.
        await(() -> screen.findViewById(R.id.bt_next).isEnabled());
        assertEquals(screen.getString(R.string.username_used), tip.getText().toString());
        // A taken name is refused with a tip and a free suggestion, here demo1.
        assertEquals("demo1", ((TextView) screen.findViewById(R.id.usernmae1)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_name)).setText("fbfan");
        screen.findViewById(R.id.bt_next).performClick();
        await(screen::isFinishing);
        assertEquals("fbfan", HappyApplication.currentUser.getUsername());

        HappyApplication.currentUser = null;
        // The second sign-in with the same account finds the registered user and starts no signup
        // screen.
        LogInActivity again = Robolectric.buildActivity(LogInActivity.class).setup().get();
        again.findViewById(R.id.login_facebook).performClick();
        await(again::isFinishing);
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals("fbfan", HappyApplication.currentUser.getUsername());
        // The account is marked as a Facebook user.
        assertEquals(1, HappyApplication.currentUser.getFaceBookUser());
    }

    @Test
    public void forgottenPasswordIsResetInThreeStepsAndTheNewOneLogsIn() throws Exception {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        login.findViewById(R.id.login_forgot).performClick();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        TextView error = reset.findViewById(R.id.reset_error);
        // A name the server does not know stops at the first step with its error.
        step(reset, R.id.reset_username, "nobody");
        assertEquals(reset.getString(R.string.user_no_account), error.getText().toString());
        step(reset, R.id.reset_username, "lee");   // not made on this device: the e-mail is asked for
        assertEquals(View.VISIBLE, reset.findViewById(R.id.reset_email).getVisibility());
        // An e-mail that does not match the account is refused as not verified.
        step(reset, R.id.reset_email, "someone@store.test");
        assertEquals(reset.getString(R.string.user_not_verified), error.getText().toString());
        step(reset, R.id.reset_email, "lee@store.test");
        ((EditText) reset.findViewById(R.id.reset_confirm)).setText("other123");
        // A confirmation that differs from the new password is refused before anything is sent.
        step(reset, R.id.reset_password, "newpass1");
        assertEquals(reset.getString(R.string.user_password_differ), error.getText().toString());
        ((EditText) reset.findViewById(R.id.reset_confirm)).setText("newpass1");
        step(reset, R.id.reset_password, "newpass1");
        assertEquals(reset.getString(R.string.user_reset_done), ((TextView) reset.findViewById(R.id.reset_step_tip)).getText().toString());
        // The new password works on the normal login screen.
        assertTrue(logIn("lee", "newpass1").isFinishing());
    }

    @Test
    public void profileEditsReachMeAndLogoutReturnsMeToTheGuest() throws Exception {
        // Registration also signs the new account in, so Me opens with a user.
        register("profiler", "secret12");
        VipManager.refreshVipStatus(false);
        await(() -> HappyApplication.currentVisitor != null);
        ActivityController<MeAndSetActivity> me = Robolectric.buildActivity(MeAndSetActivity.class).setup();
        // With a signed-in user this button opens the profile instead of the login.
        me.get().findViewById(R.id.bt_go_login).performClick();
        Intent open = shadowOf(me.get()).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), open.getComponent().getClassName());
        UserActivity profile = Robolectric.buildActivity(UserActivity.class, open).setup().get();
        ((EditText) profile.findViewById(R.id.user_nickname)).setText("Pro Filer");
        profile.findViewById(R.id.user_save_nickname).performClick();
        // The nickname change reaches the in-memory user once the server has accepted it.
        await(() -> "Pro Filer".equals(HappyApplication.currentUser.getNickname()));
        ((EditText) profile.findViewById(R.id.user_email)).setText("pro@store.test");
        profile.findViewById(R.id.user_save_email).performClick();
        await(() -> "pro@store.test".equals(HappyApplication.currentUser.getEmail()));
        File picture = File.createTempFile("avatar", ".png");
        // A file that starts like a PNG, enough for the upload to be sent.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        profile.findViewById(R.id.user_avatar).performClick();
        // Hands the picture back as the result of the picker the avatar click started.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await(() -> HappyApplication.currentUser.getPhoto().contains("/img/up"));
        // The uploaded photo is stored in the database as well as in memory.
        assertEquals(HappyApplication.currentUser.getPhoto(), UserDatabase.getInstance().getUser().getPhoto());
        // The Me screen opened before the edits shows the signed-in state.
        assertEquals(View.VISIBLE, me.get().findViewById(R.id.iv_login).getVisibility());

        profile.findViewById(R.id.user_logout).performClick();
        await(profile::isFinishing);
        // Logout clears the user and Me falls back to the visitor's guest name and the login
        // label.
        assertNull(HappyApplication.currentUser);
        assertEquals("Guest-" + HappyApplication.currentVisitor.getVisitorname(), ((TextView) me.get().findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(me.get().getString(R.string.login), ((TextView) me.get().findViewById(R.id.bt_go_login)).getText().toString());
        me.destroy();
    }

    @Test
    public void profileEditRefusedForAnExpiredSessionSignsOutAndOpensTheLogin() throws Exception {
        register("expiring", "secret12");
        HappyApplication.currentUser.setToken("expired");   // a session the server no longer knows
        UserActivity profile = Robolectric.buildActivity(UserActivity.class,
                new Intent().putExtra("tp_user", HappyApplication.currentUser)).setup().get();
        // Any profile save with a token the server refuses signs the user out.
        profile.findViewById(R.id.user_save_email).performClick();
        await(() -> profile.getString(R.string.mylike_request_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(HappyApplication.currentUser);
        // The sign-out also removes the user from the database, not only from memory.
        assertNull(UserDatabase.getInstance().getUser());
        // The login screen is started through the application, so it is read from the
        // application's shadow.
        assertEquals(LogInActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeKeepsTheUserSignedInWhenItsUserRefreshCannotReachTheServer() throws Exception {
        logIn("demo", "demo1234");
        User signedIn = HappyApplication.currentUser;
        // Points both the app and the no-CDN domains at an address the refresh cannot reach.
        AppSettings.applyDomainConfig(new JSONObject().put("app_domain", "https://app.store.test:9"));
        AppSettings.applyNoCdnConfig(new JSONObject().put("no_cdn_domain", "store.test:9"));
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();   // initData refreshes the user
        await(() -> HappyApplication.currentUser != signedIn);   // the refresh has ended: the stored user again, or none
        // A network failure must leave the user signed in, both in memory and in the database.
        assertNotNull("signed out by a network error", HappyApplication.currentUser);
        assertEquals("demo", HappyApplication.currentUser.getUsername());
        assertEquals("demo", UserDatabase.getInstance().getUser().getUsername());
        home.destroy();
    }

    @Test
    public void myReviewsListTheUsersReviewsAndAScreenshotOpensFull() throws Exception {
        logIn("demo", "demo1234");
        MyReviewsActivity reviews = Robolectric.buildActivity(MyReviewsActivity.class).setup().get();
        RecyclerView list = reviews.findViewById(R.id.mc_rv_comment);
        // The list is wrapped by LRecyclerViewAdapter, so the rows come from its inner adapter.
        MyReviewsListMyAdapter adapter = (MyReviewsListMyAdapter) ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
        await(() -> adapter.getItemCount() >= 2);
        EvdaBex shot = null;
        for (EvdaBex review : adapter.getAdapterData()) {
            assertEquals("demo", review.getUsername());
            // A review with a screenshot list is the seed's review with a picture; the last one
            // found is used.
            if (review.commentlist != null) shot = review;
        }
        assertNotNull("the seed's review with a picture", shot);
        // Without a measure and layout the RecyclerView creates no view holders and the lookup
        // below returns null; 20000 is tall enough for every row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        RecyclerView shots = list.findViewHolderForAdapterPosition(adapter.getAdapterData().indexOf(shot)).itemView.findViewById(R.id.comment_screenshot_list);
        // The nested screenshot list needs its own layout before it has a child to click.
        shots.measure(0, 0);
        shots.layout(0, 0, 1080, 400);
        shots.getChildAt(0).performClick();
        Intent full = shadowOf(reviews).getNextStartedActivity();
        assertEquals(ScreenHotActivityTwo.class.getName(), full.getComponent().getClassName());
        // The full-screen viewer receives the screenshot list in a bundle, starting with the
        // clicked one's first entry.
        assertEquals(shot.commentlist[0], full.getBundleExtra("bundle").getStringArray("screenshotlist")[0]);
    }

    @Test
    public void myPostsListTheUsersOwnPostsNewestFirstWithANewPostOnTopAndDeleteRemovesIt() throws Exception {
        logIn("demo", "demo1234");
        List<CommunityBean> seen = rows(myPosts());
        List<Integer> ids = new ArrayList<>();
        Set<String> kinds = new HashSet<>();
        // A start bound above any date in the seed; dates are compared as strings, which orders
        // them while they share one format.
        String newer = "9999";
        for (CommunityBean post : seen) {
            assertEquals("demo", post.getUserName());   // none of sam's
            // Each date is not later than the one before it, so the list runs newest first.
            assertTrue(post.getDate().compareTo(newer) <= 0);
            newer = post.getDate();
            ids.add(post.getSubject_id());
            kinds.add(post.getDatatype());
        }
        // These ids and the three kinds come from the seed.
        assertTrue(ids.containsAll(Arrays.asList(17, 15, 13, 2, 1)));
        assertTrue(kinds.containsAll(Arrays.asList("post", "request", "review")));

        SendPostActivity send = Robolectric.buildActivity(SendPostActivity.class).setup().get();
        // The hashtag-marked word makes the post carry a tag.
        String mine = "A post of mine about #puzzle# games, for My posts.";
        ((EditText) send.findViewById(R.id.edit_text)).setText(mine);
        send.findViewById(R.id.hm_submit).performClick();
        await(send::isFinishing);
        MyPostsActivity screen = myPosts();
        List<CommunityBean> now = rows(screen);
        assertEquals(mine, now.get(0).getComment());
        // A new My posts screen shows the new post on top and one row more than before.
        assertEquals(seen.size() + 1, now.size());
        // the row's menu deletes it here and on the server
        ProductPageTest.row(screen.findViewById(R.id.mc_rv_comment), 0).findViewById(R.id.menu_button).performClick();
        CommunityTest.pick(R.id.menu_delete);
        // now is the adapter's own list, so it shrinks in place when the row is deleted.
        await(() -> now.size() == seen.size());
        // After the delete the top row is again the post that was newest before.
        assertEquals(ids.get(0).intValue(), now.get(0).getSubject_id());
        // A fresh screen has the old count, so the post was deleted on the server as well.
        assertEquals(seen.size(), rows(myPosts()).size());

        register("noposts", "secret12");   // a user with no posts: the first page is empty and ends the list
        // An empty first page leaves the list with no rows.
        assertTrue(rows(myPosts()).isEmpty());
    }

    /** My posts as the profile's button opens it, once its first page is in (the spinner goes either way). */
    private static MyPostsActivity myPosts() throws Exception {
        // The profile needs the current user in tp_user to offer its buttons.
        UserActivity profile = Robolectric.buildActivity(UserActivity.class,
                new Intent().putExtra("tp_user", HappyApplication.currentUser)).setup().get();
        profile.findViewById(R.id.user_posts).performClick();
        MyPostsActivity screen = Robolectric.buildActivity(MyPostsActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        // Waits until the spinner is gone, which happens after the first page loads or fails.
        await(() -> screen.findViewById(R.id.mc_progressbar).getVisibility() == View.GONE);
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static List<CommunityBean> rows(MyPostsActivity screen) {
        // The adapter's data is typed by its own helper, so the rows are cast to CommunityBean.
        return (List<CommunityBean>) HomeListsTest.adapter(screen.getWindow().getDecorView(), R.id.mc_rv_comment).getAdapterData();
    }

    @Test
    public void unreadMessageShowsOnHomeAndMeAndTheMessagesScreenListsIt() throws Exception {
        logIn("demo", "demo1234");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // the update check's VIP refresh (InstallEvent refresh) reloads the unread count: the red dot
        await(() -> home.get().findViewById(R.id.tv_tip_home).getVisibility() == View.VISIBLE);
        home.destroy();
        ActivityController<MeAndSetActivity> me = Robolectric.buildActivity(MeAndSetActivity.class).setup();
        TextView badge = me.get().findViewById(R.id.tv_message_count);
        // Me loads the unread count on its own after it opens.
        await(() -> badge.getVisibility() == View.VISIBLE);
        int unread = Integer.parseInt(badge.getText().toString());   // others' comments and replies on demo's posts
        assertTrue(unread >= 2);
        me.get().findViewById(R.id.ll_message).performClick();
        Intent open = shadowOf(me.get()).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), open.getComponent().getClassName());
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, open).setup().get();
        // The messages list ends up with as many rows as the badge counted.
        await(() -> HomeListsTest.adapter(messages.getWindow().getDecorView(), R.id.mc_rv_comment).getItemCount() == unread);
        boolean samsReply = false;
        for (MessageBuffer message : UserDatabase.getInstance().getMessages()) {
            // Finds a reply saved together with the text of the post it answers.
            samsReply |= "Same here on 2.4.1.".equals(message.getComment()) && "Still fine after the update.".equals(message.getMasterContent());
        }
        assertTrue(samsReply);
        AtomicInteger counted = new AtomicInteger();   // fetched messages are read: the count is 0 now
        MessageCountHelper.loadUnreadCount(ok -> counted.set(ok ? 1 : -1));
        await(() -> counted.get() == 1);
        // Pausing and resuming makes Me read the count again; a zero count hides the badge as
        // INVISIBLE, not GONE.
        me.pause().resume();
        assertEquals(View.INVISIBLE, badge.getVisibility());
        me.destroy();
    }

    @Test
    public void settingsFromTheHomeNotificationSaveTheThemeAndTheLanguage() throws Exception {
        // The entersetting extra makes Home start the settings screen at once.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("entersetting", true)).setup().get();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        settings.findViewById(R.id.setting_dark_theme).performClick();
        // The dark theme is saved as 1.
        assertEquals(1, ThemeHelper.getSavedTheme());
        ((android.widget.Spinner) settings.findViewById(R.id.setting_language)).setSelection(12);   // "es"
        // Lets the spinner's selection callback run before the saved language is read.
        HomeListsTest.idle(200);
        assertEquals("es", AppSettings.getSwitchLanguage(settings));
    }

    @Test
    public void buyVipOpensThePurchasePageAndOnlyTheBillingCallMakesTheUserPaid() throws Exception {
        register("vipbuyer", "secret12");
        ActivityController<MeAndSetActivity> me = Robolectric.buildActivity(MeAndSetActivity.class).setup();
        me.get().findViewById(R.id.buyvip_price).performClick();
        // The purchase page is started for a result.
        Intent open = shadowOf(me.get()).getNextStartedActivityForResult().intent;
        assertEquals(WebViewBuyVipActivity.class.getName(), open.getComponent().getClassName());
        WebViewBuyVipActivity page = Robolectric.buildActivity(WebViewBuyVipActivity.class, open).setup().get();
        // The page opens the purchase URL with the signed-in username.
        assertEquals("https://www." + TestServer.DOMAIN + "/buy-vip.html?username=vipbuyer",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_home_web)).getLastLoadedUrl());
        // The page sets result 666 itself, before any purchase.
        assertEquals(666, shadowOf(page).getResultCode());
        View vip = me.get().findViewById(R.id.ll_vip);
        shadowOf(me.get()).receiveResult(open, 666, null);
        HomeListsTest.idle(1000);
        // Receiving 666 while the server still has no payment keeps the VIP section hidden.
        assertEquals(View.GONE, vip.getVisibility());

        // Marks the user as paid for 3 days on the server directly; execute runs the request
        // synchronously.
        OkHttpUtils.post().url("https://app." + TestServer.DOMAIN + "/202010/api/vips/billing_paid.php")
                .addParams("username", "vipbuyer").addParams("days", "3").build().execute();
        shadowOf(me.get()).receiveResult(open, 666, null);
        // The same result after the payment makes Me reload the VIP status and show the section.
        await(() -> vip.getVisibility() == View.VISIBLE);
        // The expiry text is the string resource with X replaced by the 3 paid days.
        assertEquals(me.get().getString(R.string.tip_Ad_expires).replace("X", "3"),
                ((TextView) me.get().findViewById(R.id.vip_expire_time_big)).getText().toString());
        me.destroy();
    }

    @Test
    public void facebookUserSwitchesToTheFacebookAccountNowOnTheDevice() throws Exception {
        AtomicInteger result = new AtomicInteger(-1);
        // Registers a Facebook account with the old e-mail; result 1 means it was created.
        RegisterRequests.register("", false, "fbswitch", "", "old@facebook.test", "", "Switcher", result::set);
        await(() -> result.get() == 1);
        // Recovering it by its e-mail puts that account on the device as the current user.
        AccountRecoveryTasks.recoverByFacebook(false, "", "old@facebook.test", "", "", ok -> result.set(ok ? 2 : 0));
        await(() -> result.get() == 2);
        // The change_fb extra makes Me offer the change button.
        ActivityController<MeAndSetActivity> me = Robolectric.buildActivity(MeAndSetActivity.class, new Intent().putExtra("change_fb", 1)).setup();
        me.get().findViewById(R.id.fl_changebt).performClick();
        Intent open = shadowOf(me.get()).getNextStartedActivity();
        // The change screen is told which account is being switched.
        assertEquals("fbswitch", open.getStringExtra("fb_username"));
        ChangeFbUserActvity change = Robolectric.buildActivity(ChangeFbUserActvity.class, open).setup().get();
        // The e-mail that the next Facebook sign-in will return.
        FacebookSignIn.account = "new@facebook.test";
        change.findViewById(R.id.change_fb_button).performClick();
        await(change::isFinishing);
        // After the switch the current user carries the new account's e-mail.
        assertEquals("new@facebook.test", HappyApplication.currentUser.getEmail());
        me.destroy();
    }

    /** Signs in through the login screen and waits for its answer. */
    static LogInActivity logIn(String name, String password) throws Exception {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(name);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        // The button is enabled again once the answer has arrived; callers tell success from
        // failure by isFinishing.
        await(() -> login.findViewById(R.id.login_button).isEnabled());
        return login;
    }

    /** A new account, signed in (RegisterRequests' result 1). */
    private static void register(String name, String password) throws Exception {
        AtomicInteger result = new AtomicInteger(-1);
        // Empty strings leave the unused fields blank, and the name doubles as the nickname.
        RegisterRequests.register("", false, name, password, "", "", name, result::set);
        // Only result 1 ends the wait, so a failed registration makes the test fail here.
        await(() -> result.get() == 1);
    }

    private static void step(ResetPasswordActivity reset, int field, String value) throws Exception {
        ((EditText) reset.findViewById(field)).setText(value);
        reset.findViewById(R.id.reset_next).performClick();
        // Next is disabled while its request runs, so its enabled state again means the step has
        // answered.
        await(() -> reset.findViewById(R.id.reset_next).isEnabled());
    }
}

/*
 * Drives the mod detail page and its review list under Robolectric against a local test server
 * that is started before each test. Most tests open the page through build and open, which put a
 * minimal mod in the "modpdt" bundle and wait for the header, then click views and read texts,
 * started intents, toasts and dialogs. Request counts come from the server's log file, so a test
 * compares a count taken before an action with one taken after. Login and download state are
 * created through the app's own UserLogin and DownloadDatabase, so later screens find them as a
 * real session would leave them.
 */
package com.evdabex.apk;

import static com.evdabex.apk.HomeListsTest.adapter;
import static com.evdabex.apk.HomeListsTest.assertEnd;
import static com.evdabex.apk.HomeListsTest.await;
import static com.evdabex.apk.HomeListsTest.idle;
import static com.evdabex.apk.HomeListsTest.loadMore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.detail.PdtLoader;
import app.like.LikeManager;
import app.login.UserLogin;
import app.util3.ShareUtils;

import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.allfunction.appcontent.AppReadMoreActivity;
import com.evdabex.apk.hmmvp.allfunction.appcontent.ModPdtActivity;
import com.evdabex.apk.hmmvp.allfunction.appcontent.ModPdtReviewListActivity;
import com.evdabex.apk.hmmvp.community.WebViewActivity;
import com.evdabex.apk.hmmvp.pvp.PvpActivity;
import com.evdabex.apk.hmmvp.usersystem.login.view.LogInActivity;

import downloadstore.DownloadDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** The mod page (ModPdtActivity, bundle "modpdt"): its header, reviews, vote and download buttons, on the stand-in's seed. */
@RunWith(RobolectricTestRunner.class)
public class ProductPageTest {

    /**
     * Runs before each test so the pages' requests reach the local server and its log file exists
     * for requests().
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void modPageShowsItsNotesSizeScreenshotsBannerAdsAndH5Games() throws Exception {
        // open waits until the header is visible and then idles, so every view read below already
        // holds server data.
        ModPdtActivity page = open("com.road.racer.mod", false);
        String notes = "Tested on a Pixel 7 (Android 14): money stays unlimited after a restart.";
        assertEquals("Road Racer", text(page, R.id.modname));
        assertEquals("85.0 MB", text(page, R.id.tv_size));
        assertEquals("2 mods", text(page, R.id.allmodnum));
        assertEquals(notes, text(page, R.id.test_des));
        // A mod with tested notes shows them in both places; the drift mod at the end of this test
        // shows the other case.
        assertEquals(notes, text(page, R.id.des_a_add));
        // Three screenshots come back for this mod, so the screenshot list has three rows.
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.rv_shoots)).getAdapter().getItemCount());
        // ad slots and the H5 grid from the ad list; the mod info's game ad is the banner
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_gg).getVisibility());
        assertEquals("Stack Tower", text(page, R.id.one_title));
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_h5).getVisibility());
        // The expected H5 count is read from the seed file rather than written here, so it follows
        // any change to the seed; the path is relative to the working directory the tests run in.
        assertEquals(com.google.gson.JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"))
                .getAsJsonObject().getAsJsonArray("h5").size(), ((RecyclerView) page.findViewById(R.id.layout_rv)).getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.toupianll).getVisibility());
        // The PvP icon starts PvpActivity and passes an AdInfo under "pvp_game_info" inside the
        // "bundle" extra.
        page.findViewById(R.id.iv_pvp_modpdt).performClick();
        Intent game = shadowOf(page).getNextStartedActivity();
        assertEquals(PvpActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("Mini Chess", ((AdInfo) game.getBundleExtra("bundle").getParcelable("pvp_game_info")).getHeadline());
        // "read more" shows the notes, then the detail
        page.findViewById(R.id.tv_readmore).performClick();
        // getNextStartedActivity removes the intent it returns, so this call sees only the
        // read-more intent and not the earlier PvP one.
        Intent readMore = shadowOf(page).getNextStartedActivity();
        // the page passes on the mod it loaded: its app id is the product's title id (the stand-in's slug), not the author's
        assertEquals("road-racer", ((EvdaBex) readMore.getBundleExtra("bundle").getParcelable("readmoreapp")).getAppname_id());
        // The read-more screen is built from the captured intent, so it shows exactly the mod the
        // page passed on.
        Activity more = Robolectric.buildActivity(AppReadMoreActivity.class, readMore).setup().get();
        // The read-more text is the notes, a blank line, then the app's detail.
        assertEquals(notes + "\n\nRace on open roads.", text(more, R.id.tv_readmore_text));

        // a mod without tested notes shows the app's detail in their place
        ModPdtActivity plain = open("com.drift.kings.mod", false);
        // Without notes, test_des falls back to the detail and the extra notes block is hidden.
        assertEquals("Drift through city tracks.", text(plain, R.id.test_des));
        assertEquals(View.GONE, plain.findViewById(R.id.ll_a_add_data).getVisibility());
    }

    @Test
    public void unknownModKeepsTheLoadingPage() throws Exception {
        // build is used instead of open because an unknown id never makes the header visible, so
        // open would wait in vain.
        ModPdtActivity page = build("no.such.mod", false);
        AtomicReference<String> answer = new AtomicReference<>();
        // The same id is loaded again through PdtLoader only to learn when the server has
        // answered, since the page itself gives no signal that loading has ended.
        PdtLoader.loadModInfo("no.such.mod", new app.detail.ReviewActionCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(EvdaBex content, ArrayList<EvdaBex> screenshots) {
                answer.set("loaded");
            }

            @Override
            public void onFailure(String message) {
                answer.set("failed");
            }
        });
        // After the answer arrives, idle(500) lets the page's own callback run on the main looper
        // before its views are checked.
        await(() -> answer.get() != null);
        idle(500);
        assertEquals("failed", answer.get());
        // The page stays in its loading state: header not shown, progress wheel shown, see-all
        // button hidden.
        assertNotEquals(View.VISIBLE, page.findViewById(R.id.modpdtheard).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.progress_wheel).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.sellallreviews).getVisibility());
    }

    @Test
    public void reviewsSortAndSeeAllPagesThroughThem() throws Exception {
        ModPdtActivity page = open("com.sky.blaster.mod", false);
        HappyBaseRecyleAdapter<?> reviews = adapter(page.findViewById(android.R.id.content), R.id.user_pl_lrecycleview);
        // The page shows five reviews out of the eleven that the see-all label counts.
        await(() -> reviews.getAdapterData().size() == 5);
        assertEquals("ace", review(reviews, 0).getUsername());   // hot: most liked first
        assertEquals("See all reviews (11)", text(page, R.id.all_revires_num));
        RecyclerView list = page.findViewById(R.id.user_pl_lrecycleview);
        // The sort tabs sit in the view at adapter position 0, so that header counts among the
        // adapter positions while getAdapterData() holds only reviews; review 0 is therefore the
        // row at position 1.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_sort_new).performClick();
        // Sorting by new reloads the list, so the test waits for the first row to change instead
        // of checking at once.
        await(() -> "raj".equals(review(reviews, 0).getUsername()));   // new: latest first

        page.findViewById(R.id.sellallreviews).performClick();
        // The full list is built from the intent the see-all button started.
        Activity all = Robolectric.buildActivity(ModPdtReviewListActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        View screen = all.findViewById(android.R.id.content);
        HappyBaseRecyleAdapter<?> rows = adapter(screen, R.id.l_recycler);
        // The first page holds ten rows; one loadMore brings the eleventh, matching "See all
        // reviews (11)", and assertEnd checks that no further page follows.
        await(() -> rows.getAdapterData().size() == 10);
        loadMore(screen, R.id.l_recycler);
        assertEquals(11, rows.getAdapterData().size());
        assertEnd(screen, R.id.l_recycler);
    }

    @Test
    public void reviewIsLikedOnceTranslatedAndReportedOnce() throws Exception {
        // The list screen is opened directly, with the minimal mod under "modpdtpackagename",
        // without going through the page.
        Activity all = Robolectric.buildActivity(ModPdtReviewListActivity.class,
                new Intent().putExtra("modpdtpackagename", mod("com.sky.blaster.mod"))).setup().get();
        View screen = all.findViewById(android.R.id.content);
        HappyBaseRecyleAdapter<?> rows = adapter(screen, R.id.l_recycler);
        await(() -> rows.getAdapterData().size() > 0);
        // The idle gives the list time to bind its rows before they are read.
        idle(300);
        EvdaBex first = review(rows, 0);
        // The like count is held as a string, so it is parsed to add one to it below.
        int likes = Integer.parseInt(first.getGoodCount());
        RecyclerView list = all.findViewById(R.id.l_recycler);

        // logged out, a like asks for the login
        row(list, 1).findViewById(R.id.tv_review_likes).performClick();
        // The login screen is started through the application context, so its intent is read from
        // the application's shadow and not from the activity's.
        assertEquals(LogInActivity.class.getName(), shadowOf(HappyApplication.getInstance()).getNextStartedActivity().getComponent().getClassName());
        login();
        // The row is looked up again instead of reused, because the list may have rebound its
        // views since the last click.
        TextView likeButton = row(list, 1).findViewById(R.id.tv_review_likes);
        likeButton.performClick();
        // The count rises on the click itself, before the server answers; with 7 likes the button
        // shows 8.
        assertEquals("" + (likes + 1), likeButton.getText().toString());
        assertTrue(likeButton.isSelected());
        // Waits until LikeManager has recorded the like, so the reload below happens after the
        // like is stored.
        await(() -> LikeManager.getInstance().isLiked("review", first.getSubjectID()));
        // reloaded, the own like is counted once
        row(list, 0).findViewById(R.id.tv_sort_new).performClick();
        idle(500);
        row(list, 0).findViewById(R.id.tv_sort_hot).performClick();
        // The wait ends on a row with the same subject but a new object, which proves the list
        // really reloaded.
        await(() -> review(rows, 0).getSubjectID() == first.getSubjectID() && review(rows, 0) != first);
        // After the reload the count is still likes + 1, so the server's count and the local like
        // are not added up twice.
        assertEquals("" + (likes + 1), review(rows, 0).getGoodCount());
        assertTrue(review(rows, 0).isZanEd());

        // Menu item 1 starts WebViewActivity with the "istranslage" flag set.
        menu(list, 1, 1);
        Intent translate = shadowOf(all).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), translate.getComponent().getClassName());
        assertTrue(translate.getBooleanExtra("istranslage", false));

        // the second report is answered from this device's record and sends nothing
        int sent = requests("/api/report");
        menu(list, 1, 2);
        await(() -> "Reported, we will check it".equals(ShadowToast.getTextOfLatestToast()));
        // The toast is reset so the next wait needs a fresh toast from the second report.
        ShadowToast.reset();
        menu(list, 1, 2);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Reported, we will check it", ShadowToast.getTextOfLatestToast());
        // Two reports led to a single request in the log.
        assertEquals(sent + 1, requests("/api/report"));
    }

    @Test
    public void voteIsSentOnceAndRememberedAndNeedsTheDownload() throws Exception {
        // Nothing is downloaded for this mod, so voting is refused with a dialog.
        ModPdtActivity notDownloaded = open("com.clip.cutter.mod", false);
        notDownloaded.findViewById(R.id.pdt_votedIt).performClick();
        assertEquals("Download and try this mod before you vote.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // downloaded leaves a file and a finished record, which the vote check needs before it
        // asks.
        downloaded("Block Logic", "com.block.logic.mod", "5.0.2");
        ModPdtActivity page = open("com.block.logic.mod", false);
        int sent = requests("pdt_vote_feedback.php");
        page.findViewById(R.id.pdt_votedIt).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Does this mod work for you?", shadowOf(ask).getMessage().toString());
        // Only the positive answer sends the vote.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "Thanks for your vote!".equals(ShadowToast.getTextOfLatestToast()));
        // asked again, on this page or on the next visit, the vote is not sent again
        page.findViewById(R.id.pdt_votedIt).performClick();
        assertEquals("You have already voted for this mod.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A new page instance also refuses, so the vote is remembered outside the activity.
        open("com.block.logic.mod", false).findViewById(R.id.pdt_votedIt).performClick();
        assertEquals("You have already voted for this mod.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Three vote taps led to one request.
        assertEquals(sent + 1, requests("pdt_vote_feedback.php"));
    }

    @Test
    public void bothDownloadButtonsEndAtTheLicenceCheck() throws Exception {
        // a device with its storage mounted and 400 MB free
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 100000, 100000);
        // The count is taken first; the last assertion checks that neither download path asked the
        // server for an APK.
        int asked = requests("get_apk_download");
        ModPdtActivity page = open("com.file.keeper.mod", false);
        page.findViewById(R.id.dwnloadbt).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Download this mod now?", shadowOf(confirm).getMessage().toString());
        // Confirming runs the device check, which fails here and shows the toast instead of
        // downloading.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("This device could not be verified.", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Passing true for hidedownloadbt shows the ll_hpt block with its own download button,
        // which goes straight to the check without a confirm dialog.
        ModPdtActivity card = open("com.file.keeper.mod", true);
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_hpt).getVisibility());
        card.findViewById(R.id.download_ht).performClick();
        assertEquals("Starting download", ShadowToast.getTextOfLatestToast());
        await(() -> "This device could not be verified.".equals(ShadowToast.getTextOfLatestToast()));
        // The idle lets any late request reach the log before the count is compared.
        idle(500);
        assertEquals(asked, requests("get_apk_download"));
    }

    // ---- helpers ----

    static EvdaBex mod(String modId) {
        // Only the id, a name equal to the id and type 1 are set; all that the page shows comes
        // from the server's answer.
        EvdaBex mod = new EvdaBex();
        mod.setPackagename(modId);
        mod.setAppname(modId);
        mod.setType(1);
        return mod;
    }

    /**
     * setup() takes the activity through create, start and resume, and then returns without
     * waiting for any data.
     */
    static ModPdtActivity build(String modId, boolean hideDownloadBt) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("modpdt", mod(modId));
        return Robolectric.buildActivity(ModPdtActivity.class, new Intent().putExtra("bundle", bundle)
                .putExtra("hidedownloadbt", hideDownloadBt)).setup().get();
    }

    /** The mod page as a list row opens it, once its details and reviews have loaded. */
    static ModPdtActivity open(String modId, boolean hideDownloadBt) throws Exception {
        // The idle after the header appears gives reviews, ads and screenshots time to arrive, as
        // they load separately.
        ModPdtActivity page = build(modId, hideDownloadBt);
        await(() -> page.findViewById(R.id.modpdtheard).getVisibility() == View.VISIBLE);
        idle(1000);
        return page;
    }

    /** A finished download of the mod (its file and record), as the download engine leaves it. */
    static void downloaded(String title, String modId, String version) throws Exception {
        // The file holds two bytes and goes into the app's files directory; the record's onlyone
        // key is the ShareUtils digest of title, id and version.
        java.io.File apk = new java.io.File(HappyApplication.getInstance().getFilesDir(), modId + ".apk");
        Files.write(apk.toPath(), new byte[]{'P', 'K'});
        DownloadInfo info = new DownloadInfo();
        info.setTitle(title);
        info.setPackage_name(modId);
        info.setOnlyone(ShareUtils.digest(title, modId, version));
        info.setFile_path(apk.getPath());
        // saveIfAbsent leaves an existing record alone; the status is then set to 1 for this id,
        // which the vote test relies on as downloaded.
        DownloadDatabase.getInstance().saveIfAbsent(info, false, false);
        DownloadDatabase.getInstance().updateDownloadStatus(modId, 1);
    }

    /** Signs the seed's user in through the app's login. */
    static void login() throws Exception {
        AtomicReference<Integer> result = new AtomicReference<>();
        // The login result arrives through the callback; 1 is asserted as success, so a failed
        // sign-in stops the test here.
        UserLogin.login(null, "demo", "demo1234", result::set);
        await(() -> result.get() != null);
        assertEquals(1, (int) result.get());
    }

    static EvdaBex review(HappyBaseRecyleAdapter<?> adapter, int index) {
        return (EvdaBex) adapter.getAdapterData().get(index);
    }

    /**
     * Robolectric does not lay views out by itself, so the list is measured and laid out at 1080
     * by 4000 up to five times until the holder exists; if it still does not, the last line throws
     * a NullPointerException.
     */
    static View row(RecyclerView list, int position) {
        idle(200);
        for (int i = 0; list.findViewHolderForAdapterPosition(position) == null && i < 5; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks an item (1 translate, 2 report, 3 delete) from a review row's menu. */
    static void menu(RecyclerView list, int position, int item) {
        row(list, position).findViewById(R.id.iv_review_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Requests the stand-in logged whose path holds the given part. */
    static int requests(String part) {
        // The whole log is read on each call and every line containing the part counts once; a
        // missing log throws UncheckedIOException. With three matching lines before two reports
        // that send one request, the second call returns 4.
        int n = 0;
        try {
            for (String line : Files.readAllLines(Paths.get("target/store-server/server.log"))) {
                if (line.contains(part)) {
                    n++;
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return n;
    }
}

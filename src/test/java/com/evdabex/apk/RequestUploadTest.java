/*
 * Drives the request and upload screens under Robolectric against the local test server: listing
 * all requests and uploads, asking for an app, answering an updated request, and adding, editing
 * and deleting an upload. Users sign in through CommunityTest.signIn, and most checks wait on
 * adapters filled by the server's answers. Many steps capture the intent a screen starts and build
 * the next activity from it, so the data carried between screens is the thing under test. The
 * helpers at the end find fragments, rows and row buttons, and wait for started intents.
 */
package com.evdabex.apk;

import static com.evdabex.apk.CommunityTest.signIn;
import static com.evdabex.apk.CommunityTest.startedFromApp;
import static com.evdabex.apk.HomeListsTest.adapter;
import static com.evdabex.apk.HomeListsTest.assertEnd;
import static com.evdabex.apk.HomeListsTest.await;
import static com.evdabex.apk.HomeListsTest.idle;
import static com.evdabex.apk.HomeListsTest.pageToTheEnd;
import static com.evdabex.apk.HomeListsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.bean.MyUploadMod;
import com.evdabex.apk.hmmvp.allfunction.allrequesrupload.AllRequestUploadActivity;
import com.evdabex.apk.hmmvp.community.modpdtvoted.MyVotedActivity;
import com.evdabex.apk.hmmvp.request.myrequest.view.MyRequestUpdateFragment;
import com.evdabex.apk.hmmvp.request.myrequest.view.MyrequestActivity;
import com.evdabex.apk.hmmvp.request.myrequest.view.MyrequestComingSoonFragment;
import com.evdabex.apk.hmmvp.request.myrequest.view.MyrequestFinishFragment;
import com.evdabex.apk.hmmvp.request.searchgoogleapp.view.SearchGoogleAppActivity;
import com.evdabex.apk.hmmvp.request.update.view.RequestUpdateAndNewActivity;
import com.evdabex.apk.hmmvp.request.upload.view.AddUploadActivity;
import com.evdabex.apk.hmmvp.request.upload.view.EditUploadActivity;
import com.evdabex.apk.hmmvp.request.upload.view.ExclusizeListAppActivity;
import com.evdabex.apk.hmmvp.request.upload.view.MyUploadActivity;
import com.evdabex.apk.hmmvp.usersystem.login.view.LogInActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** App requests and mod uploads, from their screens to the lists, on the server stand-in's seed ("community" in seed.json). */
@RunWith(RobolectricTestRunner.class)
public class RequestUploadTest {

    @Before
    public void setUp() throws Exception {
        // Starts the server before each test so every screen's requests get answers.
        TestServer.start();
    }

    @Test
    public void allUploadsAndRequestsPageAndTheirButtonNeedsALogin() throws Exception {
        // The "uploadorupload" extra chooses the list: "allupload" here and "allrequest" below.
        AllRequestUploadActivity uploads = Robolectric.buildActivity(AllRequestUploadActivity.class,
                new Intent().putExtra("uploadorupload", "allupload")).setup().get();
        // Every page of tab 0 is loaded before the titles are checked, so uploads on later pages
        // count as well.
        pageToTheEnd(page(uploads, 0), R.id.lrecyclerView, null);
        assertTrue(titles(adapter(page(uploads, 0), R.id.lrecyclerView)).containsAll(
                Arrays.asList("Drift Kings", "Block Logic", "Sky Blaster", "Clip Cutter", "Tune Box")));
        // Logged out, the request button opens the login screen instead of the search.
        uploads.findViewById(R.id.request_upload_amod).performClick();
        assertEquals(LogInActivity.class.getName(), startedFromApp());

        AllRequestUploadActivity requests = Robolectric.buildActivity(AllRequestUploadActivity.class,
                new Intent().putExtra("uploadorupload", "allrequest")).setup().get();
        HappyBaseRecyleAdapter<?> hot = adapter(page(requests, 0), R.id.lrecyclerView);
        await(() -> hot.getItemCount() > 0);
        assertEquals("Sketch Pad", titles(hot).get(0));   // asked by two users
        // After signing in, the same button opens the search.
        signIn("demo", "demo1234");
        requests.findViewById(R.id.request_upload_amod).performClick();
        assertEquals(SearchGoogleAppActivity.class.getName(), startedFromApp());
    }

    @Test
    public void requestAnAppFoundOnlyOnGooglePlayThenDeleteIt() throws Exception {
        signIn("demo", "demo1234");
        SearchGoogleAppActivity search = Robolectric.buildActivity(SearchGoogleAppActivity.class).setup().get();
        Intent ask = pickResult(search, "night");
        assertEquals(RequestUpdateAndNewActivity.class.getName(), ask.getComponent().getClassName());
        // An app found only by the web search carries the search_play_web flag into the request
        // screen.
        assertTrue(ask.getBooleanExtra("search_play_web", false));
        RequestUpdateAndNewActivity request = Robolectric.buildActivity(RequestUpdateAndNewActivity.class, ask).setup().get();
        ((EditText) request.findViewById(R.id.request_note)).setText("The star charts offline, please.");
        request.findViewById(R.id.request_send).performClick();
        // The screen finishes once the server accepts the request, so waiting for that means the
        // send is done.
        await(request::isFinishing);
        assertEquals(request.getString(R.string.community_request_sent), ShadowToast.getTextOfLatestToast());
        assertEquals(MyrequestActivity.class.getName(), shadowOf(request).getNextStartedActivity().getComponent().getClassName());

        // asked again: the search sends the user to the request, the server refuses a second one
        Intent asked = pickResult(Robolectric.buildActivity(SearchGoogleAppActivity.class).setup().get(), "night");
        assertEquals(MyrequestActivity.class.getName(), asked.getComponent().getClassName());
        // The page extra is compared with the exact value the search passes.
        assertEquals(112, asked.getIntExtra("wherepage", 0));
        // The first form's intent is reused to get past that redirect, so the server's refusal of
        // a second request is what the test checks.
        RequestUpdateAndNewActivity again = Robolectric.buildActivity(RequestUpdateAndNewActivity.class, ask).setup().get();
        again.findViewById(R.id.request_send).performClick();
        await(() -> again.getString(R.string.request_no).equals(ShadowToast.getTextOfLatestToast()));

        MyrequestActivity mine = Robolectric.buildActivity(MyrequestActivity.class).setup().get();
        View comingSoon = fragment(mine, MyrequestComingSoonFragment.class).getView();
        HappyBaseRecyleAdapter<?> rows = adapter(comingSoon, R.id.recycler_fragment_my_request);
        await(() -> titles(rows).contains("Night Sky Map"));
        button(comingSoon, R.id.recycler_fragment_my_request, titles(rows).indexOf("Night Sky Map"), R.id.my_request_delete).performClick();
        // The wait also needs the other request to still be listed, proving the list was reloaded
        // and not just cleared.
        await(() -> !titles(rows).contains("Night Sky Map") && titles(rows).contains("Sketch Pad"));
    }

    @Test
    public void updatedRequestAnsweredYesMovesToFinished() throws Exception {
        signIn("demo", "demo1234");
        MyrequestActivity mine = Robolectric.buildActivity(MyrequestActivity.class).setup().get();
        ((ViewPager) mine.findViewById(R.id.download_vp)).setCurrentItem(2);
        idle(300);
        View updated = fragment(mine, MyRequestUpdateFragment.class).getView();
        HappyBaseRecyleAdapter<?> asking = adapter(updated, R.id.fragment_l_recycler);
        HappyBaseRecyleAdapter<?> finished = adapter(fragment(mine, MyrequestFinishFragment.class).getView(), R.id.recycler_fragment_my_request);
        await(() -> titles(asking).contains("Tune Box") && titles(finished).contains("Word Garden"));
        // Answering yes moves the request from the asking list to the finished one.
        button(updated, R.id.fragment_l_recycler, titles(asking).indexOf("Tune Box"), R.id.my_request_yes).performClick();
        await(() -> titles(finished).contains("Tune Box"));
        // The asking list shows its empty layout afterwards, so the moved request was its only
        // row.
        assertEquals(View.VISIBLE, updated.findViewById(R.id.fragment_request_null_layout).getVisibility());
    }

    @Test
    public void myRequestsOfAUserWithNoneShowTheEmptyViewAndLoggedOutRequestsFail() throws Exception {
        // This user has no requests, so the list shows its empty layout.
        signIn("sam", "sam12345");
        MyrequestActivity mine = Robolectric.buildActivity(MyrequestActivity.class).setup().get();
        View updated = fragment(mine, MyRequestUpdateFragment.class).getView();
        await(() -> updated.findViewById(R.id.fragment_request_null_layout).getVisibility() == View.VISIBLE);
        // Clearing currentUser logs out inside the app without any call to the server.
        HappyApplication.currentUser = null;
        EvdaBex app = new EvdaBex();
        app.setPackagename("com.sketch.pad");
        app.setAppname("Sketch Pad");
        RequestUpdateAndNewActivity request = Robolectric.buildActivity(RequestUpdateAndNewActivity.class,
                new Intent().putExtra("requestnewapp", app)).setup().get();
        request.findViewById(R.id.request_send).performClick();
        // The logged-out send ends in the same request_no toast as the refused second request.
        await(() -> request.getString(R.string.request_no).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void uploadAModByItsPackageThenEditAndDeleteIt() throws Exception {
        signIn("demo", "demo1234");
        SearchGoogleAppActivity search = Robolectric.buildActivity(SearchGoogleAppActivity.class,
                new Intent().putExtra("search_upload_intent", true)).setup().get();
        ((EditText) search.findViewById(R.id.et_googleaddress)).setText("https://play.google.com/store/apps/details?id=com.block.logic&referrer=utm_source%3Dshare");   // demo's upload, its shared link
        search.findViewById(R.id.bt_submit).performClick();
        // The shared link resolves to a package this user has already uploaded, so the search
        // opens the user's uploads instead of the form.
        assertEquals(MyUploadActivity.class.getName(), awaitStarted(search).getComponent().getClassName());
        ((EditText) search.findViewById(R.id.et_googleaddress)).setText("com.word.garden");
        search.findViewById(R.id.bt_submit).performClick();
        Intent form = awaitStarted(search);
        assertEquals(AddUploadActivity.class.getName(), form.getComponent().getClassName());

        AddUploadActivity add = Robolectric.buildActivity(AddUploadActivity.class, form).setup().get();
        ((EditText) add.findViewById(R.id.et_apkaddress)).setText("https://files.example/word-garden-mod.apk");
        ((EditText) add.findViewById(R.id.et_modinfo)).setText("Unlimited coins and every garden unlocked.");
        add.findViewById(R.id.bt_submit).performClick();
        // Submitting without a screenshot shows the screenshot error and leaves the form open.
        assertEquals(View.VISIBLE, add.findViewById(R.id.tv_screen_error).getVisibility());
        File shot = new File(add.getCacheDir(), "shot.png");
        // A small file named shot.png in the cache stands as the picked screenshot.
        Files.write(shot.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia picked = new LocalMedia();
        picked.setPath(shot.getPath());
        Method show = AddUploadActivity.class.getDeclaredMethod("showImage", List.class);   // as the picker's result shows it
        // showImage is private, so reflection is needed; renaming the method or changing its
        // parameter type breaks this test.
        show.setAccessible(true);
        show.invoke(add, Collections.singletonList(picked));
        add.findViewById(R.id.bt_submit).performClick();
        // The form finishes only after the upload is sent and accepted.
        await(add::isFinishing);
        assertEquals(add.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());

        MyUploadActivity mine = Robolectric.buildActivity(MyUploadActivity.class).setup().get();
        View screen = mine.findViewById(android.R.id.content);
        HappyBaseRecyleAdapter<?> rows = adapter(screen, R.id.l_recycler);
        await(() -> uploadTitles(rows).contains("Word Garden"));
        MyUploadMod uploaded = (MyUploadMod) rows.getAdapterData().get(uploadTitles(rows).indexOf("Word Garden"));
        // The one picked screenshot is stored with the upload.
        assertEquals(1, uploaded.getScreenShotUrl().size());
        button(screen, R.id.l_recycler, uploadTitles(rows).indexOf("Word Garden"), R.id.my_upload_edit).performClick();
        EditUploadActivity edit = Robolectric.buildActivity(EditUploadActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.et_modinfo)).setText("Unlimited coins, every garden and no ads.");
        edit.findViewById(R.id.btSubmit).performClick();
        await(edit::isFinishing);
        // The exact result code the edit screen finishes with is asserted.
        assertEquals(123, shadowOf(edit).getResultCode());
        // The list is opened anew so the edited text is read from the server and not from the old
        // rows.
        MyUploadActivity reopened = Robolectric.buildActivity(MyUploadActivity.class).setup().get();
        HappyBaseRecyleAdapter<?> again = adapter(reopened.findViewById(android.R.id.content), R.id.l_recycler);
        await(() -> uploadTitles(again).contains("Word Garden"));
        MyUploadMod edited = (MyUploadMod) again.getAdapterData().get(uploadTitles(again).indexOf("Word Garden"));
        assertEquals("Unlimited coins, every garden and no ads.", edited.getMod_info());
        // Editing the text keeps the stored screenshots as they were.
        assertEquals(uploaded.getScreenShotUrl(), edited.getScreenShotUrl());

        button(reopened.findViewById(android.R.id.content), R.id.l_recycler, uploadTitles(again).indexOf("Word Garden"), R.id.my_request_delete).performClick();
        // The wait also needs the other upload to remain, so the deletion removed one row and did
        // not empty the list.
        await(() -> !uploadTitles(again).contains("Word Garden") && uploadTitles(again).contains("Block Logic"));
    }

    @Test
    public void uploadsNeedALoginAndUnansweredUploadsShowNone() throws Exception {
        SearchGoogleAppActivity search = Robolectric.buildActivity(SearchGoogleAppActivity.class,
                new Intent().putExtra("search_upload_intent", true)).setup().get();
        ((EditText) search.findViewById(R.id.et_googleaddress)).setText("com.word.garden");
        search.findViewById(R.id.bt_submit).performClick();
        // Logged out, submitting a package opens the login screen.
        assertEquals(LogInActivity.class.getName(), startedFromApp());
        signIn("demo", "demo1234");
        // Sets the app's no-CDN domain to the given host before the uploads list opens; with it
        // set, the test expects the list's empty view.
        app.util3.AppSettings.applyNoCdnConfig(new org.json.JSONObject().put("no_cdn_domain", "store.test:18444"));
        MyUploadActivity mine = Robolectric.buildActivity(MyUploadActivity.class).setup().get();
        await(() -> mine.findViewById(R.id.fragment_null).getVisibility() == View.VISIBLE);
    }

    @Test
    public void exclusiveModsAndTheUsersVotesList() throws Exception {
        ExclusizeListAppActivity exclusive = Robolectric.buildActivity(ExclusizeListAppActivity.class).setup().get();
        await(() -> adapter(exclusive.findViewById(android.R.id.content), R.id.l_recycler).getItemCount() > 0);
        // The exclusive list fits on one page; the titles are compared as sets so their order does
        // not matter.
        assertEnd(exclusive.findViewById(android.R.id.content), R.id.l_recycler);
        assertEquals(new HashSet<>(Arrays.asList("Sky Blaster", "File Keeper")),
                new HashSet<>(titles(adapter(exclusive.findViewById(android.R.id.content), R.id.l_recycler))));

        MyVotedActivity nobody = Robolectric.buildActivity(MyVotedActivity.class).setup().get();
        // With no signed-in user there is nothing to wait for, so the test idles and then expects
        // no rows.
        idle(1500);
        assertEquals(0, adapter(nobody.findViewById(android.R.id.content), R.id.lrv_list).getItemCount());
        signIn("demo", "demo1234");
        MyVotedActivity voted = Robolectric.buildActivity(MyVotedActivity.class).setup().get();
        HappyBaseRecyleAdapter<?> rows = adapter(voted.findViewById(android.R.id.content), R.id.lrv_list);
        await(() -> rows.getItemCount() > 0);
        assertTrue(titles(rows).containsAll(Arrays.asList("Road Racer", "Block Logic")));
        EvdaBex racer = (EvdaBex) rows.getAdapterData().get(titles(rows).indexOf("Road Racer"));
        // Each voted mod carries its vote count, which must be above zero.
        assertTrue(racer.getLikeVotedNum() > 0);
    }

    /** Searches by name and taps the first result; the screen it opens. */
    private static Intent pickResult(SearchGoogleAppActivity search, String name) throws Exception {
        ((EditText) search.findViewById(R.id.name_et)).setText(name);
        search.findViewById(R.id.iv_search).performClick();
        RecyclerView results = search.findViewById(R.id.request_search_rv);
        await(() -> results.getAdapter().getItemCount() > 0);
        idle(200);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        return awaitStarted(search);
    }

    /**
     * A one-slot array holds the intent because the lambda can only capture effectively final
     * variables; once it is filled the poll stops calling getNextStartedActivity, which removes
     * each intent it returns.
     */
    private static Intent awaitStarted(android.app.Activity from) throws Exception {
        Intent[] next = new Intent[1];
        await(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The view of a tab's fragment (AllRequestUploadActivity: 0 hot, 1 new). */
    private static View page(FragmentActivity activity, int index) {
        return activity.getSupportFragmentManager().getFragments().get(index).getView();
    }

    /**
     * Returns the first fragment of the type and throws AssertionError if none is attached yet.
     */
    private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A view of a row of the list (headers come before it), scrolled into place. */
    private static View button(View screen, int recyclerId, int index, int viewId) {
        return CommunityTest.row(screen.findViewById(recyclerId), index).findViewById(viewId);
    }

    /**
     * Every row is cast to MyUploadMod, so a row of another type would throw ClassCastException.
     */
    private static List<String> uploadTitles(HappyBaseRecyleAdapter<?> rows) {
        List<String> titles = new java.util.ArrayList<>();
        for (Object row : rows.getAdapterData()) {
            titles.add(((MyUploadMod) row).getTitle());
        }
        return titles;
    }
}

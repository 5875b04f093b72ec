/*
 * Covers the review form SendReviewActivity, opened from a downloaded mod's rating bar on its
 * product page. The first test logs in, marks the mod as downloaded, fills in text, a topic from
 * the tag search, an image from the picture selector and a video link, submits, then reopens the
 * page, sorts by newest and deletes the review through its row menu. The second test walks the
 * guards in order: not downloaded, logged out, text too short, a link that is not YouTube, and a
 * mod the seed user has already reviewed. Helpers from ProductPageTest and HomeListsTest set up
 * state, open pages and count server requests.
 */
package com.evdabex.apk;

import static com.evdabex.apk.HomeListsTest.adapter;
import static com.evdabex.apk.HomeListsTest.await;
import static com.evdabex.apk.HomeListsTest.idle;
import static com.evdabex.apk.ProductPageTest.downloaded;
import static com.evdabex.apk.ProductPageTest.login;
import static com.evdabex.apk.ProductPageTest.menu;
import static com.evdabex.apk.ProductPageTest.open;
import static com.evdabex.apk.ProductPageTest.requests;
import static com.evdabex.apk.ProductPageTest.review;
import static com.evdabex.apk.ProductPageTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.customview.community.richtext.TopicItem;
import com.evdabex.apk.hmmvp.allfunction.appcontent.ModPdtActivity;
import com.evdabex.apk.hmmvp.allfunction.appcontent.SendReviewActivity;
import com.evdabex.apk.hmmvp.usersystem.login.view.LogInActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/** Writing a review (SendReviewActivity from a downloaded mod's rating bar): text, rating, #topic, images, video link. */
@RunWith(RobolectricTestRunner.class)
public class WriteReviewTest {

    @Before
    public void setUp() throws Exception {
        // Resets the session and tables, so each test's login and downloaded markers start from
        // nothing.
        TestServer.start();
    }

    @Test
    public void reviewWithTopicImageAndVideoIsSentShownAndDeleted() throws Exception {
        login();
        // Marks the mod as installed at 1.9.0; without it the rating bar would only show the
        // not-downloaded toast.
        downloaded("Drift Kings", "com.drift.kings.mod", "1.9.0");
        ModPdtActivity page = open("com.drift.kings.mod", false);
        // rate returns the intent the rating bar started; building the form from it carries the
        // package id and the 4-star rating.
        SendReviewActivity form = Robolectric.buildActivity(SendReviewActivity.class, rate(page, 4)).setup().get();
        assertEquals("com.drift.kings.mod", form.getIntent().getStringExtra("appurlid"));
        String text = "Drifts are smooth and the free purchase works in every shop. ";
        ((EditText) form.findViewById(R.id.content_ET)).setText(text);
        // #topic from the tag search
        form.findViewById(R.id.img_link).performClick();
        TopicItem topic = new TopicItem();
        topic.setText("racing");
        // The tag search screen is not run: the test feeds back a result holding a TopicItem under
        // "data", as that screen would return it.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", topic));
        // an image through the picture selector, which opens on the app's image engine
        form.findViewById(R.id.img_img).performClick();
        Intent gallery = shadowOf(form).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), gallery.getComponent().getClassName());
        // The selector is built from the captured intent so its own setup runs; the picked image
        // is then handed back directly as its result.
        Robolectric.buildActivity(PictureSelectorActivity.class, gallery).setup();
        File png = new File(form.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8 by 8 PNG is written so the picked path points to a real image file; it is then
            // marked compressed with the same path as its compressed copy.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia picked = new LocalMedia();
        picked.setPath(png.getPath());
        picked.setCompressPath(png.getPath());
        picked.setCompressed(true);
        // putIntentResult wraps the one-item list in the result intent the form reads; rl_1 must
        // then be visible.
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(picked))));
        assertEquals(View.VISIBLE, form.findViewById(R.id.rl_1).getVisibility());
        // a YouTube link, titled by YouTube's oembed
        String video = "https://www.youtube.com/watch?v=drift42kings";
        enterVideoLink(form, video);
        // The title comes from an oembed lookup over the network, so the video row is awaited
        // rather than checked at once.
        await(() -> form.findViewById(R.id.ll_youtube_video).getVisibility() == View.VISIBLE);
        // The expected title ends with the v= id from the link.
        assertEquals("YouTube video drift42kings", ((TextView) form.findViewById(R.id.tv_video_link)).getText().toString());

        form.findViewById(R.id.hm_submit).performClick();
        // This toast shows the server accepted the review, after which the form finishes.
        await(() -> "Thanks, your review was sent".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isFinishing());

        // the page shows it (newest first) with its topic, image and video; its author deletes it
        ModPdtActivity again = open("com.drift.kings.mod", false);
        HappyBaseRecyleAdapter<?> reviews = adapter(again.findViewById(android.R.id.content), R.id.user_pl_lrecycleview);
        RecyclerView list = again.findViewById(R.id.user_pl_lrecycleview);
        // Row 0 holds the sort controls; choosing newest should put the review just sent first.
        row(list, 0).findViewById(R.id.tv_sort_new).performClick();
        // Reviews load asynchronously, so the wait covers both a non-empty list and the new text
        // in the first entry.
        await(() -> reviews.getAdapterData().size() > 0 && review(reviews, 0).getContent().contains(text));
        assertEquals("4", review(reviews, 0).getRating());
        assertEquals("racing", review(reviews, 0).getTopicModelList().get(0).getText());
        assertEquals(1, review(reviews, 0).commentlist.length);
        assertEquals(video, review(reviews, 0).getVideoUrl());
        // The row count is taken before deleting so the wait can check the list shrank by exactly
        // one.
        int rows = reviews.getAdapterData().size();
        // Position 1 is used because position 0 is the row with the sort controls.
        menu(list, 1, 3);
        await(() -> reviews.getAdapterData().size() == rows - 1);
        assertEquals("Review deleted", ShadowToast.getTextOfLatestToast());
        // Either no reviews remain or the first one is no longer the deleted text.
        assertTrue(reviews.getAdapterData().isEmpty() || !review(reviews, 0).getContent().contains(text));
    }

    @Test
    public void reviewNeedsTheDownloadTheLoginEnoughTextAValidLinkAndOneReviewAMod() throws Exception {
        // not downloaded: the rating bar only tells so
        ModPdtActivity notDownloaded = open("com.clip.cutter.mod", false);
        ((MaterialRatingBar) notDownloaded.findViewById(R.id.rb_ratingbar)).setRating(5);
        // No download marker exists for this mod, so setting a rating only shows this toast.
        assertEquals("Download the mod before rating it", ShadowToast.getTextOfLatestToast());
        // logged out: it opens the login screen
        downloaded("Road Racer", "com.road.racer.mod", "2.4.1");
        ModPdtActivity page = open("com.road.racer.mod", false);
        ((MaterialRatingBar) page.findViewById(R.id.rb_ratingbar)).setRating(5);
        // Logged out, the rating bar starts the login screen, which is read from the application's
        // shadow rather than the page's.
        assertEquals(LogInActivity.class.getName(), shadowOf(HappyApplication.getInstance()).getNextStartedActivity().getComponent().getClassName());

        login();
        // After login the same page's rating bar now opens the form.
        SendReviewActivity form = Robolectric.buildActivity(SendReviewActivity.class, rate(page, 4)).setup().get();
        // Counting requests to the reviews endpoint before the rejected attempts lets the test
        // prove none of them reached the server.
        int sent = requests("/api/reviews ");
        ((EditText) form.findViewById(R.id.content_ET)).setText("Too short.");
        form.findViewById(R.id.hm_submit).performClick();
        // Too-short text is rejected before any wait, so the toast is already there.
        assertEquals("Your review is too short", ShadowToast.getTextOfLatestToast());
        enterVideoLink(form, "https://example.com/watch?v=notyoutube");
        // A link that is not YouTube is rejected; its toast may come later, so it is awaited.
        await(() -> "That is not a valid YouTube link".equals(ShadowToast.getTextOfLatestToast()));
        // A further 300 ms lets any late request reach the count before it is compared.
        idle(300);
        assertEquals(sent, requests("/api/reviews "));
        // the seed user has reviewed this mod already
        ((EditText) form.findViewById(R.id.content_ET)).setText("Second thoughts: still unlimited money after the update.");
        form.findViewById(R.id.hm_submit).performClick();
        // The server refuses a second review from the seed user for this mod, and the form still
        // finishes.
        await(() -> "You have already reviewed this".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isFinishing());
    }

    /** Touches the page's rating bar; returns the review form it opens. */
    private static Intent rate(ModPdtActivity page, int stars) {
        ((MaterialRatingBar) page.findViewById(R.id.rb_ratingbar)).setRating(stars);
        // Setting the rating fires the bar's listener; the started intent is read back from the
        // page's shadow.
        Intent form = shadowOf(page).getNextStartedActivity();
        assertEquals(SendReviewActivity.class.getName(), form.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing extra fails this check for any positive star
        // count.
        assertEquals(stars, form.getIntExtra("ratingNum", 0));
        return form;
    }

    private static void enterVideoLink(SendReviewActivity form, String link) {
        form.findViewById(R.id.img_video).performClick();
        // The dialog's input field has no id the test uses, so it is found by walking the window's
        // decor view.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        editText(dialog.getWindow().getDecorView()).setText(link);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Gives the positive button's handler 100 ms to act before the caller checks the outcome.
        idle(100);
    }

    /**
     * Depth-first search that returns the first EditText in the tree, or null; for a view that is
     * not a ViewGroup the loop condition fails at once.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

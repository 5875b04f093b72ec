/*
 * Exercises the community screens under Robolectric against a local server started in setUp. It
 * covers the feed's sorting, paging and error retry, row clicks, likes, posting and the post menu,
 * the topic picker and topic page, a post's comments and reply threads, and the user's own
 * replies. setUp saves and clears HappyApplication.currentVisitor and tearDown restores it, so no
 * visitor is set while a test runs. The static helpers at the end are also called from other test
 * classes, for example AppPageTest's use of signIn and pick.
 */
package com.evdabex.apk;

import static com.evdabex.apk.HomeListsTest.adapter;
import static com.evdabex.apk.HomeListsTest.assertEnd;
import static com.evdabex.apk.HomeListsTest.await;
import static com.evdabex.apk.HomeListsTest.idle;
import static com.evdabex.apk.HomeListsTest.loadMore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.bean.Visitor;
import com.evdabex.apk.bean.community.CommunityBean;
import com.evdabex.apk.bean.community.HasTag;
import com.evdabex.apk.customview.community.richtext.TopicItem;
import com.evdabex.apk.hmmvp.allfunction.appcontent.APPMainActivity;
import com.evdabex.apk.hmmvp.allfunction.home.HomeCommunityActivity;
import com.evdabex.apk.hmmvp.community.WebViewActivity;
import com.evdabex.apk.hmmvp.community.myreplies.view.MyreplyActivity;
import com.evdabex.apk.hmmvp.community.searchtag.view.SearchTagActivity;
import com.evdabex.apk.hmmvp.community.sendpost.view.SendPostActivity;
import com.evdabex.apk.hmmvp.community.subjectt.view.SubjectCommentPdtActivity;
import com.evdabex.apk.hmmvp.community.subjectt.view.SubjectPdtActivity;
import com.evdabex.apk.hmmvp.community.taglist.view.TagListPdtActivity;
import com.evdabex.apk.hmmvp.usersystem.login.view.LogInActivity;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.like.LikeManager;
import app.login.UserLogin;
import app.util3.AppSettings;

/** The community feed, its rows, posts, topics and replies, on the server stand-in's seed (stubs/server/seed.json "community"). */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /**
     * The visitor present before the test; tearDown puts it back so that clearing it does not
     * carry over to later tests in the same process.
     */
    private Visitor visitor;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        visitor = HappyApplication.currentVisitor;   // no one: neither a user nor a visitor
        HappyApplication.currentVisitor = null;
    }

    @After
    public void tearDown() {
        HappyApplication.currentVisitor = visitor;
    }

    @Test
    public void feedShowsEveryKindSortsAndPagesToTheEnd() throws Exception {
        HomeCommunityActivity feed = Robolectric.buildActivity(HomeCommunityActivity.class).setup().get();
        View screen = feed.findViewById(android.R.id.content);
        HappyBaseRecyleAdapter<?> rows = adapter(screen, R.id.recycler);
        await(() -> rows.getItemCount() > 0);
        List<CommunityBean> page1 = posts(rows);
        // The hot-topics row is a "tag" item, and it must sit second in the feed.
        assertTrue(kinds(rows).containsAll(java.util.Arrays.asList("post", "request", "review", "tag")));
        assertEquals("tag", kinds(rows).get(1));
        // hot: most liked first
        for (int i = 1; i < page1.size(); i++) {
            assertTrue(likes(page1.get(i - 1)) >= likes(page1.get(i)));
        }
        RecyclerView recycler = feed.findViewById(R.id.recycler);
        // The sort label on row 0 opens a popup menu, and pick chooses the date item from it.
        row(recycler, 0).findViewById(R.id.item_sort_label).performClick();
        pick(R.id.date);
        // A change in the post at index 1 of posts() shows that the date-sorted page has replaced
        // the hot one.
        await(() -> posts(rows).get(1).getSubject_id() != page1.get(1).getSubject_id());
        List<CommunityBean> fresh = posts(rows);
        for (int i = 1; i < fresh.size(); i++) {
            // Newest first: each date must compare no lower than the one after it.
            assertTrue(fresh.get(i - 1).getDate().compareTo(fresh.get(i).getDate()) >= 0);
        }
        loadMore(screen, R.id.recycler);   // the seed's posts, requests and reviews fill three pages
        loadMore(screen, R.id.recycler);
        assertEnd(screen, R.id.recycler);
        // back to hot after the end: page 1 replaces the list and paging works again
        row(recycler, 0).findViewById(R.id.item_sort_label).performClick();
        pick(R.id.hot);
        // The same post is back at index 1, so page 1 of hot has replaced the list after the end
        // was reached.
        await(() -> posts(rows).get(1).getSubject_id() == page1.get(1).getSubject_id());
        // Loading more after the reset proves that paging was re-enabled.
        loadMore(screen, R.id.recycler);
    }

    @Test
    public void feedNotAnsweredShowsItsErrorAndRetryLoadsIt() throws Exception {
        // Points requests at a port where nothing answers, so the first feed load fails.
        AppSettings.applyNoCdnConfig(new JSONObject().put("no_cdn_domain", "store.test:18444"));   // nothing listens there
        HomeCommunityActivity feed = Robolectric.buildActivity(HomeCommunityActivity.class).setup().get();
        View error = feed.findViewById(R.id.fragment_home_erro_layout);
        await(() -> error.getVisibility() == View.VISIBLE);
        // The server is started only now, so the retry is the load that succeeds.
        TestServer.start();
        feed.findViewById(R.id.fragment_home_erro_refresh).performClick();
        HappyBaseRecyleAdapter<?> rows = adapter(feed.findViewById(android.R.id.content), R.id.recycler);
        await(() -> rows.getItemCount() > 0);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void rowsOpenThePostItsAppTheTranslationAndTopics() throws Exception {
        HomeCommunityActivity feed = Robolectric.buildActivity(HomeCommunityActivity.class).setup().get();
        HappyBaseRecyleAdapter<?> rows = adapter(feed.findViewById(android.R.id.content), R.id.recycler);
        await(() -> rows.getItemCount() > 0);
        RecyclerView recycler = feed.findViewById(R.id.recycler);
        // indexOf skips "tag" rows, which can share a subject id with a post.
        int racer = indexOf(rows, 11);   // sam's post on Road Racer, text with #racing#
        row(recycler, racer).findViewById(R.id.subject_frame).performClick();
        // getNextStartedActivity pops the intent, so each later click is checked against its own
        // intent.
        Intent post = shadowOf(feed).getNextStartedActivity();
        assertEquals(SubjectPdtActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(11, ((CommunityBean) post.getParcelableExtra("p_community_bean")).getSubject_id());
        row(recycler, racer).findViewById(R.id.app_layout).performClick();
        Intent app = shadowOf(feed).getNextStartedActivity();
        assertEquals(APPMainActivity.class.getName(), app.getComponent().getClassName());
        assertEquals("com.road.racer", ((EvdaBex) app.getBundleExtra("bundle").getParcelable("hotapp")).getPackagename());
        row(recycler, racer).findViewById(R.id.bottom_action).performClick();
        Intent translate = shadowOf(feed).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), translate.getComponent().getClassName());
        assertTrue(translate.getBooleanExtra("istranslage", false));
        TextView text = row(recycler, racer).findViewById(R.id.item_comment);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        Intent topic = shadowOf(feed).getNextStartedActivity();
        assertEquals(TagListPdtActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("racing", topic.getStringExtra("tag_list_name"));
        // the hot topics row: a topic opens its page
        RecyclerView topics = row(recycler, 1).findViewById(R.id.tag_list);
        // Lets the inner tag_list lay out; findViewHolderForAdapterPosition returns null for a row
        // not yet laid out.
        idle(200);
        topics.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tag_frame).performClick();
        assertEquals("#racing#", shadowOf(feed).getNextStartedActivity().getStringExtra("tag_list_name"));
    }

    @Test
    public void loggedOutLikesAndPostsAskForALogin() throws Exception {
        HomeCommunityActivity feed = Robolectric.buildActivity(HomeCommunityActivity.class).setup().get();
        HappyBaseRecyleAdapter<?> rows = adapter(feed.findViewById(android.R.id.content), R.id.recycler);
        await(() -> rows.getItemCount() > 0);
        row(feed.findViewById(R.id.recycler), 0).findViewById(R.id.like_layout).performClick();
        // The login screen is started from the application context, so it is read through
        // startedFromApp and not through the feed's shadow.
        assertEquals(LogInActivity.class.getName(), startedFromApp());
        feed.findViewById(R.id.bt_addapost).performClick();
        assertEquals(LogInActivity.class.getName(), startedFromApp());
        // The blocked like must leave the row's liked flag false.
        assertFalse(((CommunityBean) rows.getAdapterData().get(0)).isZanEd());
    }

    @Test
    public void likeIsSentAsALikeCountedOnceAndTakenBack() throws Exception {
        signIn("demo", "demo1234");
        HomeCommunityActivity feed = Robolectric.buildActivity(HomeCommunityActivity.class).setup().get();
        HappyBaseRecyleAdapter<?> rows = adapter(feed.findViewById(android.R.id.content), R.id.recycler);
        await(() -> rows.getItemCount() > 0);
        int at = indexOf(rows, 14);   // 6 likes in the seed
        View like = row(feed.findViewById(R.id.recycler), at).findViewById(R.id.like_layout);
        like.performClick();
        // The like counts as sent once LikeManager records it for post 14.
        await(() -> LikeManager.getInstance().isSubjectLiked("post", 14));
        // a new load: the server leaves out this device's like, the loader adds it once
        HomeCommunityActivity again = Robolectric.buildActivity(HomeCommunityActivity.class).setup().get();
        HappyBaseRecyleAdapter<?> reloaded = adapter(again.findViewById(android.R.id.content), R.id.recycler);
        await(() -> reloaded.getItemCount() > 0);
        CommunityBean post = (CommunityBean) reloaded.getAdapterData().get(indexOf(reloaded, 14));
        assertTrue(post.isZanEd());
        // 6 likes from the seed plus this device's like gives "7"; the loader adds the like only
        // once.
        assertEquals("7", post.getGoodCount());
        row(again.findViewById(R.id.recycler), indexOf(reloaded, 14)).findViewById(R.id.like_layout).performClick();
        // A second click on the reloaded row takes the like back.
        await(() -> !LikeManager.getInstance().isSubjectLiked("post", 14));
    }

    @Test
    public void newPostIsListedAndItsOwnerDeletesItWhileOthersPostsAreReported() throws Exception {
        signIn("demo", "demo1234");
        HomeCommunityActivity feed = Robolectric.buildActivity(HomeCommunityActivity.class).setup().get();
        feed.findViewById(R.id.bt_addapost).performClick();
        Intent write = shadowOf(feed).getNextStartedActivity();
        SendPostActivity send = Robolectric.buildActivity(SendPostActivity.class, write).setup().get();
        EditText text = send.findViewById(R.id.edit_text);
        text.setText("too short");
        send.findViewById(R.id.hm_submit).performClick();
        // A text that is too short is refused with a toast before anything is sent, and the page
        // stays open.
        assertEquals(send.getString(R.string.too_short), ShadowToast.getTextOfLatestToast());
        String mine = "A new post about #puzzle# games, written by the test.";
        text.setText(mine);
        send.findViewById(R.id.hm_submit).performClick();
        // The send page finishes itself once the post is accepted.
        await(send::isFinishing);
        assertEquals(send.getString(R.string.sent_scu), ShadowToast.getTextOfLatestToast());

        HomeCommunityActivity list = Robolectric.buildActivity(HomeCommunityActivity.class).setup().get();
        HappyBaseRecyleAdapter<?> rows = adapter(list.findViewById(android.R.id.content), R.id.recycler);
        await(() -> rows.getItemCount() > 0);
        RecyclerView recycler = list.findViewById(R.id.recycler);
        row(recycler, 0).findViewById(R.id.item_sort_label).performClick();
        // Sorting by date puts the new post at row 0, so the await can find it there.
        pick(R.id.date);
        await(() -> mine.equals(((CommunityBean) rows.getAdapterData().get(0)).getComment()));
        // someone else's post: Report only; reported once, then "already reported"
        row(recycler, 2).findViewById(R.id.more_button).performClick();
        // Going by the ids: on others' posts the item with id report_post is hidden, and hide_post
        // is the one that reports.
        assertFalse(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.report_post).isVisible());
        pick(R.id.hide_post);
        await(() -> list.getString(R.string.post_hided).equals(ShadowToast.getTextOfLatestToast()));
        row(recycler, 2).findViewById(R.id.more_button).performClick();
        pick(R.id.hide_post);
        // Reporting the same post a second time gives the "already reported" toast instead.
        await(() -> list.getString(R.string.hidepost_already).equals(ShadowToast.getTextOfLatestToast()));
        // the own post: Delete
        int count = rows.getItemCount();
        row(recycler, 0).findViewById(R.id.more_button).performClick();
        // On the user's own post, the item with id report_post is shown, and it deletes.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.report_post).isVisible());
        pick(R.id.report_post);
        await(() -> rows.getItemCount() == count - 1);
        assertEquals(list.getString(R.string.post_delete_success), ShadowToast.getTextOfLatestToast());
        assertFalse(mine.equals(((CommunityBean) rows.getAdapterData().get(0)).getComment()));
    }

    @Test
    public void tagPickerListsHotTopicsFindsThemAndOffersANewOne() throws Exception {
        SearchTagActivity picker = Robolectric.buildActivity(SearchTagActivity.class).setup().get();
        View screen = picker.findViewById(android.R.id.content);
        HappyBaseRecyleAdapter<?> tags = adapter(screen, R.id.l_recycler);
        await(() -> tags.getItemCount() > 0);
        // The hot topic order puts "racing" first.
        assertEquals("racing", ((HasTag) tags.getAdapterData().get(0)).getTagName());
        assertTrue(tagNames(tags).containsAll(java.util.Arrays.asList("puzzle", "offline", "request", "tips")));
        EditText box = picker.findViewById(R.id.et_seartag);
        box.setText("puz");
        // "puz" must narrow the list to exactly one topic.
        await(() -> tagNames(tags).equals(java.util.Collections.singletonList("puzzle")));
        box.setText("nosuchtopic");
        // Text that matches no topic puts a new-topic entry at data index 0, carrying the typed
        // name.
        await(() -> ((HasTag) tags.getAdapterData().get(0)).isNewTag());
        assertEquals("nosuchtopic", ((HasTag) tags.getAdapterData().get(0)).getTagName());
        RecyclerView list = picker.findViewById(R.id.l_recycler);
        idle(200);
        // Adapter position 1 holds data item 0, the new topic, because the wrapping adapter places
        // an item before the data, as row also assumes.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tag_frame).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker returns RESULT_OK with a serializable TopicItem under "data" that carries the
        // typed name.
        assertEquals("nosuchtopic", ((TopicItem) shadowOf(picker).getResultIntent().getSerializableExtra("data")).getName());
    }

    @Test
    public void tagPageListsItsPostsWithTheirCountAndAnEmptyTopicSaysSo() throws Exception {
        TagListPdtActivity page = Robolectric.buildActivity(TagListPdtActivity.class,
                new Intent().putExtra("tag_list_name", "#puzzle#")).setup().get();
        HappyBaseRecyleAdapter<?> rows = adapter(page.findViewById(android.R.id.content), R.id.lv_comments);
        await(() -> rows.getItemCount() > 0);
        for (Object post : rows.getAdapterData()) {
            // Every listed post must contain the topic with its # marks.
            assertTrue(((CommunityBean) post).getComment().contains("#puzzle#"));
        }
        // The count shown in the header must equal the number of rows loaded.
        assertEquals(String.valueOf(rows.getItemCount()), ((TextView) page.findViewById(R.id.commentCount)).getText().toString());
        TagListPdtActivity none = Robolectric.buildActivity(TagListPdtActivity.class,
                new Intent().putExtra("tag_list_name", "#nosuchtopic#")).setup().get();
        View empty = none.findViewById(R.id.fragment_download_null_layout);
        // A topic with no posts shows the empty layout instead of a list.
        await(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void postPageShowsCommentsAndRepliesAndTakesNewOnes() throws Exception {
        // Only the datatype and the subject id are set; that is all the page needs to load post 13
        // and its comments.
        CommunityBean question = new CommunityBean();
        question.setDatatype("post");
        question.setSubject_id(13);
        SubjectPdtActivity page = Robolectric.buildActivity(SubjectPdtActivity.class,
                new Intent().putExtra("p_community_bean", question)).setup().get();
        ListView comments = page.findViewById(R.id.subject_list);
        await(() -> comments.getCount() > 0);
        // The list items compare equal to "name: text" strings.
        assertEquals("Sam Rivers: Block Logic, it needs no network at all.", comments.getItemAtPosition(0));
        // sending needs a user: none gives "Sending failed"
        ((EditText) page.findViewById(R.id.subject_input)).setText("Word Garden works offline too.");
        page.findViewById(R.id.subject_send).performClick();
        // With no user, sending fails with the request_no toast; the text stays in the box, so the
        // next click sends it again after signIn.
        await(() -> page.getString(R.string.request_no).equals(ShadowToast.getTextOfLatestToast()));
        signIn("demo", "demo1234");
        page.findViewById(R.id.subject_send).performClick();
        await(() -> comments.getCount() == 2);
        assertEquals("demo: Word Garden works offline too.", comments.getItemAtPosition(1));

        // Clicking comment 0 opens its reply thread; that intent is reused below.
        comments.performItemClick(comments, 0, 0);
        Intent open = shadowOf(page).getNextStartedActivity();
        SubjectCommentPdtActivity thread = Robolectric.buildActivity(SubjectCommentPdtActivity.class, open).setup().get();
        ListView replies = thread.findViewById(R.id.subject_list);
        await(() -> replies.getCount() == 2);
        assertEquals("Demo Player: Thanks, trying it now.", replies.getItemAtPosition(1));
        ((EditText) thread.findViewById(R.id.subject_input)).setText("It even saves the hints.");
        thread.findViewById(R.id.subject_send).performClick();
        await(() -> replies.getCount() == 3);
        // A new thread page built from the same intent reloads from the server, which shows that
        // the reply was stored and not only added on screen.
        SubjectCommentPdtActivity reopened = Robolectric.buildActivity(SubjectCommentPdtActivity.class, open).setup().get();
        ListView stored = reopened.findViewById(R.id.subject_list);
        await(() -> stored.getCount() == 3);
        assertEquals("Demo Player: It even saves the hints.", stored.getItemAtPosition(2));
    }

    @Test
    public void myRepliesListTheUsersCommentsAndRepliesUnderWhatTheyAnswer() throws Exception {
        signIn("sam", "sam12345");
        MyreplyActivity mine = Robolectric.buildActivity(MyreplyActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.subject_list);
        await(() -> list.getCount() == 2);
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            shown.add(list.getItemAtPosition(i));
        }
        // A reply is listed with the text it answers after a newline and "> ".
        assertTrue(shown.contains("Demo Player: Which #puzzle# game plays best fully offline? Looking for tips.\n> Block Logic, it needs no network at all."));
        assertTrue(shown.contains("Demo Player: Still fine after the update.\n> Same here on 2.4.1."));
        HappyApplication.currentUser = null;
        MyreplyActivity nobody = Robolectric.buildActivity(MyreplyActivity.class).setup().get();
        // With no user there is nothing to wait for, so a fixed idle gives the load time to happen
        // before the list is checked as empty.
        idle(1500);
        assertEquals(0, ((ListView) nobody.findViewById(R.id.subject_list)).getCount());
    }

    static void pick(int item) {
        // Invokes the latest popup's listener directly with the item found by id, so the menu need
        // not be shown on screen.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    static int indexOf(HappyBaseRecyleAdapter<?> rows, int id) {
        for (int i = 0; i < rows.getItemCount(); i++) {
            CommunityBean row = (CommunityBean) rows.getAdapterData().get(i);
            if (row.getSubject_id() == id && !"tag".equals(row.getDatatype())) {
                return i;
            }
        }
        // A missing post throws AssertionError, so it fails as a test failure and not as an index
        // error.
        throw new AssertionError("no post " + id);
    }

    static List<String> tagNames(HappyBaseRecyleAdapter<?> tags) {
        List<String> names = new ArrayList<>();
        for (Object tag : tags.getAdapterData()) {
            names.add(((HasTag) tag).getTagName());
        }
        return names;
    }

    /** The screen the app last started from its own context (the login screen is). */
    static String startedFromApp() {
        // Pops the application's next started intent; null when nothing was started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static List<String> kinds(HappyBaseRecyleAdapter<?> rows) {
        List<String> kinds = new ArrayList<>();
        for (Object row : rows.getAdapterData()) {
            kinds.add(((CommunityBean) row).getDatatype());
        }
        return kinds;
    }

    static List<CommunityBean> posts(HappyBaseRecyleAdapter<?> rows) {
        List<CommunityBean> posts = new ArrayList<>();
        for (Object row : rows.getAdapterData()) {
            if (!"tag".equals(((CommunityBean) row).getDatatype())) {
                posts.add((CommunityBean) row);
            }
        }
        return posts;
    }

    /** The like count the server gave: the shown one less this device's own like. */
    static int likes(CommunityBean post) {
        // For example, a shown count of "7" with this device's like set gives 6.
        return Integer.parseInt(post.getGoodCount()) - (post.isZanEd() ? 1 : 0);
    }

    /** The view of the wrapped adapter's row, scrolled into place (headers come before it). */
    static View row(RecyclerView recycler, int index) {
        LRecyclerViewAdapter wrapper = (LRecyclerViewAdapter) recycler.getAdapter();
        // The wrapper's count includes items before and after the data. Subtracting the inner
        // count and one assumes a single item after the data, so what remains is the count of
        // items before it. For example, a wrapper count of 12 and an inner count of 10 put index 0
        // at position 1.
        int position = index + wrapper.getItemCount() - wrapper.getInnerAdapter().getItemCount() - 1;
        // Scrolling and idling let the row be laid out, because findViewHolderForAdapterPosition
        // returns null otherwise.
        recycler.scrollToPosition(position);
        idle(200);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static void signIn(String user, String password) throws Exception {
        AtomicReference<Integer> result = new AtomicReference<>();
        // Logs in with an empty first argument; the callback's result must be 1, and
        // ServerTest.await blocks until it arrives.
        UserLogin.login("", user, password, result::set);
        assertEquals(1, (int) ServerTest.await(result));
    }
}

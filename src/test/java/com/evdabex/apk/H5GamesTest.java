package com.evdabex.apk;

import static com.evdabex.apk.HomeListsTest.adapter;
import static com.evdabex.apk.HomeListsTest.assertEnd;
import static com.evdabex.apk.HomeListsTest.await;
import static com.evdabex.apk.HomeListsTest.idle;
import static com.evdabex.apk.HomeListsTest.loadMore;
import static com.evdabex.apk.HomeListsTest.seed;
import static com.evdabex.apk.HomeListsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdInfoLoader;
import app.util3.AppSettings;

import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.dialog.H5GameDialog;
import com.evdabex.apk.hmmvp.allfunction.home.HomeFirstFragment;
import com.evdabex.apk.hmmvp.community.WebViewActivity;
import com.evdabex.apk.hmmvp.h5game.view.AllTagsActivity;
import com.evdabex.apk.hmmvp.h5game.view.H5NewListActivity;
import com.evdabex.apk.hmmvp.h5game.view.H5WebViewActivity;
import com.evdabex.apk.hmmvp.h5game.view.MainH5Activity;
import com.evdabex.apk.hmmvp.main.HomeActivity;
import com.evdabex.apk.hmmvp.main.maintab.FragmentMainMiniGame;
import com.evdabex.apk.hmmvp.pvp.PvpActivity;
import com.evdabex.apk.hmmvp.pvp.PvpPictureUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/** The H5 games: their home, tags, new games, the player, the PvP rows and the first-start dialog, on the seed. */
@RunWith(RobolectricTestRunner.class)
public class H5GamesTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void h5HomeFromTheFeedShowsEverySeedGameItsBannerAdAndTheTags() throws Exception {
        // The feed page comes from the home tab that hostHome adds by hand.
        HomeFirstFragment feed = HomeListsTest.page(HomeListsTest.hostHome(), HomeFirstFragment.class, null);
        // More than two rows means the feed's first load has landed, so its H5 entry can be
        // clicked.
        await(() -> adapter(feed.getView(), R.id.happy_mod_gv).getItemCount() > 2);
        feed.getView().findViewById(R.id.home_h5_layout).performClick();
        Intent open = shadowOf(feed.getActivity()).getNextStartedActivity();
        assertEquals(MainH5Activity.class.getName(), open.getComponent().getClassName());
        // The H5 home starts from the exact intent the feed produced, so it gets the extras the
        // feed sent.
        MainH5Activity h5 = Robolectric.buildActivity(MainH5Activity.class, open).setup().get();
        HappyBaseRecyleAdapter<?> rows = adapter(h5.findViewById(android.R.id.content), R.id.recycler_h5main);
        // Type 1054 comes last in the expected sequence, so its arrival means the page is
        // complete.
        await(() -> types(rows).contains(1054));
        // The full sequence of adapter types; any reorder, missing or extra row fails here.
        assertEquals(Arrays.asList(1051, 1052, 1052, 1052, 1055, 1055, 1055, 1053, 1053, 1053, 1056, 1051, 1054, 1054, 1054), types(rows));
        // subList(1, 10) takes indexes 1 to 9: the nine rows after the first must be the nine
        // hottest games in order.
        assertEquals(seedH5("hits"), titles(rows).subList(1, 10));
        assertEquals(h5.getString(R.string.string_home_title_h5), ((TextView) h5.findViewById(R.id.title_text_view)).getText().toString());
        // The banner shows the ad list's first game (the hottest) and plays it.
        View banner = bind(rows, h5.findViewById(R.id.recycler_h5main), 10);
        // Index 10 is the 1056 row in the sequence above; its texts must include the first title
        // of the hits order.
        String hottest = seedH5("hits").get(0);
        assertTrue(texts(banner).contains(hottest));
        banner.performClick();
        // The banner starts H5WebViewActivity directly, with the game in its bundle.
        AdInfo played = playerGame(shadowOf(h5).getNextStartedActivity());
        assertEquals(hottest, played.getHeadline());
        assertTrue(played.getGameUrl().endsWith("/index.html"));
        // The tag row opens that tag's list.
        bind(rows, h5.findViewById(R.id.recycler_h5main), 12).performClick();
        // Index 12 is the first 1054 row, and its click must pass arcade as the tagid extra.
        assertEquals("arcade", shadowOf(h5).getNextStartedActivity().getStringExtra("tagid"));
        // The list's top native ad shows its image at its height (Glide asks only for a sized view) and is registered for clicks.
        ViewGroup ad = h5.findViewById(R.id.main_h5_google_fl);
        // The native ad view comes in after the list, so its container is awaited.
        await(() -> ad.getChildCount() > 0);
        View image = ad.getChildAt(0).findViewById(R.id.iv_native_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        // 300 ms of looper time lets layout give the image a height before it is checked.
        idle(300);
        assertTrue(image.getHeight() > 0);
        await(() -> ProductPageTest.requests("/img/ad-154370.png") > 0);   // home_top_native's built-in unit
        assertTrue(ad.getChildAt(0).hasOnClickListeners());
    }

    @Test
    public void h5HomePagesEachTagsSlotThenEnds() throws Exception {
        // Built without an intent, as a cold start of the H5 home.
        MainH5Activity h5 = Robolectric.buildActivity(MainH5Activity.class).setup().get();
        View screen = h5.findViewById(android.R.id.content);
        HappyBaseRecyleAdapter<?> rows = adapter(screen, R.id.recycler_h5main);
        await(() -> types(rows).contains(1054));
        // Extra idle time lets the first page's other loads land, so each count below measures
        // only the page that was asked for.
        idle(500);
        // Holds one banner position for each seed tag, so the seed may hold at most three tags for
        // this test.
        String[] positions = {"home_bottom_two", "home_bottom_three", "home_bottom_four"};
        int slot = 0;
        for (JsonElement tag : seed().getAsJsonArray("h5_tags")) {
            int before = rows.getItemCount();
            loadMore(screen, R.id.recycler_h5main);
            // Each page must add exactly four rows: three of the tag's games, then a banner.
            await(() -> rows.getItemCount() == before + 4);
            List<AdInfo> page = new ArrayList<>();
            for (Object row : rows.getAdapterData().subList(before, before + 4)) {
                page.add((AdInfo) row);
            }
            String id = tag.getAsJsonObject().get("url_id").getAsString();
            List<String> games = seedH5(id);
            for (int i = 0; i < 3; i++) {
                assertEquals(1052, page.get(i).getAdapterType());
                assertEquals(games.get(i), page.get(i).getHeadline());
            }
            // The fourth row is a banner whose position steps through the array and which shows
            // the tag's hottest game.
            assertEquals(positions[slot++], page.get(3).getBannerGgPosition());
            assertEquals(games.get(0), page.get(3).getHeadline());
        }
        // After the last tag's page, a scroll to the end brings nothing more.
        assertEnd(screen, R.id.recycler_h5main);
    }

    @Test
    public void h5HomeShowsItsRefreshWhenTheServersAreUnreachable() throws Exception {
        AppSettings.applyDomainConfig(new JSONObject().put("app_domain", "https://app.store.test:9"));
        AppSettings.applyNoCdnConfig(new JSONObject().put("no_cdn_domain", "store.test:9"));
        MainH5Activity h5 = Robolectric.buildActivity(MainH5Activity.class).setup().get();
        // Three seconds lets the failed requests return and the screen swap its progress bar for
        // the empty layout.
        idle(3000);
        assertEquals(0, adapter(h5.findViewById(android.R.id.content), R.id.recycler_h5main).getItemCount());
        assertEquals(View.GONE, h5.findViewById(R.id.fragment_progrsdbar).getVisibility());
        assertEquals(View.VISIBLE, h5.findViewById(R.id.fragment_null_layout).getVisibility());
    }

    @Test
    public void tagsStripListsEachTagsGamesAndFollowsHeaderAndRowTagTaps() throws Exception {
        AllTagsActivity tags = Robolectric.buildActivity(AllTagsActivity.class).setup().get();
        View screen = tags.findViewById(android.R.id.content);
        RecyclerView strip = tags.findViewById(R.id.horizon_recycle);
        await(() -> strip.getAdapter() != null);
        // The strip starts with "All", followed by the seed tags in seed order.
        List<String> names = new ArrayList<>(Collections.singletonList("All"));
        for (JsonElement tag : seed().getAsJsonArray("h5_tags")) {
            names.add(tag.getAsJsonObject().get("title").getAsString());
        }
        assertEquals(names, stripTitles(strip));
        // "All" pages through every game, hottest first, to an empty page.
        HappyBaseRecyleAdapter<?> rows = adapter(screen, R.id.lv_comments);
        await(() -> rows.getItemCount() > 0);
        // Pages until every seed game is listed. loadMore fails through await when a scroll brings
        // no rows, so an early end fails here.
        while (rows.getItemCount() < seedH5("hits").size()) {
            loadMore(screen, R.id.lv_comments);
        }
        // "All" lists every game by hits, highest first.
        assertEquals(seedH5("hits"), titles(rows));
        assertEnd(screen, R.id.lv_comments);
        // A row's tag opens that tag's list.
        RecyclerView list = tags.findViewById(R.id.lv_comments);
        // Binds row 0 directly so its tag view exists without scrolling.
        View first = bind(rows, list, 0);
        TextView rowTag = first.findViewById(R.id.tv_h5_list_item_first_tag);
        rowTag.performClick();
        List<String> arcade = seedH5("arcade"), board = seedH5("board");
        // The tag's games replace the list rather than being appended to it.
        await(() -> titles(rows).equals(arcade));
        assertEquals("Arcade", ((TextView) tags.findViewById(R.id.tvTitle)).getText().toString());
        // A header tag opens its own.
        strip.scrollToPosition(3);
        idle(200);
        strip.findViewHolderForAdapterPosition(3).itemView.performClick();
        await(() -> titles(rows).equals(board));
        assertEquals("Board", ((TextView) tags.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void unknownTagAnswersNoListAndStopsPaging() throws Exception {
        AllTagsActivity tags = Robolectric.buildActivity(AllTagsActivity.class,
                new Intent().putExtra("tagid", "no-such-tag")).setup().get();
        View screen = tags.findViewById(android.R.id.content);
        // The progress bar hiding marks the answer to the unknown tag; the list stays empty.
        await(() -> tags.findViewById(R.id.fragemnt_home_progressBar).getVisibility() == View.GONE);
        assertEquals(0, adapter(screen, R.id.lv_comments).getItemCount());
        assertEnd(screen, R.id.lv_comments);
    }

    @Test
    public void newGamesListTheNewestFirstToTheEnd() throws Exception {
        // As the home's "newincoming" title opens it.
        Activity list = Robolectric.buildActivity(H5NewListActivity.class,
                new Intent().putExtra("whatactivity", "newcoming")).setup().get();
        View screen = list.findViewById(android.R.id.content);
        HappyBaseRecyleAdapter<?> rows = adapter(screen, R.id.lv_comments);
        await(() -> rows.getItemCount() > 0);
        // Pages until at least every seed game is listed, failing if a scroll brings nothing.
        while (rows.getItemCount() < seedH5("added").size()) {
            loadMore(screen, R.id.lv_comments);
        }
        // New games follow the seed's added field, compared as strings, highest first.
        assertEquals(seedH5("added"), titles(rows));
        assertEnd(screen, R.id.lv_comments);
        assertEquals(list.getString(R.string.h5_new_list), ((TextView) list.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void playerLoadsTheGameBlanksAdRequestsAndClosesWithoutAGame() throws Exception {
        // A bare AdInfo that holds only the game URL is all the player is given.
        AdInfo game = new AdInfo();
        game.setGameUrl("https://www." + TestServer.DOMAIN + "/h5/h5.neon.run/index.html");
        Bundle bundle = new Bundle();
        bundle.putParcelable("game_info", game);
        H5WebViewActivity player = Robolectric.buildActivity(H5WebViewActivity.class, new Intent().putExtra("bundle", bundle)).setup().get();
        // The WebView is taken as the first child of the content view.
        WebView web = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(game.getGameUrl(), shadowOf(web).getLastLoadedUrl());
        // The game's own page is not intercepted: null lets the WebView load it.
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request(game.getGameUrl())));
        for (String ad : new String[]{"https://securepubads.g.doubleclick.net/tag/js/gpt.js", "https://ads.example/gampad/ads?iu=1"}) {
            // Each ad request is answered with an empty body instead of being loaded.
            assertEquals(0, shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request(ad)).getData().available());
        }
        // Started without the bundle extra, the player finishes at once.
        assertTrue(Robolectric.buildActivity(H5WebViewActivity.class).setup().get().isFinishing());
    }

    @Test
    public void miniGameRowsPlayOrGoThroughPvpActivity() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Added by hand, as hostHome does, because the licence check keeps HomeActivity from
        // building its tabs.
        FragmentMainMiniGame tab = new FragmentMainMiniGame();
        home.getSupportFragmentManager().beginTransaction().add(R.id.fl_home_container, tab).commitNow();
        HappyBaseRecyleAdapter<?> rows = adapter(tab.getView(), R.id.lrv_list);
        // The await inside the loop waits for the first page before each scroll; loadMore then
        // waits for more rows.
        while (rows.getItemCount() < seedH5("hits").size()) {
            await(() -> rows.getItemCount() > 0);
            loadMore(tab.getView(), R.id.lrv_list);
        }
        // Maps each headline to its row index so rows can be found by title; a duplicate headline
        // keeps its last index.
        Map<String, Integer> at = new HashMap<>();
        for (int i = 0; i < rows.getItemCount(); i++) {
            at.put(((AdInfo) rows.getAdapterData().get(i)).getHeadline(), i);
        }
        RecyclerView list = tab.getView().findViewById(R.id.lrv_list);
        // ad_type 1 plays at once.
        bind(rows, list, at.get("Stack Tower")).findViewById(R.id.cd_pvp).performClick();
        assertEquals("Stack Tower", playerGame(shadowOf(home).getNextStartedActivity()).getHeadline());
        // ad_type 3 goes through PvpActivity, which hands the game to the player.
        bind(rows, list, at.get("Mini Chess")).findViewById(R.id.cd_pvp).performClick();
        Intent pvp = shadowOf(home).getNextStartedActivity();
        assertEquals(PvpActivity.class.getName(), pvp.getComponent().getClassName());
        // PvpActivity runs from the intent the row produced; it must forward the game to the
        // player and finish.
        PvpActivity forward = Robolectric.buildActivity(PvpActivity.class, pvp).setup().get();
        assertEquals("Mini Chess", playerGame(shadowOf(forward).getNextStartedActivity()).getHeadline());
        assertTrue(forward.isFinishing());
    }

    @Test
    public void firstStartDialogOffersTheRecommendedGameAndPlayOpensItsPage() throws Exception {
        // HomeActivity.showUserWillH5Game runs behind the licence check; its load and dialog are called directly.
        Activity activity = Robolectric.buildActivity(MainH5Activity.class).setup().get();
        // The reference receives the loader's callback result, and ServerTest.await(loaded) hands
        // the loaded AdInfo to the dialog.
        AtomicReference<AdInfo> loaded = new AtomicReference<>();
        AdInfoLoader.loadUserAdInfo(loaded::set);
        new H5GameDialog(activity, ServerTest.await(loaded)).showDialog();
        // The dialog's texts are read through its window's decor view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains(seedH5("hits").get(0)));
        dialog.findViewById(R.id.bt_dialog_action).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The action opens WebViewActivity rather than the player and passes the game URL as
        // viewlink.
        assertEquals(loaded.get().getGameUrl(), page.getStringExtra("viewlink"));
    }

    @Test
    public void guestAvatarOfThePvpGamesIsAnImage() throws Exception {
        // The icon URL is drawn at random, so the loop draws again until the entry is not "=".
        String url = PvpPictureUtil.randomPrimaryIconUrl();
        while ("=".equals(url)) {   // the list's hidden entry
            Thread.sleep(2);
            url = PvpPictureUtil.randomPrimaryIconUrl();
        }
        assertTrue(url, url.startsWith("https://i." + TestServer.DOMAIN + "/upload/member/icon/"));
        // Opens the avatar URL and decodes it with ImageIO; null would mean the bytes are not a
        // readable image.
        try (InputStream in = new URL(url).openStream()) {
            assertNotNull(ImageIO.read(in));
        }
    }

    /** The game a started intent hands to the player. */
    static AdInfo playerGame(Intent intent) {
        // Fails unless the intent targets H5WebViewActivity; the game is the game_info parcel in
        // its bundle extra.
        assertEquals(H5WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getBundleExtra("bundle").getParcelable("game_info");
    }

    /** The seed's H5 game titles: of one tag, hottest first, or all by the given field, highest first. */
    static List<String> seedH5(String tagOrField) throws Exception {
        List<JsonObject> games = new ArrayList<>();
        // hits and added select every game and sort by that field; any other value is a tag id,
        // matched against each game's tag and sorted by hits.
        boolean field = tagOrField.equals("hits") || tagOrField.equals("added");
        for (JsonElement game : seed().getAsJsonArray("h5")) {
            if (field || tagOrField.equals(game.getAsJsonObject().get("tag").getAsString())) {
                games.add(game.getAsJsonObject());
            }
        }
        String by = field ? tagOrField : "hits";
        // Hits are zero-padded to nine digits so string order matches number order: 42 becomes
        // 000000042, which sorts below 000000100. reversed puts the highest first, and added is
        // compared as its raw string.
        games.sort(Comparator.comparing((JsonObject g) -> by.equals("hits") ? String.format("%09d", g.get("hits").getAsInt()) : g.get(by).getAsString()).reversed());
        List<String> titles = new ArrayList<>();
        for (JsonObject game : games) {
            titles.add(game.get("headline").getAsString());
        }
        return titles;
    }

    /**
     * Lists each row's adapter type in order; every row must be an AdInfo or the cast throws.
     */
    static List<Integer> types(HappyBaseRecyleAdapter<?> rows) {
        List<Integer> types = new ArrayList<>();
        for (Object row : rows.getAdapterData()) {
            types.add(((AdInfo) row).getAdapterType());
        }
        return types;
    }

    /** One row as the list binds it. */
    static View bind(HappyBaseRecyleAdapter<?> rows, RecyclerView parent, int position) {
        // Creates a holder for the row's own view type and binds it outside the RecyclerView's
        // layout, so a row that is off screen can still be clicked.
        RecyclerView.ViewHolder holder = rows.createViewHolder(parent, rows.getItemViewType(position));
        rows.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static List<String> stripTitles(RecyclerView strip) {
        List<String> titles = new ArrayList<>();
        // Every strip entry is cast to H5Tag.
        for (Object tag : ((HappyBaseRecyleAdapter<?>) strip.getAdapter()).getAdapterData()) {
            titles.add(((com.evdabex.apk.bean.h5.H5Tag) tag).getTitle());
        }
        return titles;
    }

    /**
     * Collects every TextView's text under the view, depth first and in child order.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Builds a GET request for the URL that is not for the main frame and has no headers, redirect
     * or gesture, so shouldInterceptRequest can be called directly.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }
}

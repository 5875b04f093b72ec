package com.evdabex.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.Category;
import com.evdabex.apk.bean.DmcaBean;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.bean.HmParentData;
import com.evdabex.apk.hmmvp.allfunction.caretorylist.CaretoryListActivity;
import com.evdabex.apk.hmmvp.allfunction.caretorylist.CategoryListFragment;
import com.evdabex.apk.hmmvp.allfunction.downloads.DownloadActivity;
import com.evdabex.apk.hmmvp.allfunction.home.FeatureListActivity;
import com.evdabex.apk.hmmvp.allfunction.home.HomeCaretoryFragment;
import com.evdabex.apk.hmmvp.allfunction.home.HomeFirstFragment;
import com.evdabex.apk.hmmvp.allfunction.home.ModListActivity;
import com.evdabex.apk.hmmvp.hmsearch.SearchResultActivity;
import com.evdabex.apk.hmmvp.main.HomeActivity;
import com.evdabex.apk.hmmvp.main.MeAndSetActivity;
import com.evdabex.apk.hmmvp.main.hometab.FragmentHomeGameApp;
import com.evdabex.apk.hmmvp.main.maintab.FragmentMainHome;
import com.evdabex.apk.hmmvp.main.maintab.FragmentMainMiniGame;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import common.DmcaStore;

/** The home screen's lists, each through its own screen, on the server stand-in's seed (stubs/server/seed.json). */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void homeButtonsOpenTheirScreensWhileTheLicenceCheckKeepsTheTabsUnbuilt() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.serchfather).performClick();
        // getNextStartedActivity also takes the intent off the queue, so each check sees only the
        // click just made.
        assertEquals(SearchResultActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.fl_home_me_h).performClick();
        assertEquals(MeAndSetActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.fl_home_download).performClick();
        assertEquals(DownloadActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // switchOneFragment returns on a finishing screen: the failed licence check leaves every tab unbuilt.
        for (int tab : new int[]{R.id.fl_home_bg_h, R.id.cv_mini_game, R.id.ll_100working}) {
            // Each tab click must leave the fragment manager with no fragments at all.
            home.findViewById(tab).performClick();
            assertTrue(home.getSupportFragmentManager().getFragments().isEmpty());
        }
    }

    @Test
    public void featuredFeedShowsTheSeedSectionsThenPagesTheHotGames() throws Exception {
        HomeFirstFragment feed = page(hostHome(), HomeFirstFragment.class, null);
        HappyBaseRecyleAdapter<?> adapter = adapter(feed.getView(), R.id.happy_mod_gv);
        // Waits for more than two rows before the sections are read.
        await(() -> adapter.getItemCount() > 2);
        Set<String> sections = new HashSet<>();
        for (Object row : adapter.getAdapterData()) {
            // Rows of type 10020 carry their section key in test_des; the set of keys must equal
            // these four exactly.
            if (((EvdaBex) row).getType() == 10020) {
                sections.add(((EvdaBex) row).getTest_des());
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("editpick", "popularin24", "lastedupdated", "paidforfree")), sections);
        // Every title shown must be a seed product, and more than six of them must appear.
        assertTrue(seedTitles(null).containsAll(titles(adapter)));
        assertTrue(titles(adapter).size() > 6);
        int rows = adapter.getItemCount();
        loadMore(feed.getView(), R.id.happy_mod_gv);
        // Taken after loadMore returns, so the sublist holds only the rows that page added:
        // exactly four, each of type 10042 and each a seed game.
        List<?> added = adapter.getAdapterData().subList(rows, adapter.getItemCount());
        assertEquals(4, added.size());
        for (Object row : added) {
            assertEquals(10042, ((EvdaBex) row).getType());
            assertTrue(seedTitles("game").contains(((EvdaBex) row).getAppname()));
        }
    }

    @Test
    public void dmcaTickerOnTheFeedsHeaderShowsItsNoticeInTheAssistColour() throws Exception {
        // nothing in the app stores the notices yet: they are set as a server's JSON would give them
        DmcaStore.dmcaList = Collections.singletonList(new Gson().fromJson("{\"title\": \"Notice about Road Racer\", \"link_url\": \"https://www.store.test/dmca\"}", DmcaBean.class));
        // The static list is reset in finally so later tests in the same run start without a
        // notice.
        try {
            HomeFirstFragment feed = page(hostHome(), HomeFirstFragment.class, null);
            // The ticker view only appears once the header is bound, so its lookup is awaited.
            await(() -> feed.getView().findViewById(R.id.dmca_scroller) != null);
            TextView line = (TextView) ((TextSwitcher) feed.getView().findViewById(R.id.dmca_scroller)).getCurrentView();
            assertEquals("Notice about Road Racer", line.getText().toString());
            assertEquals(feed.getResources().getColor(R.color.colorAssist), line.getCurrentTextColor());
        } finally {
            DmcaStore.dmcaList = null;
        }
    }

    @Test
    public void gameTabListsTheSeedGamesThenPagesThePopularListToItsEnd() throws Exception {
        // GAME selects the FragmentHomeGameApp page whose HOME_TYPE argument is GAME.
        FragmentHomeGameApp games = page(hostHome(), FragmentHomeGameApp.class, "GAME");
        HappyBaseRecyleAdapter<?> adapter = adapter(games.getView(), R.id.fragment_home_recycler);
        await(() -> adapter.getItemCount() > 0);
        // The first page shows exactly the seed's game titles as a set; two more pages bring every
        // seed product, and then paging stops.
        assertEquals(seedTitles("game"), new HashSet<>(titles(adapter)));
        for (int pages = 1; pages <= 2; pages++) {
            loadMore(games.getView(), R.id.fragment_home_recycler);
        }
        assertEquals(seedTitles(null), new HashSet<>(titles(adapter)));
        assertEnd(games.getView(), R.id.fragment_home_recycler);
    }

    @Test
    public void categoryGridOpensItsCategoryWithPopularAndNewPages() throws Exception {
        HomeCaretoryFragment grid = page(hostHome(), HomeCaretoryFragment.class, null);
        HappyBaseRecyleAdapter<?> adapter = adapter(grid.getView(), R.id.fragment_caretory_recycler);
        await(() -> adapter.getItemCount() > 0);
        List<String> cats = new ArrayList<>();
        // Only categories of type cat appear in the grid, in seed order.
        for (JsonElement cat : seed().getAsJsonArray("categories")) {
            if ("cat".equals(cat.getAsJsonObject().get("type").getAsString())) {
                cats.add(cat.getAsJsonObject().get("title").getAsString());
            }
        }
        assertEquals(cats, titles(adapter));
        RecyclerView recycler = grid.getView().findViewById(R.id.fragment_caretory_recycler);
        // Clicks the last category; its holder must be laid out, or
        // findViewHolderForAdapterPosition returns null.
        recycler.findViewHolderForAdapterPosition(cats.size() - 1).itemView.performClick();
        Intent open = shadowOf(grid.getActivity()).getNextStartedActivity();
        Category category = (Category) open.getSerializableExtra("what_caretory");
        CaretoryListActivity list = Robolectric.buildActivity(CaretoryListActivity.class, open).setup().get();
        // Half a second of looper time lets the list activity add its tab fragments.
        idle(500);
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment tab : list.getSupportFragmentManager().getFragments()) {
            if (tab instanceof CategoryListFragment) {
                tabs.add(tab);
            }
        }
        // Exactly two CategoryListFragment tabs, POPULAR first and then NEW.
        assertEquals(2, tabs.size());
        // POPULAR by downloads, NEW by update date.
        String[] order = {"hits", "updated"};
        for (int i = 0; i < 2; i++) {
            HappyBaseRecyleAdapter<?> rows = adapter(tabs.get(i).getView(), R.id.l_RecyclerView);
            await(() -> rows.getItemCount() > 0);
            // Each tab must show the category's seed products in that tab's order and then stop
            // paging.
            assertEquals(seedOrder(category.getUrl_id(), order[i]), titles(rows));
            assertEnd(tabs.get(i).getView(), R.id.l_RecyclerView);
        }
    }

    @Test
    public void categoryListPagesOnScroll() throws Exception {
        // As the game tab's "all categories" row opens it.
        Category all = new Category();
        // With the allcategoryname type and no url_id, the list must end up holding every seed
        // product.
        all.setTitle("All categories");
        all.setType("allcategoryname");
        CaretoryListActivity list = Robolectric.buildActivity(CaretoryListActivity.class,
                new Intent().putExtra("what_caretory", all)).setup().get();
        idle(500);
        // The first fragment is expected to be the POPULAR CategoryListFragment.
        Fragment popular = list.getSupportFragmentManager().getFragments().get(0);
        assertTrue(popular instanceof CategoryListFragment);
        pageToTheEnd(popular.getView(), R.id.l_RecyclerView, seedTitles(null));
    }

    @Test
    public void featureListAndHotGamesPageThroughTheSeed() throws Exception {
        // As the featured feed's "popular" section title opens it.
        Activity feature = Robolectric.buildActivity(FeatureListActivity.class,
                new Intent().putExtra("whatlistActivity", 10045)).setup().get();
        // With 10045 as whatlistActivity, the list must end holding every seed title.
        pageToTheEnd(feature.findViewById(android.R.id.content), R.id.fragment_home_recycler, seedTitles(null));
        // As the game tab's "more" opens it.
        Activity hot = Robolectric.buildActivity(ModListActivity.class, new Intent().putExtra("gameorapp", "game")).setup().get();
        // The game list must end holding the seed's games only.
        pageToTheEnd(hot.findViewById(android.R.id.content), R.id.allversion_recycleview, seedTitles("game"));
    }

    @Test
    public void miniGameTabListsTheSeedH5GamesAndEndsOnAnEmptyPage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentMainMiniGame tab = new FragmentMainMiniGame();
        // commitNow attaches the tab at once, so its view exists for the lookup below.
        home.getSupportFragmentManager().beginTransaction().add(R.id.fl_home_container, tab).commitNow();
        HappyBaseRecyleAdapter<?> adapter = adapter(tab.getView(), R.id.lrv_list);
        await(() -> adapter.getItemCount() > 0);
        Set<String> h5 = new HashSet<>();
        for (JsonElement game : seed().getAsJsonArray("h5")) {
            h5.add(game.getAsJsonObject().get("headline").getAsString());
        }
        while (adapter.getItemCount() < h5.size()) {   // the seed's games take more than one page
            loadMore(tab.getView(), R.id.lrv_list);
        }
        // Compared as sets, so order and duplicate rows do not matter.
        assertEquals(h5, new HashSet<>(titles(adapter)));
        assertEnd(tab.getView(), R.id.lrv_list);
    }

    /** HomeActivity with its home tab added as switchOneFragment adds it (the licence check keeps it from doing so). */
    static FragmentMainHome hostHome() {
        // The tab is added under the tag "home", and the looper is idled for 500 ms so its child
        // pages exist before page() looks them up.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentMainHome tab = new FragmentMainHome();
        home.getSupportFragmentManager().beginTransaction().add(R.id.fl_home_container, tab, "home").commitNow();
        idle(500);
        return tab;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(FragmentMainHome home, Class<T> type, String homeType) {
        // Returns the first child page of the type, or, when homeType is given, the first whose
        // HOME_TYPE argument matches; a page without arguments throws in that case.
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page) && (homeType == null || homeType.equals(page.getArguments().getString("HOME_TYPE")))) {
                // The chosen page must already have its view.
                assertNotNull(page.getView());
                return (T) page;
            }
        }
        throw new AssertionError("no page " + type.getSimpleName() + " " + homeType);
    }

    /** Loads pages on scroll until a scroll brings none; the rows then hold the given titles (if any). */
    static void pageToTheEnd(View screen, int recyclerId, Set<String> expected) throws Exception {
        HappyBaseRecyleAdapter<?> adapter = adapter(screen, recyclerId);
        await(() -> adapter.getItemCount() > 0);
        idle(1000);   // a screen's other first-page loads land too
        // One more page must arrive; expected is then compared as a set, ignoring order, and
        // assertEnd shows the list is over.
        loadMore(screen, recyclerId);
        if (expected != null) {
            assertEquals(expected, new HashSet<>(titles(adapter)));
        }
        assertEnd(screen, recyclerId);
    }

    /** The list has ended: a scroll to its end asks for nothing more. */
    static void assertEnd(View screen, int recyclerId) {
        HappyBaseRecyleAdapter<?> adapter = adapter(screen, recyclerId);
        int rows = adapter.getItemCount();
        RecyclerView recycler = screen.findViewById(recyclerId);
        // Three long flings, each followed by 500 ms of idle time, give the list room to ask for a
        // next page; the row count must not change.
        for (int i = 0; i < 3; i++) {
            recycler.fling(0, 20000);
            idle(500);
        }
        assertEquals(rows, adapter.getItemCount());
    }

    static HappyBaseRecyleAdapter<?> adapter(View screen, int recyclerId) {
        RecyclerView recycler = screen.findViewById(recyclerId);
        RecyclerView.Adapter<?> adapter = recycler.getAdapter();
        // LRecyclerView wraps the adapter that holds the rows, so the inner one is returned.
        if (adapter instanceof LRecyclerViewAdapter) {
            adapter = ((LRecyclerViewAdapter) adapter).getInnerAdapter();
        }
        // Any other adapter type throws ClassCastException here.
        return (HappyBaseRecyleAdapter<?>) adapter;
    }

    /**
     * Scrolls the list to its end, where LRecyclerView asks its listener for the next page, until rows come. A one-pixel
     * scroll settles there: a fling could run on into a page that comes while it runs and ask for the next one too.
     */
    static void loadMore(View screen, int recyclerId) throws InterruptedException {
        RecyclerView recycler = screen.findViewById(recyclerId);
        HappyBaseRecyleAdapter<?> adapter = adapter(screen, recyclerId);
        int rows = adapter.getItemCount();
        // Up to ten rounds of a jump to the last item plus a one-pixel smooth scroll, about 5
        // seconds of looper time, stopping once the count changes. await then allows about 10
        // seconds more.
        for (int i = 0; i < 10 && adapter.getItemCount() == rows; i++) {
            // Uses the outer adapter's count, not the inner one's, so the position is the list's
            // own last item.
            recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
            idle(100);
            recycler.smoothScrollBy(0, 1);
            idle(400);
        }
        await(() -> adapter.getItemCount() > rows);
    }

    /** The titles the adapter's rows show, in order (the rows of a feed row too). */
    static List<String> titles(HappyBaseRecyleAdapter<?> adapter) {
        List<String> titles = new ArrayList<>();
        for (Object row : adapter.getAdapterData()) {
            // A feed row nests its apps: each HmParentData adds its apps' names and skips null
            // names.
            if (row instanceof HmParentData) {
                if (((HmParentData) row).getEvdaBexList() != null) {
                    for (EvdaBex app : ((HmParentData) row).getEvdaBexList()) {
                        if (app.getAppname() != null) {
                            titles.add(app.getAppname());
                        }
                    }
                }
            } else if (row instanceof EvdaBex) {
                if (((EvdaBex) row).getAppname() != null) {
                    titles.add(((EvdaBex) row).getAppname());
                }
            } else if (row instanceof AdInfo) {
                // AdInfo headlines are added as they are, null included; rows of any other type
                // are ignored.
                titles.add(((AdInfo) row).getHeadline());
            } else if (row instanceof Category) {
                titles.add(((Category) row).getTitle());
            }
        }
        return titles;
    }

    static JsonObject seed() throws Exception {
        // The seed is read again on each call from a path relative to the process's working
        // directory.
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8")).getAsJsonObject();
    }

    /** The seed's product titles, of one type ("game"/"app") or all. */
    static Set<String> seedTitles(String type) throws Exception {
        Set<String> titles = new HashSet<>();
        for (JsonElement pdt : seed().getAsJsonArray("pdts")) {
            // A null type keeps every product; the result is a set, so duplicate titles collapse.
            if (type == null || type.equals(pdt.getAsJsonObject().get("type").getAsString())) {
                titles.add(pdt.getAsJsonObject().get("title").getAsString());
            }
        }
        return titles;
    }

    /** The titles of a seed category's products, highest first by the given field. */
    static List<String> seedOrder(String cat, String field) throws Exception {
        List<JsonObject> pdts = new ArrayList<>();
        for (JsonElement pdt : seed().getAsJsonArray("pdts")) {
            // cat is matched exactly; products of other categories are dropped.
            if (cat.equals(pdt.getAsJsonObject().get("cat").getAsString())) {
                pdts.add(pdt.getAsJsonObject());
            }
        }
        // hits compares as long numbers, highest first. Any other field, such as updated, compares
        // as strings in reverse, so a value "b" lists before "a".
        pdts.sort((a, b) -> "hits".equals(field) ? Long.compare(b.get(field).getAsLong(), a.get(field).getAsLong())
                : b.get(field).getAsString().compareTo(a.get(field).getAsString()));
        List<String> titles = new ArrayList<>();
        for (JsonObject pdt : pdts) {
            titles.add(pdt.get("title").getAsString());
        }
        return titles;
    }

    static void idle(long millis) {
        // Each step moves the looper clock 50 ms but sleeps only 20 ms. idle(500) is 10 steps: 500
        // ms of looper time in about 200 ms of real time for background threads.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper until the background loads have answered. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of a 50 ms sleep plus 50 ms of looper time, about 10 seconds, before
        // the assertion fails with "no answer".
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("no answer", done.getAsBoolean());
    }
}

/*
 * Drives the app page activity under Robolectric against a local test server and checks its mods
 * tab, its discussion tab and the empty-mods case. Each test builds the page in one of two ways:
 * through open, which puts an EvdaBex into the "bundle" extra, or through the intent that a home
 * list row really starts. The tests then wait on the adapter data with HomeListsTest's await and
 * idle before reading rows. Clicks are checked by popping the started intent from the Robolectric
 * shadow of the activity or the application, so each click is read before the next one.
 */
package com.evdabex.apk;

import static com.evdabex.apk.HomeListsTest.adapter;
import static com.evdabex.apk.HomeListsTest.await;
import static com.evdabex.apk.HomeListsTest.idle;
import static com.evdabex.apk.ProductPageTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.bean.community.CommunityBean;
import com.evdabex.apk.hmmvp.allfunction.appcontent.APPMainActivity;
import com.evdabex.apk.hmmvp.allfunction.appcontent.AllVersionActivity;
import com.evdabex.apk.hmmvp.allfunction.appcontent.ModPdtActivity;
import com.evdabex.apk.hmmvp.main.hometab.FragmentHomeGameApp;
import com.evdabex.apk.hmmvp.pvp.PvpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.community2.ReviewPublisher;

/** An app's page (APPMainActivity, bundle "hotapp"): its mods tab and its discussion tab, on the stand-in's seed. */
@RunWith(RobolectricTestRunner.class)
public class AppPageTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test so that the page's requests have a server to answer them.
        TestServer.start();
    }

    @Test
    public void modsTabListsTheModsUnderTheirCountAndBannerAndOpensThem() throws Exception {
        APPMainActivity app = open("com.road.racer", "Road Racer");
        View screen = app.findViewById(android.R.id.content);
        HappyBaseRecyleAdapter<?> rows = adapter(screen, R.id.lRecycler_modapp);
        // The list fills in more than one step, so the test waits for the last expected row type,
        // then runs idle(300) so the rows settle before the whole sequence is compared.
        await(() -> types(rows).contains(10025));
        idle(300);
        // native ad, the two mods, "All mods" with the banner, the H5 games
        assertEquals(Arrays.asList(1310, 1308, 1308, 1309, 10025), types(rows));
        RecyclerView list = app.findViewById(R.id.lRecycler_modapp);
        // Index 1 here is the first mod in the adapter-data order asserted just above.
        View mod = row(list, 1);
        assertEquals("Mod2", ((TextView) mod.findViewById(R.id.mod_num)).getText().toString());
        View all = row(list, 3);
        // The count uses fullwidth parentheses; the 2 matches the two type-1308 mod rows.
        assertTrue(((TextView) all.findViewById(R.id.mod_count_title)).getText().toString().endsWith("（2）"));
        // the list's banner is the mod list's game ad
        assertEquals(View.VISIBLE, all.findViewById(R.id.banner_image).getVisibility());
        all.findViewById(R.id.banner_image).performClick();
        // The banner's intent is started from the application context, so it is popped from the
        // application's shadow, not from the activity's shadow used for the later clicks.
        Intent game = shadowOf(HappyApplication.getInstance()).getNextStartedActivity();
        assertEquals(PvpActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("Mini Chess", ((AdInfo) game.getBundleExtra("bundle").getParcelable("pvp_game_info")).getHeadline());
        // "more" lists every version; a row opens its mod's page
        all.findViewById(R.id.count_layout).performClick();
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(AllVersionActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("com.road.racer", ((EvdaBex) more.getParcelableExtra("tp_hm")).getPackagename());
        // The row is fetched again rather than reusing mod, since row scrolls the list and the
        // earlier view may now be bound to another position.
        row(list, 1).findViewById(R.id.detail_area).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ModPdtActivity.class.getName(), page.getComponent().getClassName());
        // The opened page must carry the same package as adapter data item 1, which is the row
        // that was clicked.
        assertEquals(((EvdaBex) rows.getAdapterData().get(1)).getPackagename(),
                ((EvdaBex) page.getBundleExtra("bundle").getParcelable("modpdt")).getPackagename());
    }

    @Test
    public void discussionTabListsTheAppsReviewsWithTheirRatings() throws Exception {
        APPMainActivity app = open("com.road.racer", "Road Racer");
        // Switches to the discussion tab; the idle lets its fragment attach before muti_recycler
        // is looked up.
        app.findViewById(R.id.tv_tab_group).performClick();
        idle(300);
        View screen = app.findViewById(android.R.id.content);
        HappyBaseRecyleAdapter<?> posts = adapter(screen, R.id.muti_recycler);
        await(() -> posts.getAdapterData().size() > 0);
        CommunityBean first = (CommunityBean) posts.getAdapterData().get(0);
        assertEquals("review", first.getDatatype());
        View row = row(app.findViewById(R.id.muti_recycler), 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.p_rating).getVisibility());
        assertEquals("review", ((TextView) row.findViewById(R.id.datatype)).getText().toString());
    }

    @Test
    public void reviewDeletedJustBeforeTheDiscussionTabIsLeftIsGoneFromItsList() throws Exception {
        CommunityTest.signIn("sam", "sam12345");
        AtomicReference<Integer> sent = new AtomicReference<>();
        // Publishes a review of com.road.racer before the page opens, so the discussion tab loads
        // it next to the seeded one; the callback's result code lands in sent.
        ReviewPublisher.publishReview(0, "5", new ArrayList<>(), "Sam's own review of the app itself.", new ArrayList<>(), null, null, "com.road.racer", sent::set);
        // ServerTest.await blocks until the callback has set the reference; 1 is the success code
        // these tests expect.
        assertEquals(1, (int) ServerTest.await(sent));
        APPMainActivity app = open("com.road.racer", "Road Racer");
        app.findViewById(R.id.tv_tab_group).performClick();
        idle(300);
        HappyBaseRecyleAdapter<?> posts = adapter(app.findViewById(android.R.id.content), R.id.muti_recycler);
        // More than one item is needed because the new review sits second, after the seed's liked
        // one.
        await(() -> posts.getAdapterData().size() > 1);
        Object mine = posts.getAdapterData().get(1);   // hot: the seed's liked review comes first
        assertEquals("sam", ((CommunityBean) mine).getUserName());
        // As in the previous test, the row index is one above the data index, so row 2 shows data
        // item 1, the user's own review.
        row(app.findViewById(R.id.muti_recycler), 2).findViewById(R.id.menu_button).performClick();
        // Picks the menu item with id 1 from the popup that the menu button just opened.
        CommunityTest.pick(1);
        // the mods tab replaces the discussion before the main looper gets the delete's answer
        app.findViewById(R.id.tv_tab_mods).performClick();
        // Executing the pending transactions makes the tab switch happen at once, so the
        // discussion fragment is already replaced when the delete's answer arrives; the await then
        // checks that the shared adapter still drops the review.
        app.getSupportFragmentManager().executePendingTransactions();
        await(() -> !posts.getAdapterData().contains(mine));
    }

    @Test
    public void appWithoutModsFromTheHomesAppListShowsItsEmptyMods() throws Exception {
        // the home's app tab: its app strip (row 1044) opens the page with has_ModList -1 for an app without mods
        FragmentHomeGameApp apps = HomeListsTest.page(HomeListsTest.hostHome(), FragmentHomeGameApp.class, "APP");
        await(() -> HomeListsTest.titles(adapter(apps.getView(), R.id.fragment_home_recycler)).contains("Tune Box"));
        RecyclerView strip = row(apps.getView().findViewById(R.id.fragment_home_recycler), 2).findViewById(R.id.content_list_di);
        // The strip's own adapter gives the position of "Tune Box"; that position is then clicked.
        int at = HomeListsTest.titles(adapter(strip, R.id.content_list_di)).indexOf("Tune Box");
        row(strip, at).performClick();
        // The strip row starts the page from the fragment's activity, so that activity's shadow
        // holds the intent.
        Intent open = shadowOf(apps.getActivity()).getNextStartedActivity();
        assertEquals(APPMainActivity.class.getName(), open.getComponent().getClassName());
        // The page is built from the exact intent that the strip started, so it gets the extras
        // the home list really sends.
        APPMainActivity app = Robolectric.buildActivity(APPMainActivity.class, open).setup().get();
        idle(500);
        // Header shown, mod list and progress wheel gone: the page's empty-mods state after
        // loading ends.
        assertEquals(View.VISIBLE, app.findViewById(R.id.heard_allmain).getVisibility());
        assertEquals(View.GONE, app.findViewById(R.id.lRecycler_modapp).getVisibility());
        assertEquals(View.GONE, app.findViewById(R.id.progress_wheel).getVisibility());
    }

    /** The app's page as the mod page's "original app" row opens it. */
    private static APPMainActivity open(String id, String name) {
        // Builds the minimal EvdaBex the page reads: name, package and a mod-list flag of 0. It is
        // placed under "hotapp" inside a "bundle" extra with iamzt false. Robolectric's setup()
        // then runs the activity through create, start and resume.
        EvdaBex app = new EvdaBex();
        app.setAppname(name);
        app.setPackagename(id);
        app.setHasModList(0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("hotapp", app);
        return Robolectric.buildActivity(APPMainActivity.class, new Intent().putExtra("bundle", bundle).putExtra("iamzt", false)).setup().get();
    }

    private static List<Integer> types(HappyBaseRecyleAdapter<?> rows) {
        // Every row is cast to EvdaBex, so a row of any other class fails the test with a
        // ClassCastException.
        List<Integer> types = new ArrayList<>();
        for (Object row : rows.getAdapterData()) {
            types.add(((EvdaBex) row).getType());
        }
        return types;
    }
}

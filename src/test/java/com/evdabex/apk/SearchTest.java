/*
 * Drives SearchResultActivity under Robolectric against the server started by TestServer.start(),
 * reading the key list and the result list through their adapters. The first test follows a search
 * from typed text through a picked suggestion to results, then checks the history stored in
 * SearchHistoryDatabase and its clear button. The second test sends an empty keyword and pages
 * through every result. Both tests use HomeListsTest helpers for waiting, idling and reading
 * titles, and the helpers below turn adapter data into key types, suggestion texts and stored
 * history words.
 */
package com.evdabex.apk;

import static com.evdabex.apk.HomeListsTest.adapter;
import static com.evdabex.apk.HomeListsTest.await;
import static com.evdabex.apk.HomeListsTest.pageToTheEnd;
import static com.evdabex.apk.HomeListsTest.seedTitles;
import static com.evdabex.apk.HomeListsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.SearchHistory;
import com.evdabex.apk.bean.SearchKey;
import com.evdabex.apk.hmmvp.hmsearch.SearchResultActivity;

import localcache.SearchHistoryDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search screen (SearchResultActivity on ModSearch and SearchSuggest) against the server stand-in's seed. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        // Started before each test so that the activity's first requests find the server.
        TestServer.start();
    }

    @Test
    public void searchListsTheSeedGameRecordsItAndTheHistoryClears() throws Exception {
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
        View screen = search.findViewById(android.R.id.content);
        HappyBaseRecyleAdapter<?> keys = adapter(screen, R.id.search_key_list);
        // Waiting for the "hot" group shows the first load of keys has arrived before anything is
        // typed.
        await(() -> groups(keys).contains("hot"));

        // Typing asks for suggestions; picking the seed game's name searches for it.
        EditText box = search.findViewById(R.id.search_edit);
        box.setText("Drift");
        await(() -> suggestions(keys).contains("Drift Kings"));
        RecyclerView keyList = search.findViewById(R.id.search_key_list);
        // The idle lets the RecyclerView lay out its rows, because
        // findViewHolderForAdapterPosition returns null for a position that has no bound view.
        HomeListsTest.idle(200);
        // The index comes from suggestions(), which walks adapter data in order, so it equals the
        // adapter position of the "Drift Kings" row.
        keyList.findViewHolderForAdapterPosition(suggestions(keys).indexOf("Drift Kings")).itemView.performClick();
        HappyBaseRecyleAdapter<?> results = adapter(screen, R.id.search_result_list);
        await(() -> results.getItemCount() > 0);
        assertEquals(Arrays.asList("Drift Kings"), titles(results));
        assertEquals("Drift Kings", box.getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_result_list).getVisibility());

        // Emptying the box shows the hot words and the history again, the search now in it.
        search.findViewById(R.id.search_clear).performClick();
        await(() -> groups(keys).contains("history"));
        // This reads the database itself, so it checks what was stored rather than what the list
        // shows.
        assertEquals(Arrays.asList("Drift Kings"), history());

        // The history group's clear button deletes it.
        HomeListsTest.idle(200);
        keyList.findViewHolderForAdapterPosition(groups(keys).indexOf("history")).itemView.findViewById(R.id.search_group_clear).performClick();
        await(() -> !groups(keys).contains("history") && groups(keys).contains("hot"));
        assertTrue(history().isEmpty());
    }

    @Test
    public void emptyKeywordIsSentUnrecordedAndItsResultsPage() throws Exception {
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
        // Clicking go with the box untouched sends an empty keyword.
        search.findViewById(R.id.search_go).performClick();
        // The stand-in matches every product to an empty keyword: the whole seed, in pages.
        pageToTheEnd(search.findViewById(android.R.id.content), R.id.search_result_list, seedTitles(null));
        // An empty history shows the empty search was not recorded.
        assertTrue(history().isEmpty());
    }

    /**
     * Collects each key's type in adapter order, so an index in this list is the adapter position
     * of that row. Every item must be a SearchKey, or the cast fails.
     */
    private static List<String> groups(HappyBaseRecyleAdapter<?> keys) {
        List<String> types = new ArrayList<>();
        for (Object key : keys.getAdapterData()) {
            types.add(((SearchKey) key).getKeyType());
        }
        return types;
    }

    /**
     * Keys with no spannable text add null rather than being skipped, which keeps indexOf results
     * equal to adapter positions.
     */
    private static List<String> suggestions(HappyBaseRecyleAdapter<?> keys) {
        List<String> words = new ArrayList<>();
        for (Object key : keys.getAdapterData()) {
            SearchKey suggestion = (SearchKey) key;
            words.add(suggestion.getSpannableStringBuilder() == null ? null : suggestion.getSpannableStringBuilder().toString());
        }
        return words;
    }

    /**
     * Lists the search keys stored in SearchHistoryDatabase, in the order getHistory returns them.
     */
    private static List<String> history() {
        List<String> words = new ArrayList<>();
        for (SearchHistory entry : SearchHistoryDatabase.getInstance().getHistory()) {
            words.add(entry.getSearch_key());
        }
        return words;
    }
}

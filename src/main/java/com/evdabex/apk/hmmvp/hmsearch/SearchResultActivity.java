/*
 * Switches between three panels, the key list, the result list and the no-result view, through
 * showPanel, with a progress wheel while a search is pending. Text changes go to onInput unless
 * fillingBox is set. Typing therefore shows groups or suggestions, while search() can fill the box
 * without setting them off. search() stores typed, inputWord and keyword, bumps searchSerial and
 * loads page 1. loadPage's callbacks compare their captured serial with the current one, so pages
 * of an older search are dropped. The H5 list is filled once the ad load reports back.
 */
package com.evdabex.apk.hmmvp.hmsearch;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.R;
import com.evdabex.apk.adapter.H5SearchAdapter;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.bean.SearchKey;
import com.evdabex.apk.customview.ProgressWheel;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import app.community.SearchKeyCallback;
import app.community.SearchKeyResultCallback;
import app.list.EvdaBexCallback;
import app.search.ModSearch;
import app.search.SearchKeyListener;
import app.search.SearchSuggest;
import app.stats.AdLoader;
import app.user.AdCallback;

/**
 * Search in the store. With an empty box it shows the hot words and the search history, while
 * typing the suggestions for the text, and after a search the found products page by page. When
 * nothing is found it offers the H5 games of the search ad list.
 */
public class SearchResultActivity extends EvdaBexBaseActivity implements View.OnClickListener, SearchKeyListener {
    /** The search page's ad rows, filled by app.stats.AdLoader. */
    public static ArrayList<AdInfo> searchAD;
    /**
     * Read in the ad load's callback; when it is null the H5 list stays empty.
     */
    public static ArrayList<AdInfo> h5SearchList;

    private EditText searchEdit;
    private ImageView searchClear;
    private RecyclerView keyList;
    private LRecyclerView resultList;
    private View noResult;
    private ProgressWheel progress;
    private SearchKeyAdapter keyAdapter;
    private SearchResultAdapter resultAdapter;
    private H5SearchAdapter h5Adapter;

    /** The hot and history groups, shown again whenever the box is emptied. */
    private final ArrayList<SearchKey> groups = new ArrayList<>();
    /** Set while the box is filled from code, so that no suggestions are asked for. */
    private boolean fillingBox;
    /**
     * Tells whether the current search's text came from the box. It is sent with inputWord and
     * keyword on every page request, so later pages repeat the first page's query.
     */
    private boolean typed;
    private String inputWord;
    private String keyword;
    /**
     * The last page that loaded. Load-more asks for page + 1, and a failed page does not advance
     * it.
     */
    private int page;
    /** Counts the searches; the answer of an older one is dropped. */
    private int searchSerial;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        findViewById(R.id.search_back).setOnClickListener(this);
        findViewById(R.id.search_go).setOnClickListener(this);
        searchClear = findViewById(R.id.search_clear);
        searchClear.setOnClickListener(this);
        progress = findViewById(R.id.search_progress);
        noResult = findViewById(R.id.search_no_result);

        keyList = findViewById(R.id.search_key_list);
        keyList.setLayoutManager(new LinearLayoutManager(this));
        keyAdapter = new SearchKeyAdapter(this, this);
        keyList.setAdapter(keyAdapter);

        resultList = findViewById(R.id.search_result_list);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new SearchResultAdapter(this);
        resultList.setAdapter(new LRecyclerViewAdapter(resultAdapter));
        // Only load-more is used; pulling down does not restart the search.
        resultList.setPullRefreshEnabled(false);
        resultList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage(page + 1);
            }
        });

        RecyclerView h5List = findViewById(R.id.search_h5_list);
        h5List.setLayoutManager(new LinearLayoutManager(this));
        h5Adapter = new H5SearchAdapter(this);
        h5List.setAdapter(h5Adapter);

        searchEdit = findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows exactly when the box has text, also when code fills it.
                searchClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (!fillingBox) {
                    onInput(s.toString());
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. Returning false leaves other
                // actions to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = searchEdit.getText().toString();
                    // Text typed into the box serves as both the input and the keyword.
                    search(true, text, text);
                    return true;
                }
                return false;
            }
        });

        AdLoader.loadAds(1, new AdCallback() {
            @Override
            public void onResult(boolean success) {
                // The success flag is ignored: whatever h5SearchList holds after the load replaces
                // the H5 list's data.
                if (h5SearchList != null) {
                    h5Adapter.addDataList(h5SearchList, true);
                }
            }
        });
        // false keeps the stored history.
        loadGroups(false);
    }

    /** Loads the hot words and the history; with clear the history is deleted first. */
    private void loadGroups(boolean clear) {
        SearchSuggest.loadHistory(clear, new SearchKeyCallback() {
            @Override
            public void onResult(List<SearchKey> searchKeys) {
                // The answer may arrive after the screen has begun closing; it is then dropped.
                if (isFinishing()) {
                    return;
                }
                groups.clear();
                // The "tag" entry is only a marker, with no words to show.
                for (SearchKey key : searchKeys) {
                    if (key.getList() != null) {
                        groups.add(key);
                    }
                }
                // The groups go on screen only when the box is empty and the key panel is showing.
                // Otherwise they wait in groups until the box is next emptied.
                if (searchEdit.getText().toString().trim().isEmpty() && keyList.getVisibility() == View.VISIBLE) {
                    keyAdapter.addDataList(groups, true);
                }
            }
        });
    }

    private void onInput(String text) {
        // Any edit brings back the key panel and hides results or the no-result view, even while a
        // search is pending.
        showPanel(keyList);
        if (text.trim().isEmpty()) {
            // Shown at once, then loaded again so that the latest searches are in the history.
            keyAdapter.addDataList(groups, true);
            loadGroups(false);
            return;
        }
        // Old suggestions are cleared at once, so none from earlier text stay visible while the
        // new ones load.
        keyAdapter.addDataList(null, true);
        SearchSuggest.loadRecommendations(text, new SearchKeyResultCallback() {
            @Override
            public void onResult(List<SearchKey> searchKeys, String masterUrl) {
                // Only the answer for the text still in the box is shown.
                if (!isFinishing() && keyList.getVisibility() == View.VISIBLE
                        && masterUrl.equals(searchEdit.getText().toString())) {
                    // For example, with "abc" in the box, a late answer for "ab" fails the check
                    // and is ignored. The adapter gets its own copy of the list.
                    keyAdapter.addDataList(searchKeys == null ? null : new ArrayList<>(searchKeys), true);
                }
            }
        });
    }

    /** Starts a new search; typed tells whether the text came from the box (input is that text). */
    private void search(boolean typed, String input, String keyword) {
        this.typed = typed;
        this.inputWord = input;
        this.keyword = keyword;
        // The flag brackets setText because setText calls the text watcher synchronously. Without
        // the flag, filling in the keyword would reopen the key panel and fire a suggestion
        // request.
        fillingBox = true;
        searchEdit.setText(keyword);
        searchEdit.setSelection(searchEdit.getText().length());
        fillingBox = false;
        hideKeyboard();
        // The keyword is saved before any result arrives, whether or not the search finds
        // anything.
        ModSearch.saveHistory(keyword);
        // Old results are cleared and load-more is enabled again before page 1 is requested.
        resultAdapter.addDataList(null, true);
        resultList.setNoMore(false);
        // No panel shows until the answer comes; only the progress wheel is visible.
        showPanel(null);
        progress.setVisibility(View.VISIBLE);
        // The increment voids every pending callback of the previous search, including its
        // load-more pages.
        searchSerial++;
        loadPage(1);
    }

    private void loadPage(final int wanted) {
        // Captured per request and compared in both callbacks with the current counter.
        final int serial = searchSerial;
        ModSearch.search(typed, inputWord, keyword, wanted, new EvdaBexCallback() {
            @Override
            public void onSuccess(ArrayList<EvdaBex> list) {
                if (serial != searchSerial || isFinishing()) {
                    return;
                }
                // page moves only on success, so the next load-more asks for the same number again
                // after a failure.
                page = wanted;
                progress.setVisibility(View.GONE);
                showPanel(resultList);
                // Page 1 replaces the list; later pages are appended.
                resultAdapter.addDataList(list, wanted == 1);
                // The first item's hasnextpage decides for the whole page: any value other than 1
                // stops load-more.
                resultList.setNoMore(list.get(0).getHasnextpage() != 1);
                // Tells the list that loading finished with this many items.
                resultList.refreshComplete(list.size());
            }

            @Override
            public void onError(String reason) {
                if (serial != searchSerial || isFinishing()) {
                    return;
                }
                progress.setVisibility(View.GONE);
                // A failed first page counts as nothing found and brings up the no-result panel.
                if (wanted == 1) {
                    showPanel(noResult);
                } else {
                    // The page before said there is more: offer to ask again.
                    resultList.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                        @Override
                        public void reload() {
                            // Asks for the same page number again, under the serial of the current
                            // search.
                            loadPage(wanted);
                        }
                    });
                }
            }
        });
    }

    /** Shows one of the three panels (or none while a search runs). */
    private void showPanel(View shown) {
        // Passing null hides all three and leaves the progress wheel as it is; any panel passed in
        // also hides the wheel.
        keyList.setVisibility(shown == keyList ? View.VISIBLE : View.GONE);
        resultList.setVisibility(shown == resultList ? View.VISIBLE : View.GONE);
        noResult.setVisibility(shown == noResult ? View.VISIBLE : View.GONE);
        if (shown != null) {
            progress.setVisibility(View.GONE);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, so the call is guarded.
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onRefresh() {
        // Reached from the history group's clear button; the groups are reloaded after the history
        // is deleted.
        loadGroups(true);
    }

    @Override
    public void onKeySelected(SearchKey searchKey, boolean fromFlowLayout) {
        if (fromFlowLayout) {
            // A hot or history word searches as not typed, with an empty input and the word as
            // keyword.
            search(false, "", searchKey.getKeyWord());
        } else {
            // A suggestion searches as typed, keeping the box text as input and the suggestion
            // text as keyword. For example, box "ab" and suggestion "abc" send input "ab" and
            // keyword "abc".
            search(true, searchEdit.getText().toString(), searchKey.getSpannableStringBuilder().toString());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_back) {
            finishHaveAnimation();
        } else if (id == R.id.search_clear) {
            // Emptying the box goes through the text watcher, whose onInput shows the groups again
            // and reloads them.
            searchEdit.setText("");
        } else if (id == R.id.search_go) {
            String text = searchEdit.getText().toString();
            search(true, text, text);
        }
    }
}

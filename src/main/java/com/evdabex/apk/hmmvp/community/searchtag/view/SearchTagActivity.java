/*
 * Lets the user pick a topic tag from a paged list of hot tags, from live search results, from up
 * to four recent tags in the list header, or as a new tag made from the typed text. initView wires
 * the views, loads the first hot page and then calls getTopModel to set the adapter's click
 * handler. Typing in the search box switches both the list and its load-more paging to keyword
 * search for the rest of the screen's life. A picked tag goes back to the caller as a TopicItem
 * extra in the result Intent, and then the activity finishes. searchKeyWord and data_page are
 * shared by the text watcher, the load-more listener and the network callbacks.
 */
package com.evdabex.apk.hmmvp.community.searchtag.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.arlib.floatingsearchview.util.Util;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.community.SearchTagAdapter;
import com.evdabex.apk.bean.community.HasTag;
import com.evdabex.apk.customview.ProgressWheel;
import com.evdabex.apk.customview.community.richtext.TopicItem;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import taghistory.TagHistoryManager;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

import tagdata.TagCallback;
import tagdata.TagRepository;

public class SearchTagActivity extends EvdaBexBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which selectTopicModel returns the chosen TopicItem.
     */
    public static final String DATA = "data";
    private LinearLayout llTop;
    private ImageView iv_black;
    private LRecyclerView l_recycler;
    private ProgressWheel l_progressbar;
    private EditText et_seartag;
    /**
     * Next page to request. It is reset to 1 on each new keyword and incremented before every
     * load-more request, for hot and search loads alike.
     */
    private int data_page;
    private SearchTagAdapter adapter;
    /**
     * Latest keyword sent. Search callbacks compare their own keyword against it to discard
     * replies to earlier keywords.
     */
    private String searchKeyWord;
    /**
     * Set once the user types and never cleared, so from then on load-more fetches search pages
     * instead of hot pages.
     */
    private boolean currentTypeIsSearch = false;
    private Random random;
    /**
     * Creates the Random that selectTopicModel uses, so it must run before any tag can be picked;
     * initView calls it last, inside onCreate. Adapter taps pass the HasTag itself, so that tag is
     * saved to history.
     */
    private void getTopModel() {
        random = new Random();
        adapter.setTagItemListener(new SearchTagAdapter.OnTagItemClickListener() {
            @Override
            public void onTagClick(HasTag tag) {
               selectTopicModel(tag,tag.getTagName());
            }
        });
    }

    private TextView fh_des;
    private ImageView dleTags;
    private TextView tagOne;
    private TextView tagTwo;
    private TextView tagThree;
    private TextView tagFour;

    /**
     * History tags as read when the header is built; only their names are copied onto the four
     * chips.
     */
    private List<HasTag> hisTags;
    /**
     * Takes the inflated header view rather than the activity, because these views live inside the
     * RecyclerView header.
     */
    private void initHeard(View item) {
        llTop = (LinearLayout) item.findViewById(R.id.ll_top);
        fh_des = (TextView) item.findViewById(R.id.fh_des);
        dleTags = (ImageView) item.findViewById(R.id.dle_tags);
        tagOne = (TextView) item.findViewById(R.id.tag_one);
        tagTwo = (TextView) item.findViewById(R.id.tag_two);
        tagThree = (TextView) item.findViewById(R.id.tag_three);
        tagFour = (TextView) item.findViewById(R.id.tag_four);

        dleTags.setOnClickListener(this);
        tagOne.setOnClickListener(this);
        tagTwo.setOnClickListener(this);
        tagThree.setOnClickListener(this);
        tagFour.setOnClickListener(this);

        // Show up to four recently searched tags
        hisTags = TagHistoryManager.getInstance().getHistoryTags();
        // A null or empty history hides the whole header block. Sizes 1 to 4 show that many chips
        // in order; for example, three tags show tagOne to tagThree and hide tagFour.
        if(hisTags!=null){
            if(hisTags.size()>0){
                llTop.setVisibility(View.VISIBLE);
                switch (hisTags.size()){
                    case 1:
                        tagOne.setVisibility(View.VISIBLE);
                        tagTwo.setVisibility(View.GONE);
                        tagThree.setVisibility(View.GONE);
                        tagFour.setVisibility(View.GONE);
                        tagOne.setText(hisTags.get(0).getTagName());
                        break;
                    case 2:
                        tagOne.setVisibility(View.VISIBLE);
                        tagTwo.setVisibility(View.VISIBLE);
                        tagThree.setVisibility(View.GONE);
                        tagFour.setVisibility(View.GONE);
                        tagOne.setText(hisTags.get(0).getTagName());
                        tagTwo.setText(hisTags.get(1).getTagName());
                        break;

                    case 3:
                        tagOne.setVisibility(View.VISIBLE);
                        tagTwo.setVisibility(View.VISIBLE);
                        tagThree.setVisibility(View.VISIBLE);
                        tagFour.setVisibility(View.GONE);
                        tagOne.setText(hisTags.get(0).getTagName());
                        tagTwo.setText(hisTags.get(1).getTagName());
                        tagThree.setText(hisTags.get(2).getTagName());
                        break;
                    case 4:
                        tagOne.setVisibility(View.VISIBLE);
                        tagTwo.setVisibility(View.VISIBLE);
                        tagThree.setVisibility(View.VISIBLE);
                        tagFour.setVisibility(View.VISIBLE);
                        tagOne.setText(hisTags.get(0).getTagName());
                        tagTwo.setText(hisTags.get(1).getTagName());
                        tagThree.setText(hisTags.get(2).getTagName());
                        tagFour.setText(hisTags.get(3).getTagName());
                        break;
                }
            }else {
                llTop.setVisibility(View.GONE);
            }

        }else {
            llTop.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // Paging starts at 1 for the initial hot-tag load below.
        data_page = 1;
        iv_black = (ImageView) findViewById(R.id.ib_back);
        iv_black.setOnClickListener(this);
        et_seartag = (EditText) findViewById(R.id.et_seartag);
        et_seartag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hash signs are removed, so "#food" and "food" count as the same keyword. An
                // empty result, or a keyword equal to the last one sent, starts no request, so
                // clearing the box keeps the current list.
                String type = s.toString().replace("#", "");
                if ("".equals(type)) {
                    return;
                }
                if (type.equals(searchKeyWord)) {
                    return;
                }
                l_progressbar.setVisibility(View.VISIBLE);
                searchKeyWord = type;
                // Paging is reset and load-more re-enabled, since an earlier search or hot list
                // may have ended with setNoMore(true).
                currentTypeIsSearch = true;
                l_recycler.setNoMore(false);
                data_page = 1;
                getSearchData(data_page, searchKeyWord);
            }
        });
        et_seartag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard, because a search already runs on every
                // text change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Util.closeSoftKeyboard(SearchTagActivity.this);
                    return true;
                }
                return false;
            }
        });

        // The text watcher above uses these views. That works because it fires only on later
        // edits, after initView has returned.
        l_recycler = (LRecyclerView) findViewById(R.id.l_recycler);
        l_progressbar = (ProgressWheel) findViewById(R.id.l_progressbar);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        l_recycler.setLayoutManager(linearLayoutManager);
        l_recycler.setRefreshProgressStyle(22);
        l_recycler.setLoadingMoreProgressStyle(7);
        l_recycler.setHasFixedSize(true);
        // Pull-to-refresh is off, so the list grows only through load-more.
        l_recycler.setPullRefreshEnabled(false);
        View header = View.inflate(this, R.layout.header_search_tiem, null);
        initHeard(header);
        adapter = new SearchTagAdapter(this);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        // The header holding the history chips is added before the adapter is attached to the
        // list.
        lRecyclerViewAdapter.addHeaderView(header);

        l_recycler.setAdapter(lRecyclerViewAdapter);
        l_recycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request. For example, after page 1 the first
                // scroll to the end asks for page 2 of whichever mode is active.
                data_page++;

                if (currentTypeIsSearch) {
                    getSearchData(data_page, searchKeyWord);
                } else {
                    getHotData(data_page);
                }

            }
        });
        // Loads the first hot page before tag-click handling is set up.
        getHotData(data_page);
        getTopModel();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tag);
        initView();
    }

    @Override
    public void onClick(View v) {
        // Back and the history chips share this listener. Clearing history hides the header at
        // once without rebuilding it.
        int id = v.getId();
        if (id == R.id.ib_back) {
            finishHaveAnimation();
        } else if (id == R.id.dle_tags) {
            TagHistoryManager.getInstance().clearHistoryTags();
            llTop.setVisibility(View.GONE);
        } else if (id == R.id.tag_one) {
            // History chips pass only the shown name and a null item, so they do not update the
            // saved history entry.
            selectTopicModel(null,tagOne.getText().toString());
        } else if (id == R.id.tag_two) {
            selectTopicModel(null,tagTwo.getText().toString());
        } else if (id == R.id.tag_three) {
            selectTopicModel(null,tagThree.getText().toString());
        } else if (id == R.id.tag_four) {
            selectTopicModel(null,tagFour.getText().toString());
        }
    }

    /**
     * Hot pages are always passed to addDataList with false, on the first page and later ones
     * alike.
     */
    private void getHotData(int pag) {
        TagRepository.loadHotTags(pag, new TagCallback() {
            @Override
            public void onSuccess(ArrayList<HasTag> topicItems) {
                l_progressbar.setVisibility(View.GONE);
                if (topicItems != null) {
                    // The last item's isHasNextPage value decides the end. A value of 0 stops
                    // load-more with setNoMore(true); any other value calls refreshComplete with
                    // the count, so more pages can load.
                    if (topicItems.get(topicItems.size() - 1).isHasNextPage() == 0) {
                        adapter.addDataList(topicItems, false);
                        adapter.notifyDataSetChanged();
                        l_recycler.setNoMore(true);
                        l_progressbar.setVisibility(View.GONE);
                    } else {
                        adapter.addDataList(topicItems, false);
                        adapter.notifyDataSetChanged();
                        l_recycler.refreshComplete(topicItems.size());
                    }
                }
            }

            @Override
            public void onFailure(String info_des) {
                // Any failure ends load-more for the hot list.
                l_recycler.setNoMore(true);
                l_progressbar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * keywords is captured per request, so each callback can tell whether it still matches
     * searchKeyWord.
     */
    private void getSearchData(final int page, final String keywords) {
        TagRepository.searchTags(keywords, page, new TagCallback() {
            @Override
            public void onSuccess(ArrayList<HasTag> topicItems) {
                // A reply for an older keyword is dropped, so late results for "fo" cannot
                // overwrite results for "food".
                if (!keywords.equals(searchKeyWord)) {
                    return;
                }
                l_progressbar.setVisibility(View.GONE);
                if (topicItems != null) {
                    // Page 1 passes true and later pages pass false to addDataList, so a new
                    // search's first page is treated differently from the pages appended after it.
                    if (page == 1) {
                        adapter.addDataList(topicItems, true);
                    } else {
                        adapter.addDataList(topicItems, false);
                    }
                    adapter.notifyDataSetChanged();
                    fh_des.setVisibility(View.GONE);
                    l_recycler.refreshComplete(topicItems.size());
                }
            }

            @Override
            public void onFailure(String info_des) {
                if (!keywords.equals(searchKeyWord)) {
                    return;
                }
                // No result on the first page: offer the typed keyword as a new tag
                if (page == 1) {
                    ArrayList<HasTag> lisrs = new ArrayList<>();
                    HasTag item = new HasTag();
                    // A reply for an older keyword returned above, so searchKeyWord is the
                    // keyword of this request.
                    item.setTagName(searchKeyWord);
                    item.setNewTag(true);
                    lisrs.add(item);
                    adapter.addDataList(lisrs, true);
                    adapter.notifyDataSetChanged();
                    fh_des.setVisibility(View.GONE);
                }
                // Any accepted failure, on any page, ends load-more for this keyword until the
                // next text change resets it.
                l_recycler.setNoMore(true);
                l_progressbar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * item is non-null only for adapter taps. It gets the current time as its search time and is
     * saved to history before the result is built.
     */
    private void selectTopicModel(HasTag item,String name){
        if(item!=null){
            item.setSearchTime(System.currentTimeMillis());
            TagHistoryManager.getInstance().saveHistoryTag(item);
        }
        TopicItem topicItem = new TopicItem();
        topicItem.setName(name);
        // The id is random: nextInt(100) gives 0 to 99, and times 30 gives 0 to 2970 in steps of
        // 30. For example, 7 gives 210.
        topicItem.setId(random.nextInt(100)*30);
        Intent nintent = new Intent();
        nintent.putExtra(DATA, topicItem);
        // Returns RESULT_OK with the TopicItem under DATA, then closes the activity.
        setResult(RESULT_OK, nintent);
        finishHaveAnimation();
    }
}

/*
 * Lets the user browse H5 games by tag, with a horizontal strip of tags at the top and a paged
 * vertical list of the selected tag's games below. The steps run in a fixed order: onCreate reads
 * the "tagid" extra, getTagsData loads all tags, and only a non-empty tag list leads to building
 * the strip and calling initListData. initListData sets up the games list and loads page 1.
 * TAG_ID, tagPositon and data_page hold the current selection and page. A strip tap, a tag tap
 * inside a row or a scroll to the end changes them and calls getOneTagAdInfoList, whose callback
 * drops replies that no longer match them.
 */
package com.evdabex.apk.hmmvp.h5game.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.ActivityUtils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.h5games.H5ListTagAdapter;
import com.evdabex.apk.adapter.h5games.TagsHeadAdapter;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.h5.H5Tag;
import com.evdabex.apk.customview.ProgressWheel;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;

import app.ads.H5Loader;
import app.callback.AdListCallback;
import app.callback.TagListCallback;

import java.util.ArrayList;
import java.util.List;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public class AllTagsActivity extends EvdaBexBaseActivity implements View.OnClickListener {
    private RecyclerView horizon_recycle;
    private LRecyclerView l_recycler;
    private ProgressWheel l_progressbar;
    private H5ListTagAdapter listadapter;
    private ImageView ivBlack;
    private TextView tvTitle;
    private TagsHeadAdapter heardAdapter;
    /**
     * Filled from the loaded tags. Strip positions, tagPositon and header click positions are all
     * indexes into this list.
     */
    private ArrayList<H5Tag> publicTags = new ArrayList<>();
    /**
     * Index of the selected tag in publicTags. It stays 0 when the requested tag is not found.
     */
    private int tagPositon = 0;
    /**
     * Id of the tag whose games are shown. It is null until set from the intent or from the first
     * loaded tag.
     */
    private String TAG_ID;
    private H5ListTagAdapter.OnTagNameClickListener tagL = new H5ListTagAdapter.OnTagNameClickListener() {
        @Override
        public void onTagClick(String tagId) {
            // Main and secondary tag taps in a row are handled the same way.
            clickTag(tagId);
        }

        @Override
        public void onSecondaryTagClick(String tagId) {
            clickTag(tagId);
        }
    };

    private void clickTag(String tagId) {
        // The raw id from the row is first converted with ActivityUtils.getTagId. A tap on the tag
        // already shown does nothing.
        String tagid = ActivityUtils.getTagId(tagId);
        if(TAG_ID.equals(tagid)){
            return;
        }
        if (publicTags != null && publicTags.size() > 0) {
            TAG_ID = tagid;
            boolean istag = false;
            // Linear search for the tag's index, where the first match wins. If none matches, the
            // strip and the list are not reloaded.
            for (int i = 0; i < publicTags.size(); i++) {
                if (TAG_ID.equals(publicTags.get(i).getTagId())) {
                    tagPositon = i;
                    tvTitle.setText(publicTags.get(i).getTitle());
                    istag = true;
                    break;
                }
            }
            if (istag) {
                heardAdapter.setSelectedId(tagPositon);
                horizon_recycle.scrollToPosition(tagPositon);
                tvTitle.setText(publicTags.get(tagPositon).getTitle());
                heardAdapter.notifyDataSetChanged();
                // Switching tag restarts at page 1 and clears the no-more state, since the old tag
                // running out of data says nothing about the new one.
                data_page = 1;
                TAG_ID = publicTags.get(tagPositon).getTagId();
                getOneTagAdInfoList(TAG_ID, data_page);
                l_recycler.setNoMore(false);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_tags);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves TAG_ID null, and getTagsData later replaces it with the first
            // tag's id.
            TAG_ID = intent.getStringExtra("tagid");
        } else {
            TAG_ID = null;
        }
        initView();
    }

    private void initView() {

        ivBlack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // The title stays empty until the tags load, and stays empty if the requested id is not
        // among them.
        tvTitle.setText("");
        ivBlack.setOnClickListener(this);
        horizon_recycle = (RecyclerView) findViewById(R.id.horizon_recycle);
        getTagsData();
    }

    private void initListData() {
        l_recycler = (LRecyclerView) findViewById(R.id.lv_comments);
        l_progressbar = (ProgressWheel) findViewById(R.id.fragemnt_home_progressBar);
        // A GridLayoutManager with a single span lays items out as a plain vertical list.
        LinearLayoutManager mLayoutManager1 = new GridLayoutManager(this, 1);
        mLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        l_recycler.setLayoutManager(mLayoutManager1);
        l_recycler.setRefreshProgressStyle(22);
        l_recycler.setLoadingMoreProgressStyle(7);
        l_recycler.setHasFixedSize(true);
        l_recycler.setPullRefreshEnabled(false);
        listadapter = new H5ListTagAdapter(this);
        LRecyclerViewAdapter lRecyclerViewAdapter1 = new LRecyclerViewAdapter(listadapter);
        l_recycler.setAdapter(lRecyclerViewAdapter1);
        l_recycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // data_page is raised before the call, so the request carries the new number and
                // its reply passes the check in the callback.
                data_page++;
                getOneTagAdInfoList(TAG_ID, data_page);
            }
        });
        listadapter.setOnTagNameClickListener(tagL);
        // First load of the games list. It only runs once the tags are known and TAG_ID is
        // settled.
        getOneTagAdInfoList(TAG_ID, data_page);
    }

    /**
     * Current page of the shown tag, reset to 1 on every tag change.
     */
    private int data_page = 1;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivBack) {
                finishHaveAnimation();
        }
    }

    private void getOneTagAdInfoList(final String tagId, final int data_page) {

        H5Loader.loadGames(tagId, data_page, new AdListCallback() {
            @Override
            public void onAdListLoaded(List<AdInfo> adInfoList) {
                // Drops replies to older requests: the parameters keep the tag and page that were
                // asked for, while the fields hold the current ones. For example, if page 2 of tag
                // A is pending when the user picks tag B, TAG_ID and data_page change and the late
                // page of A is ignored.
                if (!TAG_ID.equals(tagId) || AllTagsActivity.this.data_page != data_page) {
                    return;
                }
                l_progressbar.setVisibility(View.GONE);
                if (adInfoList != null && adInfoList.size() > 0) {
                    if (AllTagsActivity.this.data_page == 1) {
                        // The flag is true on page 1 and false on later pages, so a tag's first
                        // page is marked apart from appended pages.
                        listadapter.addDataList((ArrayList<AdInfo>) adInfoList, true);
                    } else {
                        listadapter.addDataList((ArrayList<AdInfo>) adInfoList, false);
                    }
                    listadapter.notifyDataSetChanged();
                    l_recycler.refreshComplete(adInfoList.size());
                } else {
                    if (AllTagsActivity.this.data_page == 1) {
                        // An empty first page still hands over an empty list with the first-page
                        // flag, so the previous tag's games are not left on screen.
                        listadapter.addDataList(new ArrayList<AdInfo>(), true);
                        listadapter.notifyDataSetChanged();
                    }
                    l_recycler.setNoMore(true);
                }
            }
        });
    }


    private void getTagsData() {
        H5Loader.loadTags(new TagListCallback() {
            @Override
            public void onResult(ArrayList<H5Tag> h5Tags) {
                // A null or empty tag result is ignored, and then neither the strip nor the games
                // list is set up.
                if (null != h5Tags && h5Tags.size() > 0) {

                    publicTags.addAll(h5Tags);

                    // A tag passed in is looked up to find its strip position and title. Without
                    // one, the first tag becomes the selection.
                    if (TAG_ID != null) {
                        for (int i = 0; i < publicTags.size(); i++) {
                            if (TAG_ID.equals(publicTags.get(i).getTagId())) {
                                tagPositon = i;
                                tvTitle.setText(publicTags.get(i).getTitle());
                                break;
                            }
                        }
                    } else {
                        TAG_ID = publicTags.get(0).getTagId();
                        tvTitle.setText(publicTags.get(0).getTitle());
                    }
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(AllTagsActivity.this);
                    mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    horizon_recycle.setLayoutManager(mLayoutManager);
                    horizon_recycle.setHasFixedSize(true);
                    heardAdapter = new TagsHeadAdapter(AllTagsActivity.this);
                    horizon_recycle.setAdapter(heardAdapter);
                    heardAdapter.setSelectedId(tagPositon);
                    horizon_recycle.scrollToPosition(tagPositon);

                    heardAdapter.setItemclick(new TagsHeadAdapter.TagHeadItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // A strip tap always reloads, even for the tag already selected,
                            // unlike clickTag.
                            l_progressbar.setVisibility(View.VISIBLE);
                            heardAdapter.setSelectedId(position);
                            tvTitle.setText(publicTags.get(position).getTitle());
                            heardAdapter.notifyDataSetChanged();
                            data_page = 1;
                            TAG_ID = publicTags.get(position).getTagId();
                            getOneTagAdInfoList(TAG_ID, data_page);
                            if (l_recycler != null) {
                                l_recycler.setNoMore(false);
                            }
                        }
                    });
                    // The header adapter gets publicTags itself, so the positions it reports line
                    // up with this list.
                    heardAdapter.addDataList(publicTags, true);
                    heardAdapter.notifyDataSetChanged();
                    // The games list is built only here, after TAG_ID has been settled.
                    initListData();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}

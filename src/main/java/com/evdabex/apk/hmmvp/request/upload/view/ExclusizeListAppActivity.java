/*
 * Shows a vertical list of EvdaBex entries fetched page by page through ExclusizeListApi and fed
 * into ExclusizeListAdapter, which is wrapped in an LRecyclerViewAdapter. initView builds the
 * views and makes the first request. The load-more listener and getData share the data_page
 * counter. The list stops offering more pages when a request fails, when a page comes back empty,
 * or when the last entry of a page reports no next page. Both the back key and the back image
 * close the screen with finishHaveAnimation.
 */
package com.evdabex.apk.hmmvp.request.upload.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.ExclusizeListCallback;

import app.util3.FontUtils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.ExclusizeListAdapter;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.customview.ProgressWheel;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;

import java.util.ArrayList;

import api.ExclusizeListApi;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

/**
 * Paged list of EvdaBex entries. Page 1 loads on creation and later pages load as the list is
 * scrolled; pull-to-refresh is turned off, so pages are only ever appended.
 */
public class ExclusizeListAppActivity extends EvdaBexBaseActivity implements View.OnClickListener {
    private Typeface typeRegular;

    private ImageView avBlack;
    private TextView allversionTitle;
    private LRecyclerView avRecycler;
    private ProgressWheel allversionProgressbar;
    /**
     * Number of the most recently requested page; it starts at 1 and is raised before each
     * load-more request.
     */
    private int data_page;
    private ExclusizeListAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;


    /**
     * Runs from onCreate after setContentView, because every findViewById here needs the inflated
     * layout.
     */
    private void initView() {
        data_page = 1;
        typeRegular = FontUtils.loadRobotoTypeface();
        avBlack = findViewById(R.id.av_black);
        avBlack.setOnClickListener(this);
        allversionTitle = findViewById(R.id.allversion_title);
        avRecycler = findViewById(R.id.l_recycler);
        allversionProgressbar = findViewById(R.id.l_progressbar);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        avRecycler.setLayoutManager(linearLayoutManager);

        avRecycler.setRefreshProgressStyle(22);
        avRecycler.setLoadingMoreProgressStyle(7);

        // Tells RecyclerView that adapter changes do not alter its own size, so it skips
        // re-measuring itself.
        avRecycler.setHasFixedSize(true);
        avRecycler.setPullRefreshEnabled(false);
        adapter = new ExclusizeListAdapter(this, this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        avRecycler.setAdapter(mLRecyclerViewAdapter);
        avRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before the call, so after the initial page 1 the first scroll to the end
                // asks for page 2, then 3.
                data_page++;
                getData(data_page);
            }
        });
        // Initial request for page 1 into the empty adapter.
        getData(data_page);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.av_black) {
                finishHaveAnimation();
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allversion);
        initView();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish is skipped and the animated
        // one is used instead.
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                finishHaveAnimation();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void getData(final int page) {
        ExclusizeListApi.getList(page, new ExclusizeListCallback() {
            @Override
            public void onFailure(String msg) {
                // Besides hiding the spinner, this stops further load-more triggers; rows already
                // shown stay.
                avRecycler.setNoMore(true);
                allversionProgressbar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ArrayList<EvdaBex> elist, int page_count) {
                if (elist != null){
                    adapter.addDataList(elist, false);
                    adapter.notifyDataSetChanged();
                    // Passing the page size lets the LRecyclerView end its loading-more state for
                    // this request.
                    avRecycler.refreshComplete(elist.size());
                    // isEmpty is tested first, so get(size - 1) never runs on an empty page.
                    // Example: a page of 10 whose 10th entry has getHasnextpage() == 0 ends
                    // paging, but a page whose last entry has 1 keeps it open.
                    if (elist.isEmpty() || elist.get(elist.size() -1).getHasnextpage() == 0) {
                        avRecycler.setNoMore(true);
                    }
                }
                // Runs even when elist is null, so the spinner never stays up after a successful
                // callback.
                allversionProgressbar.setVisibility(View.GONE);
            }
        },true);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}

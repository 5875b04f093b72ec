/*
 * Shows a paged list of tested mods from ModListLoader in an LRecyclerView. The first page loads
 * when the view is created, and each further page loads when the list is scrolled to its end. The
 * field page holds the last page that loaded, and load advances it only on success, so both
 * scrolling and the retry button work from it. Every page request carries three section titles
 * from resources. A failed first page shows the error layout; a failed later page stops further
 * loading.
 */
package com.evdabex.apk.hmmvp.main.maintab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evdabex.apk.R;
import com.evdabex.apk.adapter.main.WorkingListAdapter;
import com.evdabex.apk.bean.EvdaBex;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;

import app.home.feed.ModListLoader;
import app.list.EvdaBexCallback;

/**
 * The 100% working tab: page 0 holds the sections of tested mods (unlimited resources, video
 * verified, no annoying pop-ups), each later page more tested mods, loaded on scroll.
 */
public class FragmentMainWorking extends Fragment {
    private LRecyclerView recycler;
    private WorkingListAdapter adapter;
    private View progress, error;
    /**
     * The last page that loaded successfully; it starts at 0 even before page 0 has arrived.
     */
    private int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_gameapp, container, false);
        progress = view.findViewById(R.id.fragment_home_progressbar);
        error = view.findViewById(R.id.fragment_home_erro_layout);
        recycler = view.findViewById(R.id.fragment_home_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new WorkingListAdapter(getContext());
        // LRecyclerView takes its adapter wrapped in an LRecyclerViewAdapter, while the data
        // itself still goes into adapter.
        recycler.setAdapter(new LRecyclerViewAdapter(adapter));
        recycler.setPullRefreshEnabled(false);
        recycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                load(page + 1);
            }
        });
        view.findViewById(R.id.fragment_home_erro_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                error.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                // Retries page, not page + 1: after a first-page failure page is still 0, so the
                // first page is requested again.
                load(page);
            }
        });
        load(0);
        return view;
    }

    private void load(final int pageToLoad) {
        ModListLoader.loadRecommendedMods(pageToLoad, getString(R.string.lists_working_unlimited), getString(R.string.lists_working_video),
                getString(R.string.lists_working_no_popup), new EvdaBexCallback() {
                    @Override
                    public void onSuccess(ArrayList<EvdaBex> list) {
                        // A reply can arrive after the fragment has left its activity; in that
                        // case the views and getString are not touched.
                        if (!isAdded()) {
                            return;
                        }
                        // Example: after pages 0 and 1 have loaded, page is 1. The next scroll
                        // asks for 2, and only its success sets page to 2.
                        page = pageToLoad;
                        progress.setVisibility(View.GONE);
                        adapter.addDataList(list, false);
                        recycler.refreshComplete(list.size());
                    }

                    @Override
                    public void onError(String reason) {
                        if (!isAdded()) {
                            return;
                        }
                        progress.setVisibility(View.GONE);
                        if (pageToLoad == 0) {
                            error.setVisibility(View.VISIBLE);
                        } else {
                            // A failure on a later page is taken as the end of the list, so no
                            // further pages are requested on scroll.
                            recycler.setNoMore(true);
                        }
                    }
                });
    }
}

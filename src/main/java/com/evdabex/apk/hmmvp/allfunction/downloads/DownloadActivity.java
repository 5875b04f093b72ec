/*
 * Builds two RecyclerViews up front and hands them to a ViewPager as its pages, with LTabIndicator
 * drawing the tab titles. loadLists refills both lists. It runs on every onResume and on each
 * local DOWNLOADED_UPDATE_BROADCAST received while the activity is alive. The Downloading list is
 * loaded by an AsyncTask on the cached thread pool; the Finished list is loaded through
 * DownloadInstaller callbacks. The receiver is registered in onCreate and unregistered in
 * onDestroy, together with removing the Downloading adapter's updater.
 */
package com.evdabex.apk.hmmvp.allfunction.downloads;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdabex.apk.R;
import com.evdabex.apk.adapter.DownloadingAdapter;
import com.evdabex.apk.adapter.FinishedAdapter;
import com.evdabex.apk.customview.Ltabindicator.LTabIndicator;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;
import com.evdabex.apk.receivers.HappyLocalBroadcastReceiver;

import java.util.ArrayList;

import app.download3.DownloadInstaller;
import app.download3.LoadCallback;
import app.stats.CachedExecutor;
import app.util2.TorrentUrlManager;
import downloadstore.DownloadDatabase;

/**
 * The download manager: a Downloading tab (unfinished HTTP downloads, big files and torrents,
 * updated live by DownloadingAdapter) and a Finished tab (FinishedAdapter). Callers open the
 * Finished tab with comlpeted, install_ed or bt_goto_finish; install_ed lists only installed
 * entries that are not rated yet.
 */
public class DownloadActivity extends EvdaBexBaseActivity {
    /**
     * Index 0 is the Downloading page and index 1 the Finished page. The pager adapter, the tab
     * titles and the initial tab choice all rely on that order.
     */
    private final RecyclerView[] lists = new RecyclerView[2];
    private DownloadingAdapter downloadingAdapter;
    private FinishedAdapter finishedAdapter;
    /**
     * Set from install_ed. When true, loadLists uses the filtered Finished query instead of the
     * full one.
     */
    private boolean unratedOnly;
    /**
     * Kept in a field so that onDestroy can unregister the same instance that onCreate registered.
     */
    private final HappyLocalBroadcastReceiver downloadedReceiver = new HappyLocalBroadcastReceiver(new HappyLocalBroadcastReceiver.BroadcastListener() {
        @Override
        public void OnBroadcastReceived(Intent intent) {
            loadLists();
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_activity);
        ((TextView) findViewById(R.id.download_title)).setText(R.string.home_title_downloads);
        findViewById(R.id.download_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The pages are RecyclerViews built in code rather than inflated, so each one needs a
        // layout manager before it can show an adapter.
        for (int i = 0; i < lists.length; i++) {
            lists[i] = new RecyclerView(this);
            lists[i].setLayoutManager(new LinearLayoutManager(this));
        }
        // DownloadingAdapter is given the RecyclerView it fills. Its updater is removed in
        // onDestroy.
        downloadingAdapter = new DownloadingAdapter(this, lists[0]);
        lists[0].setAdapter(downloadingAdapter);
        finishedAdapter = new FinishedAdapter(this, this);
        lists[1].setAdapter(finishedAdapter);

        ViewPager pager = (ViewPager) findViewById(R.id.download_vp);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return lists.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Returns the prebuilt view, so the pager never creates pages of its own.
                // destroyItem only detaches a view; it stays in lists and is added again when that
                // page returns.
                container.addView(lists[position]);
                return lists[position];
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Any position other than 0 is titled Finished.
                return getString(position == 0 ? R.string.download_tab_downloading : R.string.download_tab_finished);
            }
        });
        LTabIndicator tabs = (LTabIndicator) findViewById(R.id.download_tab_layout);
        tabs.selectTextColor = ContextCompat.getColor(this, R.color.btn_main);
        tabs.unSelectTextColor = ContextCompat.getColor(this, R.color.btn_sub);
        tabs.setIndicatorColor(ContextCompat.getColor(this, R.color.btn_main));
        unratedOnly = getIntent().getBooleanExtra("install_ed", false);
        // Any one of the three extras opens the Finished tab. The tab is chosen before the
        // indicator is attached to the pager.
        if (unratedOnly || getIntent().getBooleanExtra("comlpeted", false) || getIntent().getBooleanExtra("bt_goto_finish", false)) {
            pager.setCurrentItem(1);
        }
        tabs.setViewPager(pager);
        // A download finished while the screen is open moves from Downloading to Finished.
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadedReceiver,
                new IntentFilter("com.evdabex.apk.DOWNLOADED_UPDATE_BROADCAST"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made while this screen was hidden.
        loadLists();
    }

    private void loadLists() {
        // Creates a new AsyncTask on each call, because one instance can run only once. The cached
        // pool keeps it off AsyncTask's default serial executor.
        new UnfinishedLoader(downloadingAdapter).executeOnExecutor(CachedExecutor.getCachedThreadPool());
        LoadCallback finished = new LoadCallback() {
            @Override
            public void onLoaded(ArrayList<Object> list) {
                finishedAdapter.addDataList(list, true);
            }

            @Override
            public void onEmpty() {
                // An empty result still reaches the adapter, as null, so the Finished list is
                // updated in that case too.
                finishedAdapter.addDataList(null, true);
            }
        };
        if (unratedOnly) {
            // The filtered query is used only when the screen was opened with install_ed.
            DownloadInstaller.loadFilteredDownloads(true, finished);
        } else {
            DownloadInstaller.loadDownloads(finished);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first means no broadcast can call loadLists once the screen is being
        // destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadedReceiver);
        downloadingAdapter.removeDownloadingUpdater();
        super.onDestroy();
    }

    /**
     * Pending and paused downloads from the database, then unfinished torrents.
     */
    private static class UnfinishedLoader extends AsyncTask<Void, Void, ArrayList<Object>> {
        /**
         * The task class is static, so it holds no reference to the activity, only to the adapter.
         */
        private final DownloadingAdapter adapter;

        UnfinishedLoader(DownloadingAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected ArrayList<Object> doInBackground(Void... voids) {
            // The database read and list building run here, off the main thread. onPostExecute
            // then passes the result to the adapter on the main thread.
            return TorrentUrlManager.buildUrlList(DownloadDatabase.getInstance().getPendingAndPausedList());
        }

        @Override
        protected void onPostExecute(ArrayList<Object> list) {
            adapter.addDataList(list, true);
        }
    }
}

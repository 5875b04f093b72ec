/*
 * Shows one paged game list in a three-column grid, and the whatlistActivity intent extra picks
 * which list and title. Startup issues two loads back to back. A recommended block goes to the
 * adapter through addDataListTop, and page 1 of the main list is appended. Each load's error path
 * shows the error panel only once the other load has also returned and the adapter is still empty.
 * Scrolling to the end appends further pages until the last item reports no next page. A
 * promoted-app row built from the application's shared ad lists joins the recommended block, and a
 * local broadcast swaps in a fresh ad.
 */
package com.evdabex.apk.hmmvp.allfunction.home;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.FontUtils;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.home.HomeFeatureListAdapter;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;
import com.evdabex.apk.hmmvp.allfunction.downloads.DownloadActivity;
import com.evdabex.apk.hmmvp.hmsearch.SearchResultActivity;
import com.evdabex.apk.receivers.HappyLocalBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

import ads.AdBannerListener;

import app.adconfig.AdConfigManager;

import app.list.EvdaBexCallback;
import app.list.EvdaBexPairCallback;
import app.list.ListLoader;

import app.download.stats.DownloadReporter;

public class FeatureListActivity extends EvdaBexBaseActivity implements
		View.OnClickListener {
	public static ArrayList<AdInfo> h5List;
	/**
	 * List selector read from the intent: 10044, 10045 and 10046 choose the title, the shared ad
	 * list and the report tag. Any other value falls back to the latest-game title with no ad row.
	 */
	private int whatActivity = 0;

	private ImageView list_black;

	private ImageView appmain_search;

	private FrameLayout fl_download;

	private TextView tv_download_count;

	private ProgressBar mFragmentHomeProgressbar;

	private LinearLayout mFragmentHomeErroLayout;

	private LRecyclerView mFragmentHomeRecycler;

	private HomeFeatureListAdapter homeAdapter;

	private LRecyclerViewAdapter mLRecyclerViewAdapter;

	private TextView list_title;

	private HappyLocalBroadcastReceiver ztReceiver;
	/**
	 * Page of the last main-list request. It is incremented before each load-more request, so a
	 * failed page keeps its number and its reload asks for the same page again.
	 */
	private int page = 1;
	/**
	 * isRecommended and isHot record that the recommended and main-list loads have each returned,
	 * on success or failure, so whichever fails last decides whether the error panel appears.
	 */
	private boolean isRecommended = false;
	private boolean isHot = false;
	/**
	 * Set once the section title row has been inserted, so later pages don't get a second title.
	 */
	private boolean isHotTitle = false;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.featurelistactivity);
		// Read before initView because the title, adapter and ad choice all depend on it; defaults
		// to 0 when the extra is absent.
		whatActivity = getIntent().getIntExtra("whatlistActivity", 0);

		initView();

		loadData();
	}

	private void initView() {

		list_black = findViewById(R.id.list_black);
		list_black.setOnClickListener(this);

		appmain_search = findViewById(R.id.appmain_search);
		appmain_search.setOnClickListener(this);

		fl_download = findViewById(R.id.download);
		fl_download.setOnClickListener(this);

		tv_download_count = findViewById(R.id.download_count);

		list_title = findViewById(R.id.list_title);

		if (whatActivity == 10044) {
			list_title.setText(getResources().getString(R.string.hot_game));
		} else if (whatActivity == 10045) {
			list_title.setText(getResources()
					.getString(R.string.romantic_game));
		} else {
			list_title.setText(getResources().getString(R.string.latest_game));
		}
		list_title.setSelected(true);

		Typeface typeface = FontUtils.loadRobotoTypeface();

		mFragmentHomeProgressbar = findViewById(R.id.fragment_home_progressbar);
		mFragmentHomeRecycler = findViewById(R.id.fragment_home_recycler);

		mFragmentHomeErroLayout = findViewById(R.id.fragment_home_erro_layout);
		TextView m_retry_statement = findViewById(R.id.fragment_home_erro_text);
		Button m_retry = findViewById(R.id.fragment_home_erro_refresh);
		m_retry_statement.setTypeface(typeface);
		m_retry.setTypeface(typeface);

		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
		gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
		mFragmentHomeRecycler.setLayoutManager(gridLayoutManager);
		homeAdapter = new HomeFeatureListAdapter(this, this, whatActivity);
		mLRecyclerViewAdapter = new LRecyclerViewAdapter(homeAdapter);
		// Regular list items take one column, every other row spans the full width
		mLRecyclerViewAdapter
				.setSpanSizeLookup(new LRecyclerViewAdapter.SpanSizeLookup() {
					@Override
					public int getSpanSize(GridLayoutManager layoutManager, int position) {
						// With three columns, three consecutive type-1000 items fill one row. Any
						// other type, such as the title row 10020 or the ad row 10022, takes all
						// three columns.
						EvdaBex evdaBex = homeAdapter.getAdapterData().get(
								position);
						if (evdaBex.getType() == 1000) {
							return 1;
						} else {
							return 3;
						}

					}
				});

		mFragmentHomeRecycler.setRefreshProgressStyle(22);
		mFragmentHomeRecycler.setLoadingMoreProgressStyle(7);

		mFragmentHomeRecycler.setHasFixedSize(true);

		mFragmentHomeRecycler.setItemAnimator(new DefaultItemAnimator());
		mFragmentHomeRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {


				// Advances before loading so loadMoreData requests the next page; the error path
				// doesn't undo this.
				page++;
				loadMoreData();

			}
		});
		mFragmentHomeRecycler.setAdapter(mLRecyclerViewAdapter);
		// Only load-more is enabled; the list is never reloaded from the top by pulling.
		mFragmentHomeRecycler.setPullRefreshEnabled(false);

		m_retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing both flags makes the new pair of loads wait for each other again before
				// either may show the error panel.
				isRecommended=false;
				isHot=false;
				mFragmentHomeErroLayout.setVisibility(View.GONE);
				mFragmentHomeProgressbar.setVisibility(View.VISIBLE);
				loadData();

			}
		});

		// The header ad needs mLRecyclerViewAdapter, so it must come after the wrapping adapter is
		// created.
		ShowTops();

		initReceiver();
	}


	/**
	 * Inflates a detached ad container and asks AdConfigManager to fill its google_ads frame, then
	 * installs it as a list header. The listener callbacks do nothing.
	 */
	private void ShowTops() {
		View viewg = View.inflate(this, R.layout.googleadview, null);
		FrameLayout mAbFrame = viewg.findViewById(R.id.google_ads);
		AdConfigManager.showHomeTopNative(false, this, mAbFrame, new AdBannerListener() {

			@Override
			public void onAdOpened() {

			}

			@Override
			public void onAdFailed() {

			}


			@Override
			public void onAdLoaded() {


			}
		});
		mLRecyclerViewAdapter.addHeaderView(viewg);
		mLRecyclerViewAdapter.notifyDataSetChanged();
	}


	// Appends the promoted-app slot when the current list has an ad with an image
	private void addZt(List<EvdaBex> homeListBeanX) {
		// Takes the first entry of the shared ad list matching whatActivity. A null or empty list
		// leaves adInfo null, and then nothing is added.
		AdInfo adInfo = null;
		if (whatActivity == 10044 && HappyApplication.getInstance().editorPickAdList != null && !HappyApplication.getInstance().editorPickAdList.isEmpty()) {
			adInfo = HappyApplication.getInstance().editorPickAdList.get(0);
		} else if (whatActivity == 10045 && HappyApplication.getInstance().popularAdList != null && !HappyApplication.getInstance().popularAdList.isEmpty()) {
			adInfo = HappyApplication.getInstance().popularAdList.get(0);
		} else if (whatActivity == 10046 && HappyApplication.getInstance().latestAdList != null && !HappyApplication.getInstance().latestAdList.isEmpty()) {
			adInfo = HappyApplication.getInstance().latestAdList.get(0);
		}
		// The row is added only when the ad isn't marked empty and has an image URL; a blank URL
		// or the literal string "null" counts as missing. The row is a bare item of type 10022,
		// and the ad data reaches the adapter separately through homeAdapter.adInfo.
		if (adInfo != null && !adInfo.isRmptyAd() && adInfo.getImgUrl() != null && !"".equals(adInfo.getImgUrl()) && !"null".equals(adInfo.getImgUrl())) {
			EvdaBex evdaBex = new EvdaBex();
			evdaBex.setType(10022);
			homeListBeanX.add(evdaBex);
			homeAdapter.adInfo = adInfo;
			// A show event is reported only for ads whose link type is "2", tagged with the list
			// that is open.
			if (whatActivity == 10044) {
				if ("2".equals(adInfo.getlinkUrlType())) {
					DownloadReporter.reportStage(false, adInfo.getThumbUrl(), DownloadReporter.LOG_TYPE_STAGE_FOUR, DownloadReporter.STAGE_ZERO, "", adInfo.getUrl(), DownloadReporter.SHOW_ACTION, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), "feature_pick", "show", -1L, -1L, -1);

				}
			} else {
				if (whatActivity == 10045) {
					if ("2".equals(adInfo.getlinkUrlType())) {
						DownloadReporter.reportStage(false, adInfo.getThumbUrl(), DownloadReporter.LOG_TYPE_STAGE_FOUR, DownloadReporter.STAGE_ZERO, "", adInfo.getUrl(), DownloadReporter.SHOW_ACTION, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), "feature_popular", "show", -1L, -1L, -1);

					}

				} else if (whatActivity == 10046) {//最新
					if ("2".equals(adInfo.getlinkUrlType())) {
						DownloadReporter.reportStage(false, adInfo.getThumbUrl(), DownloadReporter.LOG_TYPE_STAGE_FOUR, DownloadReporter.STAGE_ZERO, "", adInfo.getUrl(), DownloadReporter.SHOW_ACTION, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), "feature_new", "show", -1L, -1L, -1);

					}
				}

			}
		}

	}

	/**
	 * On each broadcast, re-reads the first ad of the matching shared list and refreshes the
	 * adapter only when one exists and isn't marked empty. Unlike addZt, it doesn't check the
	 * image URL and doesn't add a row.
	 */
	private void initReceiver() {
		ztReceiver = new HappyLocalBroadcastReceiver(new HappyLocalBroadcastReceiver.BroadcastListener() {


			@Override
			public void OnBroadcastReceived(Intent intent) {
				AdInfo adInfo = null;
				if (whatActivity == 10044 && HappyApplication.getInstance().editorPickAdList != null) {
					ArrayList<AdInfo> adInfos = HappyApplication.getInstance().editorPickAdList;
					if (adInfos.size() > 0) {
						adInfo = adInfos.get(0);
						if (adInfo.isRmptyAd()) {
							adInfo = null;
						}
					}


				} else if (whatActivity == 10045 && HappyApplication.getInstance().popularAdList != null) {
					ArrayList<AdInfo> adInfos = HappyApplication.getInstance().popularAdList;
					if (adInfos.size() > 0) {
						adInfo = adInfos.get(0);
						if (adInfo.isRmptyAd()) {
							adInfo = null;
						}
					}
				} else if (whatActivity == 10046 && HappyApplication.getInstance().latestAdList != null) {
					ArrayList<AdInfo> adInfos = HappyApplication.getInstance().latestAdList;
					if (adInfos.size() > 0) {
						adInfo = adInfos.get(0);
						if (adInfo.isRmptyAd()) {
							adInfo = null;
						}
					}
				}

				if (homeAdapter != null && adInfo != null) {
					homeAdapter.adInfo = adInfo;
					homeAdapter.notifyDataSetChanged();
				}


			}
		});

		IntentFilter inlf = new IntentFilter();
		inlf.addAction("zhitou_downloadok_installok");
		// Registered through LocalBroadcastManager, so only in-process broadcasts sent through the
		// same manager arrive; onDestroy unregisters it.
		LocalBroadcastManager.getInstance(this).registerReceiver(ztReceiver, inlf);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.download) {
				Intent intent = new Intent(getApplicationContext(),
						DownloadActivity.class);
				startActivity(intent);
				startActivityAnimation();
				// Opening the downloads screen clears the badge count, and onResume then hides the
				// badge.
				HappyApplication.getInstance().downloadCount = 0;
		} else if (id == R.id.appmain_search) {
				Intent showSearch = new Intent(getApplicationContext(),
						SearchResultActivity.class);
				startActivity(showSearch);
		} else if (id == R.id.list_black) {
				finishHaveAnimation();
		}
	}

	private  void loadData() {

		ListLoader.loadRecommend(this, getApplicationContext(), whatActivity, new EvdaBexPairCallback() {
			@Override
			public void onSuccess(List<EvdaBex> newGameLists, List<EvdaBex> courseLists) {
				// Marked before the null check, so a later main-list error can still decide on the
				// error panel.
				isRecommended = true;
				if (newGameLists != null) {
					// addZt appends the ad row to the end of this list before it is handed to
					// addDataListTop.
					addZt(newGameLists);
					homeAdapter.addDataListTop((ArrayList<EvdaBex>) newGameLists, false);
					mFragmentHomeProgressbar.setVisibility(View.GONE);
					mLRecyclerViewAdapter.notifyDataSetChanged();

					mFragmentHomeRecycler
							.refreshComplete(newGameLists.size());
				}
			}

			@Override
			public void onError(String msg) {
				isRecommended = true;
				// Shows the error panel only if the main-list load has also returned and nothing
				// has reached the adapter; otherwise the other callback decides.
				if (isHot) {
					ArrayList<EvdaBex> dataTrue = homeAdapter.getAdapterData();
					if (null == dataTrue || dataTrue.size() <= 0) {
						mFragmentHomeProgressbar.setVisibility(View.GONE);
						mFragmentHomeErroLayout.setVisibility(View.VISIBLE);
					}
				}
			}


		});

		// Page 1 is requested directly; page stays at 1 until the first load-more.
		ListLoader.loadList(whatActivity, 1, new EvdaBexCallback() {
			@Override
			public void onSuccess(ArrayList<EvdaBex> hots) {
				isHot = true;
				if (hots != null && hots.size() > 0) {
					if (!isHotTitle) {
						EvdaBex newGameTitle = new EvdaBex();
						newGameTitle.setType(10020);
						newGameTitle.setTypetitle(ListLoader.getTitle(FeatureListActivity.this, whatActivity));

						// The title goes after the first item when that item has type 10025, and
						// at index 0 otherwise. For [A(10025), B, C] the list becomes [A, title,
						// B, C].
						if (10025 == hots.get(0).getType()) {
							hots.add(1, newGameTitle);
						} else {
							hots.add(0, newGameTitle);
						}
						isHotTitle = true;
					}
					homeAdapter.addDataList((ArrayList<EvdaBex>) hots, false);
					mFragmentHomeProgressbar.setVisibility(View.GONE);
					mLRecyclerViewAdapter.notifyDataSetChanged();
					mFragmentHomeRecycler
							.refreshComplete(hots.size());

					// The last adapter item's hasnextpage flag controls load-more: 0 turns it off,
					// and nothing on this screen turns it back on.
					ArrayList<EvdaBex> homeListBeanses = homeAdapter.getAdapterData();
					if (null != homeListBeanses && homeListBeanses.size() > 0) {
						EvdaBex lasthomeListBeans = homeListBeanses.get(homeListBeanses.size() - 1);
						if (lasthomeListBeans.getHasnextpage() == 0) {
							mFragmentHomeRecycler.setNoMore(true);
						}
					}

				}
			}

			@Override
			public void onError(String msg) {
				isHot = true;
				if (isRecommended) {
					ArrayList<EvdaBex> dataTrue = homeAdapter.getAdapterData();
					if (null == dataTrue || dataTrue.size() <= 0) {
						mFragmentHomeProgressbar.setVisibility(View.GONE);
						mFragmentHomeErroLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	private void loadMoreData() {

		ListLoader.loadList(whatActivity, page, new EvdaBexCallback() {
			@Override
			public void onSuccess(ArrayList<EvdaBex> hots) {

				if (hots != null && hots.size() > 0) {
					if (!isHotTitle) {
						EvdaBex newGameTitle = new EvdaBex();
						newGameTitle.setType(10020);
						newGameTitle.setTypetitle(ListLoader.getTitle(FeatureListActivity.this, whatActivity));

						if (10025 == hots.get(0).getType()) {
							hots.add(1, newGameTitle);
						} else {
							hots.add(0, newGameTitle);
						}
						isHotTitle = true;
					}
					homeAdapter.addDataList((ArrayList<EvdaBex>) hots, false);
					if (mFragmentHomeProgressbar.getVisibility() == View.VISIBLE) {
						mFragmentHomeProgressbar.setVisibility(View.GONE);
					}
					mLRecyclerViewAdapter.notifyDataSetChanged();
					mFragmentHomeRecycler
							.refreshComplete(hots.size());

					ArrayList<EvdaBex> homeListBeanses = homeAdapter.getAdapterData();
					if (null != homeListBeanses && homeListBeanses.size() > 0) {
						EvdaBex lasthomeListBeans = homeListBeanses.get(homeListBeanses.size() - 1);
						if (lasthomeListBeans.getHasnextpage() == 0) {
							mFragmentHomeRecycler.setNoMore(true);
						}
					}

				} else {
					// A null or empty page ends the loading state and disables further load-more.
					mFragmentHomeRecycler.refreshComplete(0);
					mFragmentHomeRecycler.setNoMore(true);
				}
			}

			@Override
			public void onError(String msg) {
				// No state changes on failure. A reload through the list's network-error listener
				// calls loadMoreData again with the unchanged page.
				mFragmentHomeRecycler.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
					@Override
					public void reload() {

						loadMoreData();

					}
				});

			}
		});

	}


	@Override
	protected void onPause() {
		super.onPause();

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// ztReceiver is null only if setup never reached initReceiver.
		if (ztReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					ztReceiver);
		}

	}


	@Override
	protected void onResume() {
		super.onResume();

		// Read from the shared application object on every resume. Zero or a negative count hides
		// the badge, and a negative count is also reset to 0. A count of 3 shows "3".
		if (tv_download_count != null) {
			int downloadTaskNumber = HappyApplication.getInstance().downloadCount;
			if (downloadTaskNumber <= 0) {
				tv_download_count.setVisibility(View.GONE);
				HappyApplication.getInstance().downloadCount = 0;
			} else {
				tv_download_count.setVisibility(View.VISIBLE);
				tv_download_count.setText(downloadTaskNumber + "");
			}
		}
	}
}

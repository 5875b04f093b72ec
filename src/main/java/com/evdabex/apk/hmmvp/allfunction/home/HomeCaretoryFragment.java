/*
 * Displays the category list in a two-column grid inside HomeActivity, with a top ad shown once.
 * The root view is inflated and set up only on the first onCreateView and is reused after the
 * fragment's view is destroyed, so the adapter setup and first load run once. The top ad appears
 * the first time the page is reported visible. If that happens before the view exists, initView
 * shows the ad once the view is built. The failure callback shows a retry panel whose button
 * reloads the categories.
 */
package com.evdabex.apk.hmmvp.allfunction.home;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.FontUtils;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.category.HomeCaretoryAdapter;
import com.evdabex.apk.bean.Category;

import java.util.ArrayList;
import java.util.List;

import ads.AdBannerListener;

import app.adconfig.AdConfigManager;
import com.evdabex.apk.hmmvp.main.HomeActivity;

import app.list.CategoryCallback;
import app.list.CategoryLoader;

public class HomeCaretoryFragment extends Fragment implements
		View.OnClickListener {
	private HomeActivity homeActivity;
	private View caretoryView;
	private RecyclerView lRecycler;
	private HomeCaretoryAdapter adapter;
	private LinearLayout fragmentHomeErroLayout;
	private TextView fragmentHomeErroText;
	private Button fragmentHomeErroRefresh;
	private ProgressBar fragmentHomeProgressbar;

	private boolean hasShowTop=false;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a HomeActivity; any other host makes this cast throw
		// ClassCastException.
		homeActivity = (HomeActivity) context;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if(caretoryView == null){
			caretoryView = inflater.inflate(R.layout.homecaretoryfragment, container, false);
			initView();
		}

		return caretoryView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The kept view is detached from its old parent here so onCreateView can return it again
		// and attach it to a new container.
		if (caretoryView != null) {
			ViewGroup parent = (ViewGroup) caretoryView.getParent();
			if (parent != null) {
				parent.removeView(caretoryView);
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Show the banner the first time the page becomes visible
		if (!hasShowTop&&isVisibleToUser) {
			// hasShowTop is set even when the view doesn't exist yet, which tells initView to show
			// the ad after building the view.
			if(caretoryView!=null){
				googleGG(caretoryView);
			}
			hasShowTop=true;
		}
	}

	private void initView() {
		Typeface typeface = FontUtils.loadRobotoTypeface();
		lRecycler = caretoryView.findViewById(R.id.fragment_caretory_recycler);
		fragmentHomeErroLayout = caretoryView.findViewById(R.id.fragment_home_erro_layout);
		fragmentHomeErroText = caretoryView.findViewById(R.id.fragment_home_erro_text);
		fragmentHomeErroRefresh = caretoryView.findViewById(R.id.fragment_home_erro_refresh);
		fragmentHomeProgressbar = caretoryView.findViewById(R.id.fragment_home_progressbar);
		fragmentHomeErroText.setTypeface(typeface);
		fragmentHomeErroRefresh.setOnClickListener(this);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(homeActivity, 2);
		gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Items of type "falsedata" span both columns, while null items and all others
				// take one. For example, a falsedata item followed by four categories gives one
				// full-width row and then two rows of two.
				Category category = adapter.getAdapterData().get(position);
				if (category == null) {
					return 1;
				} else if ("falsedata".equals(category.getType())) {
					return 2;
				}
				return 1;
			}
		});
		lRecycler.setLayoutManager(gridLayoutManager);
		adapter = new HomeCaretoryAdapter(homeActivity, homeActivity);
		lRecycler.setAdapter(adapter);
		loadData();

		// Covers the case where setUserVisibleHint(true) arrived before the view was created.
		if (hasShowTop){
			googleGG(caretoryView);
		}
	}

	private void googleGG(View caretoryView) {
		// Fills the google_ads frame inside this fragment's own layout; the listener callbacks are
		// empty.
		FrameLayout mAbFrame = caretoryView.findViewById(R.id.google_ads);
		AdConfigManager.showHomeTopNative(false, homeActivity, mAbFrame, new AdBannerListener() {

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
	}


	private void loadData() {
		CategoryLoader.loadCategories(false, new CategoryCallback() {
			@Override
			public void onComplete() {
				  // onComplete is the failure path here: it replaces the spinner with the retry
				  // panel.
				  fragmentHomeProgressbar.setVisibility(View.GONE);
				  fragmentHomeErroLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onCategories(ArrayList<Category> categories) {
				  fragmentHomeProgressbar.setVisibility(View.GONE);
                  adapter.addDataList((ArrayList<Category>) categories,true);
                  adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Retry swaps the panel back to the spinner before reloading, so a second failure shows
		// the panel again.
		if (v.getId() == R.id.fragment_home_erro_refresh) {
				fragmentHomeProgressbar.setVisibility(View.VISIBLE);
				fragmentHomeErroLayout.setVisibility(View.GONE);
				loadData();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}

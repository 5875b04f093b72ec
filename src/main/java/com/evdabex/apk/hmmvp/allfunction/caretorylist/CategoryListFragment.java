/*
 * Shows one paged list of a category's items, with the list type and the Category passed in its
 * arguments. onCreate reads both back; onCreateView inflates and initializes the view once and
 * returns that same view on later calls. initView builds the list, requests page 1, and makes each
 * load-more scroll ask CategoryLoader for the next page. Pages are appended until the last item of
 * a page reports no next page or a load fails. The first time the tab becomes visible, a native ad
 * is requested, and when it loads it is added as a list header and the placeholder is hidden.
 */
package com.evdabex.apk.hmmvp.allfunction.caretorylist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.category.CategoryListdapter;
import com.evdabex.apk.bean.Category;
import com.evdabex.apk.bean.EvdaBex;

import ads.AdBannerListener;

import app.adconfig.AdConfigManager;

import java.util.ArrayList;
import java.util.List;

import app.list.CategoryLoader;
import app.list.EvdaBexCallback;

public class CategoryListFragment extends Fragment {

    private final static String CATEGORY_KEY = "CATEGORY_KEY";
    private View partentview;
    private CategoryListType type;
    private LRecyclerView l_RecyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Set in onAttach; used as the context for the adapter, the ad request and the header
     * inflation.
     */
    private CaretoryListActivity caretoryListActivity;
    private CategoryListdapter adapter;
    private ProgressBar progressbar;
    private TextView tv_zhanwei;
    /**
     * Page last requested; initView sets it to 1, and it only grows after that.
     */
    private int data_page;
    /**
     * Becomes true on the first visible hint; initView also checks it, so the ad is requested even
     * when the hint came before the view existed.
     */
    private boolean hasShowTop = false;
    private Category this_category;


    /**
     * The type is stored by its enum name and read back with valueOf, so the constant names are
     * the stored format.
     */
    public static CategoryListFragment newInstance(final CategoryListType type, Category category) {
        CategoryListFragment fragment = new CategoryListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CATEGORY_KEY, type.name());
        bundle.putSerializable("this_category",category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a CaretoryListActivity, or this cast throws ClassCastException.
        caretoryListActivity = (CaretoryListActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            type = CategoryListType.valueOf(getArguments().getString(CATEGORY_KEY));
            this_category = (Category) getArguments().getSerializable("this_category");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so initView and the first page load run once for
        // each fragment instance.
        if (partentview == null) {
            partentview = inflater.inflate(R.layout.layout_caetory_list_fragment, container, false);
            initView(partentview);
        }
        return partentview;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The caretoryListActivity check matters when the hint arrives before attach; the ad is
        // then left for initView to request.
        if (!hasShowTop && isVisibleToUser){
            if (caretoryListActivity != null) {
                googleGG();
            }
            hasShowTop = true;
        }
    }

    private void googleGG() {
        // The header is inflated without a parent and added to the list only after the ad loads,
        // so a failed ad leaves the list as it was and keeps the placeholder visible.
        View headerView = View.inflate(caretoryListActivity, R.layout.layout_google_card, null);
        FrameLayout frameLayout = headerView.findViewById(R.id.cl_cl);
        AdConfigManager.showHomeTopNative(false, caretoryListActivity, frameLayout, new AdBannerListener() {
            @Override
            public void onAdFailed() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                tv_zhanwei.setVisibility(View.GONE);
                mLRecyclerViewAdapter.addHeaderView(headerView);
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The lowercased name is the list kind passed to CategoryLoader, "popular" or "new".
     */
    public enum CategoryListType {

        POPULAR, NEW

    }

    private void initView(View view) {
        l_RecyclerView = view.findViewById(R.id.l_RecyclerView);
        progressbar = view.findViewById(R.id.progressbar);
        tv_zhanwei = view.findViewById(R.id.tv_zhanwei);
        tv_zhanwei.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(HappyApplication.getInstance());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        l_RecyclerView.setLayoutManager(layoutManager);
        l_RecyclerView.setRefreshProgressStyle(22);
        l_RecyclerView.setLoadingMoreProgressStyle(7);
        l_RecyclerView.setHasFixedSize(true);
        // Pull-to-refresh is off, so load-more at the bottom is the only way to fetch more pages.
        l_RecyclerView.setPullRefreshEnabled(false);
        // Without a category the adapter gets an empty id.
        String category_id = "";
        if (this_category != null){
            category_id = this_category.getUrl_id();
        }
        adapter = new CategoryListdapter(caretoryListActivity, caretoryListActivity,category_id);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        l_RecyclerView.setAdapter(mLRecyclerViewAdapter);
        data_page = 1;

        // Each load-more raises data_page before it requests, so scrolling asks for pages 2, 3 and
        // so on in order.
        l_RecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                data_page = data_page + 1;
                loadData(data_page);
            }
        });

        loadData(data_page);
        // Requests the ad here when the first visible hint was handled before the view was built.
        if (hasShowTop && caretoryListActivity != null){
            googleGG();
        }
    }


    private void loadData(int pagenumber){

        CategoryLoader.loadProducts(type.name().toLowerCase(), this_category, new EvdaBexCallback() {
            @Override
            public void onSuccess(ArrayList<EvdaBex> happyModlist) {
                progressbar.setVisibility(View.GONE);
                // Adds the new page to the items the adapter already holds, then refreshes the
                // list.
                adapter.addDataList((ArrayList<EvdaBex>) happyModlist,false);
                adapter.notifyDataSetChanged();
                // Tells the list how many items arrived, which ends its loading-more state.
                l_RecyclerView.refreshComplete(happyModlist.size());
                // Paging stops when the last item of the page has a hasnextpage of 0; any other
                // value keeps load-more on.
                if (happyModlist.get(happyModlist.size() - 1).getHasnextpage() == 0){
                    l_RecyclerView.setNoMore(true);
                }
            }

            @Override
            public void onError(String reason) {
                progressbar.setVisibility(View.GONE);
                // A failed load hides the spinner and turns load-more off, so no further page is
                // requested.
                l_RecyclerView.setNoMore(true);
            }
        },pagenumber);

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

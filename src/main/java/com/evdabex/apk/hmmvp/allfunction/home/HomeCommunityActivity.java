/*
 * Shows a paged community feed in an LRecyclerView that can be sorted by "hot" or "new", with an
 * ad header at the top and per-post actions. initView wires the views and starts the first load.
 * getData asks CommunityDataLoader for one page in the current order, and its callback either
 * fills HomeCommunityAdapter or marks the end of the list. The listener handed to the adapter
 * handles sort switches, likes, tag lists, a web page, deleting and reporting. Sort taps,
 * load-more, retry and the loader callback all share ORDER_TYPE and data_page, and every reload
 * resets the page to 1 and clears the no-more flag before calling getData.
 */
package com.evdabex.apk.hmmvp.allfunction.home;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import c6.AppConfig;
import app.util3.FontUtils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.community.HomeCommunityAdapter;
import com.evdabex.apk.bean.community.CommunityBean;
import com.evdabex.apk.dialog.TipsDialog;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;
import com.evdabex.apk.hmmvp.community.CommunityDataCallback;
import com.evdabex.apk.hmmvp.community.CommunityDataLoader;
import com.evdabex.apk.hmmvp.community.WebViewActivity;
import com.evdabex.apk.hmmvp.community.sendpost.view.SendPostActivity;
import com.evdabex.apk.hmmvp.community.taglist.view.TagListPdtActivity;

import ads.AdBannerListener;
import app.adconfig.AdConfigManager;
import app.util3.DeviceUtils;
import app.user.UserSession;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import app.community2.CommunityActions;
import app.community2.DeleteCallback;
import app.community2.ReportCallback;

import java.util.ArrayList;
import java.util.List;

public class HomeCommunityActivity extends EvdaBexBaseActivity implements View.OnClickListener {
    private ImageView iv_black;
    private TextView tv_title;
    private TextView bt_addapost;
    private LRecyclerView recycler;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LinearLayout fragmentHomeErroLayout;
    private TextView fragmentHomeErroText;
    private Button fragmentHomeErroRefresh;
    private ProgressBar fragmentHomeProgressbar;
    private HomeCommunityAdapter adapter;
    /**
     * Page number of the last request. It starts at 1, goes up by one on each load-more and is set
     * back to 1 on a sort switch or a retry. The loader callback also reads it to decide whether
     * an empty result means an empty feed.
     */
    private int data_page;

    /**
     * Holds either "hot" or "new". It is set to "hot" in initView before the first load, so the
     * equals calls in the sort handlers never see null.
     */
    private String ORDER_TYPE;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home_2);
        initView();

        // The flag is set even when the activity is not alive and the dialog is skipped. The tip
        // is therefore tried only on the first open for as long as AppConfig keeps the flag.
        if (!AppConfig.isCommunityTipShown()) {
            TipsDialog tipDialog = new TipsDialog(this, false);
            if (DeviceUtils.isActivityAlive(this)) {
                tipDialog.show();
                tipDialog.setContent(getResources().getString(R.string.home_talbartip), getResources().getString(R.string.email_ok));
            }
            AppConfig.setCommunityTipShown(true);

        }

    }

    /**
     * Receives every tap the adapter reports for the feed, including its sort buttons, and turns
     * each into navigation, a reload or a CommunityActions call.
     */
    private HomeCommunityAdapter.HomeCommunityClickListener homeComunityClickL = new HomeCommunityAdapter.HomeCommunityClickListener() {
        @Override
        public void onTopicClick(String topicName) {
            Intent intent = new Intent(HomeCommunityActivity.this, TagListPdtActivity.class);
            intent.putExtra("tag_list_name", topicName);
            startActivity(intent);

        }

        @Override
        public void onSortByHot() {
            // Acts only when switching away from the other order, so tapping the sort already in
            // use does not reload. The page goes back to 1 and setNoMore(false) re-enables
            // load-more, which an earlier empty page may have turned off.
            if (ORDER_TYPE.equals("new")) {
                fragmentHomeProgressbar.setVisibility(View.VISIBLE);
                ORDER_TYPE = "hot";
                data_page = 1;
                recycler.setNoMore(false);
                getData(data_page, true);
            }

        }

        @Override
        public void onSortByNew() {
            // Mirror of onSortByHot: it reloads from page 1 only when the current order is "hot".
            if (ORDER_TYPE.equals("hot")) {
                fragmentHomeProgressbar.setVisibility(View.VISIBLE);
                ORDER_TYPE = "new";
                data_page = 1;
                recycler.setNoMore(false);
                getData(data_page, true);
            }

        }

        @Override
        public void onLikeChanged(boolean like, CommunityBean bean) {
            // like is the state before the tap, as TagListPresenterImpl.updateZan reads it
            if (!like) {
                // A post that was not liked before the tap gets a like, and a post that was liked
                // gets a dislike.
                CommunityActions.like(true, bean.getDatatype(), bean.getSubject_id());
            } else {
                CommunityActions.dislike(true, bean.getDatatype(), bean.getSubject_id());
            }

        }

        @Override
        public void onDeletePost(CommunityBean bean) {
            // Opens WebViewActivity on a URL that DeviceUtils.buildTranslateUrl builds from the
            // post's comment text, with the "istranslage" flag set. A null bean does nothing.
            if (bean != null) {
                Intent intent = new Intent(HappyApplication.getAppContext(), WebViewActivity.class);
                intent.putExtra("viewlink", DeviceUtils.buildTranslateUrl(bean.getComment()));
                intent.putExtra("istranslage", true);
                startActivity(intent);
            }
        }

        @Override
        public void onReportPost(CommunityBean bean, int position) {
            // Deletes the post through CommunityActions.delete with a progress bar showing. The
            // callback hides the bar whatever the result.
            fragmentHomeProgressbar.setVisibility(View.VISIBLE);
            CommunityActions.delete(bean.getDatatype(), bean.getSubject_id(), new DeleteCallback() {
                @Override
                public void onResult(boolean actionSuccess) {
                    fragmentHomeProgressbar.setVisibility(View.GONE);
                    if (actionSuccess) {
                        ArrayList<CommunityBean> list = adapter.getAdapterData();
                        if (list != null && adapter != null && recycler != null) {
                            // The post is removed by object and position is used only for
                            // notifications, so position must match the bean's place in the list.
                            // For a 10-item list and position 3, the size drops to 9 and items 3
                            // to 8 (count 6) are rebound so their positions stay correct.
                            list.remove(bean);
                            adapter.notifyItemRemoved(position);
                            adapter.notifyItemRangeChanged(position, list.size() - position);
                        }
                        Toast.makeText(HomeCommunityActivity.this, getResources().getString(R.string.post_delete_success), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(HomeCommunityActivity.this, getResources().getString(R.string.post_delete_fails), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public void onHidePost(CommunityBean bean) {
            // Reports the post through CommunityActions.report. The toasts use the application
            // context, so they do not depend on this activity's window.
            CommunityActions.report(bean.getDatatype(), bean.getSubject_id(), new ReportCallback() {
                @Override
                public void onResult(int what) {
                    // 1 means reported and 2 already reported (ReportCallback). Any other code is
                    // a failed report.
                    if (what == 1) {
                        Toast.makeText(HappyApplication.getAppContext(), getResources().getString(R.string.post_hided), Toast.LENGTH_SHORT).show();
                    } else if (what == 2) {
                        Toast.makeText(HappyApplication.getAppContext(), getResources().getString(R.string.hidepost_already), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(HappyApplication.getAppContext(), getResources().getString(R.string.hidepost_fails), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }


    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        // Must be set before getData runs below, because getData reads it both for the adapter and
        // for the loader.
        ORDER_TYPE = "hot";
        Typeface typeface = FontUtils.loadRobotoTypeface();
        iv_black = findViewById(R.id.iv_black);
        iv_black.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.community_3));


        bt_addapost = findViewById(R.id.bt_addapost);
        bt_addapost.setOnClickListener(this);

        recycler = findViewById(R.id.recycler);
        fragmentHomeErroLayout = findViewById(R.id.fragment_home_erro_layout);
        fragmentHomeErroText = findViewById(R.id.fragment_home_erro_text);
        fragmentHomeErroRefresh = findViewById(R.id.fragment_home_erro_refresh);
        fragmentHomeProgressbar = findViewById(R.id.fragment_home_progressbar);
        fragmentHomeErroText.setTypeface(typeface);
        fragmentHomeErroRefresh.setOnClickListener(this);

        data_page = 1;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(HappyApplication.getAppContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setRefreshProgressStyle(22);
        recycler.setLoadingMoreProgressStyle(7);
        recycler.setHasFixedSize(true);
        recycler.setPullRefreshEnabled(false);
        // The wrapper adapter built next must exist before googleGG, which adds its header to it.
        adapter = new HomeCommunityAdapter(HomeCommunityActivity.this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);

        recycler.setAdapter(mLRecyclerViewAdapter);
        recycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Moves to the next page and appends with isFirst false. data_page is advanced
                // before the request, whatever the result turns out to be.
                data_page++;
                getData(data_page, false);
            }
        });


        getData(data_page, true);
        adapter.setHomeComunityClickListener(homeComunityClickL);


        googleGG();
    }

    /**
     * The page argument is a page number, not a size: callers pass data_page. isFirst is forwarded
     * to addDataList and is true for the first load, a sort switch and a retry.
     */
    private void getData(final int pageSize, final boolean isFirst) {
        // Tells the adapter the current order before the request.
        adapter.getSort(ORDER_TYPE);
        CommunityDataLoader.loadCommunityData(ORDER_TYPE, pageSize, new CommunityDataCallback() {
            @Override
            public void onDataLoaded(List<CommunityBean> dataList) {
                fragmentHomeProgressbar.setVisibility(View.GONE);
                if (dataList != null && dataList.size() > 0) {
                    // addDataList takes an ArrayList, so this cast requires the loader to hand
                    // back an ArrayList. refreshComplete is given the number of items loaded to
                    // end the loading state.
                    adapter.addDataList((ArrayList<CommunityBean>) dataList, isFirst);
                    adapter.notifyDataSetChanged();
                    recycler.refreshComplete(dataList.size());
                } else {
                    // A null or empty page ends load-more. The error layout appears only when page
                    // 1 itself is empty, so a later empty page leaves the posts already shown in
                    // place.
                    recycler.setNoMore(true);
                    if (data_page == 1) {
                        fragmentHomeErroLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void googleGG() {
        // The ad is loaded into a container inside a separate header view. That header goes into
        // LRecyclerViewAdapter rather than HomeCommunityAdapter, so it stays above the posts
        // across reloads.
        View headerGoogleGG = View.inflate(this, R.layout.header_google_gg, null);
        FrameLayout container = headerGoogleGG.findViewById(R.id.gg_container);
        AdConfigManager.showHomeTopNative(false, this, container, new AdBannerListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailed() {

            }

            @Override
            public void onAdOpened() {

            }
        });
        mLRecyclerViewAdapter.addHeaderView(headerGoogleGG);
        // Rebinds the wrapper so the new header shows at once.
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_black) {
                finishHaveAnimation();
        } else if (id == R.id.bt_addapost) {//发布一个新帖
                // Posting needs a signed-in user. Otherwise the login screen opens and this screen
                // stays as it is.
                if (HappyApplication.isLoggedIn()) {
                    Intent intent = new Intent(HappyApplication.getAppContext(), SendPostActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_right_out);

                } else {
                    //去登录
                    UserSession.openLoginScreen();
                }
        } else if (id == R.id.fragment_home_erro_refresh) {
                // A retry hides the error layout and reloads page 1 with load-more enabled again,
                // the same reset as a sort switch.
                fragmentHomeProgressbar.setVisibility(View.VISIBLE);
                fragmentHomeErroLayout.setVisibility(View.GONE);
                data_page = 1;
                recycler.setNoMore(false);
                getData(data_page, true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes with the same animation as the back image, and returning true keeps
        // the default back handling from running too. Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishHaveAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

/*
 * Shows one item's header, its icon and name, above a paged list of its reviews, fetched through
 * ReviewFetcher into a CommentListAdapter wrapped by an LRecyclerViewAdapter. onCreate reads the
 * item from the intent and only then calls initView, which starts at page 1 with the "hot" order
 * and makes the first request. Load-more raises the page, while the adapter's sort callbacks reset
 * it to 1 and switch ORDER_TYPE. Every request reads ORDER_TYPE and mod, so both must be set
 * before getPlData runs. Row actions for delete, vote and report go to CommunityActions, and
 * opening a review starts WebViewActivity.
 */
package com.evdabex.apk.hmmvp.allfunction.appcontent;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import com.evdabex.apk.R;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.detail.ModListCallback;
import app.detail.ReviewFetcher;

import app.util3.DeviceUtils;
import app.util3.ImageLoader2;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.adapter.CommentListAdapter;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.customview.ProgressWheel;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;
import com.evdabex.apk.hmmvp.community.WebViewActivity;

import java.util.ArrayList;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

import app.community2.CommunityActions;
import app.community2.DeleteCallback;
import app.community2.ReportCallback;

/**
 * Lists the reviews for one EvdaBex passed in the launching intent. Results are paged and sorted
 * either "hot" or "new", and row actions are handled by commentListener.
 */
public class ModPdtReviewListActivity extends EvdaBexBaseActivity implements View.OnClickListener {
    private ImageView icon;
    private TextView title;
    private LRecyclerView l_recycler;
    private ProgressWheel l_progressbar;
    private CommentListAdapter adapter;
    /**
     * Current sort key, "hot" or "new". It is sent with each request and passed to the adapter so
     * its sort bar matches, and it stays null until initView runs.
     */
    private String ORDER_TYPE;
    /**
     * One-based page of the latest request. Page 1 replaces the adapter data and higher pages
     * append to it.
     */
    private int comment_page;
    /**
     * The item whose reviews are listed. Its icon and name fill the header, and its type and
     * package name go into every request.
     */
    private EvdaBex mod;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modpdt_review_list);
        // The extra is read as a parcelable EvdaBex whatever its key says. When it is absent, the
        // layout stays empty: no views are bound, no listeners are set and no request is made.
        mod=getIntent().getParcelableExtra("modpdtpackagename");
        if (mod==null){
            return;
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Binds views, configures the list and issues the first request. It must run only after mod is
     * set, because both the header and getPlData read it.
     */
    private void initView() {
        ORDER_TYPE = "hot";
        comment_page = 1;
        icon = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        title.setSelected(true);
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        l_recycler = (LRecyclerView) findViewById(R.id.l_recycler);
        l_progressbar = (ProgressWheel) findViewById(R.id.l_progressbar);
        ImageLoader2.loadImage(this, mod.getIcon(), icon);
        title.setText(mod.getAppname());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        l_recycler.setLayoutManager(linearLayoutManager);
        l_recycler.setRefreshProgressStyle(22);
        l_recycler.setLoadingMoreProgressStyle(7);
        l_recycler.setHasFixedSize(true);
        // With pull-to-refresh off, page 1 is only requested again after a sort change.
        l_recycler.setPullRefreshEnabled(false);

        adapter = new CommentListAdapter(this);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        l_recycler.setAdapter(lRecyclerViewAdapter);
        // Sort and row callbacks from the adapter go to commentListener, which shares ORDER_TYPE
        // and comment_page with the load-more path.
        adapter.setTagListClickListener(commentListener);
        l_recycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is raised before the request and is not lowered again if the request
                // fails; onError marks the list as having no more pages instead.
                comment_page++;
                getPlData(comment_page);
            }
        });
        getPlData(comment_page);
    }

    private CommentListAdapter.CommentListListener commentListener = new CommentListAdapter.CommentListListener() {

        @Override
        public void onHotSelected() {
            // Only an actual change of order reloads, so tapping the order that is already active
            // does nothing. The spinner is shown and the page reset to 1 so that the reply
            // replaces the list instead of appending to it.
            if (ORDER_TYPE.equals("new")) {
                l_progressbar.setVisibility(View.VISIBLE);
                ORDER_TYPE = "hot";
                comment_page = 1;
                getPlData(comment_page);
            }
        }

        @Override
        public void onNewSelected() {
            // Mirror of onHotSelected for the "new" order.
            if (ORDER_TYPE.equals("hot")) {
                l_progressbar.setVisibility(View.VISIBLE);
                ORDER_TYPE = "new";
                comment_page = 1;
                getPlData(comment_page);
            }
        }

        @Override
        public void onDeleteComment(final EvdaBex mod, final int i) {
            // The spinner stays visible until the delete callback fires, and it is hidden whether
            // or not the delete succeeded.
            l_progressbar.setVisibility(View.VISIBLE);
            CommunityActions.delete(mod.getSubjectType(), mod.getSubjectID(), new DeleteCallback() {
                @Override
                public void onResult(boolean success) {
                    l_progressbar.setVisibility(View.GONE);
                    if (success) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.delete_this_review_success), Toast.LENGTH_SHORT).show();
                        ArrayList<EvdaBex> mlist = adapter.getAdapterData();
                        if(mlist != null &&  adapter != null && l_recycler != null) {
                            // The row is found by equality, as i, the position reported by the
                            // row, can be stale after a sort reload. The sort bar is row 0, so
                            // review index k is row k + 1. The range update rebinds the rows that
                            // shifted up: with 5 reviews and k = 1, the size after removal is 4,
                            // so rows 2 to 4 are rebound.
                            int index = mlist.indexOf(mod);
                            if (index >= 0) {
                                mlist.remove(index);
                                adapter.notifyItemRemoved(index + 1);
                                adapter.notifyItemRangeChanged(index + 1, (mlist.size() - index));
                            }
                        }
                    }else{
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.delete_this_review_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        @Override
        public void onOpenContent(EvdaBex mod) {
            // The link is built from the review's content by DeviceUtils.buildTranslateUrl and
            // passed with a translate flag as extras.
            if (mod != null) {
                Intent intent = new Intent(HappyApplication.getInstance(), WebViewActivity.class);
                String link = DeviceUtils.buildTranslateUrl(mod.getContent());
                intent.putExtra("viewlink", link);
                intent.putExtra("istranslage", true);
                startActivity(intent);
            }
        }

        @Override
        public void onVote(boolean do_type, EvdaBex mod) {
            // A do_type of true sends a like and false sends a dislike. No result comes back to
            // this screen, so the rows are not updated here.
            if (do_type) {
                CommunityActions.like(true, mod.getSubjectType(), mod.getSubjectID());
            } else {
                CommunityActions.dislike(true, mod.getSubjectType(), mod.getSubjectID());
            }
        }

        @Override
        public void onReportComment(EvdaBex mod) {
            CommunityActions.report(mod.getSubjectType(), mod.getSubjectID(), new ReportCallback() {
                @Override
                public void onResult(int statusCode) {
                    // Status codes 1 and 2 both show the waiting-for-check message, and any other
                    // code shows the failure message.
                    if (statusCode == 1) {
                        Toast.makeText(HappyApplication.getInstance(), getResources().getString(R.string.report_in_process_waiting_for_check_str), Toast.LENGTH_SHORT).show();
                    } else if (statusCode == 2) {
                        Toast.makeText(HappyApplication.getInstance(), getResources().getString(R.string.report_in_process_waiting_for_check_str), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(HappyApplication.getInstance(), getResources().getString(R.string.detail_report_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * Tells the adapter the current order, then requests the given page for mod's type and package
     * name. The parameter shadows the field, so the callback uses the page this request was made
     * for. For example, if a page-3 request is in flight when a sort change resets comment_page to
     * 1, the page-3 reply still appends.
     */
    private void getPlData(final int comment_page) {
        adapter.getSort(ORDER_TYPE);
        ReviewFetcher.loadReviewList(mod.getType() + "", false, ORDER_TYPE, comment_page, mod.getPackagename(), new ModListCallback() {
            @Override
            public void onListLoaded(ArrayList<EvdaBex> list) {
                // The spinner is shown only for sort changes and deletes, but it is hidden here
                // whichever request finished.
                if (l_progressbar.getVisibility() == View.VISIBLE) {
                    l_progressbar.setVisibility(View.GONE);
                }
                if (comment_page == 1) {
                    adapter.addDataList(list, true);
                } else {
                    adapter.addDataList(list, false);
                }
                adapter.notifyDataSetChanged();
                // The size of the page just loaded is handed to the list so it can end its loading
                // state.
                l_recycler.refreshComplete(list.size());
            }

            @Override
            public void onError(String code) {
                if (l_progressbar.getVisibility() == View.VISIBLE) {
                    l_progressbar.setVisibility(View.GONE);
                }
                // On any error the rows already shown are kept, and the list is marked as having
                // no more pages.
                l_recycler.setNoMore(true);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key and the back image both close through finishHaveAnimation. All other keys
        // fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishHaveAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.img_back){
            finishHaveAnimation();
        }
    }
}

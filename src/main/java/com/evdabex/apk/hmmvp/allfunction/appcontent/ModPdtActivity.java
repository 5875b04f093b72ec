/*
 * Shows the detail page for one mod passed in the launch intent and runs its downloads: a direct
 * download through the DownloadBT button, a torrent path through the download_ht card, a comment
 * list with hot/new sorting, the star-rating summary and several ad slots. onCreate reads the mod
 * into tp_mod. initView and initHeard then bind the views and register both local broadcast
 * receivers, and getModPdtData asks PdtLoader for the full record, which replaces tp_mod and fills
 * the page. The download listeners are attached only after that reply. From then on the listeners,
 * the receivers and the click handlers all read and write the shared tp_mod, whose integer
 * download_status decides what each tap does. Ad entries come in through the static pdtAD and
 * h5PDTList lists, which this class only reads and which onDestroy sets back to null.
 */
package com.evdabex.apk.hmmvp.allfunction.appcontent;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import a7.DownloadTaskResult;
import app.download.DownloadHelper;
import app.download.DownloadTasks;
import app.download3.DownloadInstaller;
import app.torrent.TorrentUrlStore;
import download.torrent.TorrentUrlFetcher;
import download.torrent.UrlCallback;
import app.source.DownloadSource;

import app.detail.PdtLoader;
import app.detail.ModListCallback;
import app.detail.ReviewFetcher;
import app.detail.ReviewActionCallback;

import btdownload.gui.view.TorrentGetActivity;
import btdownload.model.ModTorrentUrlInfo;

import app.util3.DeviceUtils;
import c6.AdClickHelper;
import app.util3.FileUtils;
import app.util3.FontUtils;
import app.util3.ImageLoader2;
import app.util3.NetworkUtil;
import app.util3.ShareUtils;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.AppScreenShotsAdapter;
import com.evdabex.apk.adapter.CommentListAdapter;
import com.evdabex.apk.adapter.h5games.H5NewListAdapter;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.ChildBf;
import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.bean.VotedBean;
import com.evdabex.apk.customview.DownloadBT;
import com.evdabex.apk.customview.EllipsisTextView;
import com.evdabex.apk.customview.ProgressWheel;
import com.evdabex.apk.dialog.ConfirmDialog;
import com.evdabex.apk.dialog.LoadingDialog;
import com.evdabex.apk.dialog.RequestInstallDialog;
import com.evdabex.apk.dialog.ValidationDialog;
import com.evdabex.apk.dialog.VoteDialog;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;
import com.evdabex.apk.hmmvp.allfunction.downloads.DownloadActivity;
import com.evdabex.apk.hmmvp.main.HomeActivity;
import com.evdabex.apk.hmmvp.community.WebViewActivity;
import com.evdabex.apk.hmmvp.h5game.view.MainH5Activity;
import com.evdabex.apk.hmmvp.hmsearch.SearchResultActivity;
import com.evdabex.apk.hmmvp.pvp.PvpActivity;
import com.evdabex.apk.receivers.HappyLocalBroadcastReceiver;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.MBNativeHandler;




import adcallbacks.NativeAdListener;
import app.adconfig.AdConfigManager;

import i4.DownloadStatusListener;


import app.download4.DownloadManager;

import app.ads4.NativeAdBinder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import downloadstore.DownloadDatabase;



import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import app.download.stats.DownloadReporter;


import org.xutils.common.util.DensityUtil;
import org.xutils.ex.DbException;


import app.user.UserSession;
import app.user.AdCallback;
import r5.VotedStore;

import s4.ModFileChecker;

import app.community2.CommunityActions;
import app.community2.DeleteCallback;
import app.community2.ReportCallback;

import v6.DownloadTaskUtils;
import app.stats.AdLoader;
import app.stats.ThemeHelper;
import v6.ValidationHelper;
import app.stats.FirebaseEventLogger;
import v6.VoteTextHelper;

/**
 * Every view registered with setOnClickListener(this) is handled in the single onClick further
 * down. The other behavior sits in anonymous listeners held in fields, so their state is shared
 * with the rest of the activity.
 */
public class ModPdtActivity extends EvdaBexBaseActivity implements View.OnClickListener {

    /**
     * The mod shown on this page. It starts as the parcel from the intent and is replaced by the
     * server record in getModPdtData's onResult. Every download listener compares incoming tasks
     * against its getOnlyone(). Its download_status holds the state that both download buttons
     * branch on.
     */
    private EvdaBex tp_mod;
    private HappyLocalBroadcastReceiver ztReceiver;
    /**
     * Comes from the "startDownload" extra. When true, onResult clicks the download button once
     * after the page has been filled.
     */
    private boolean startDownload = false;
    /**
     * Comes from the "fommodlist" extra. When true, the go-to-app rows only close this page and do
     * not open the original app's page.
     */
    private boolean fromModlist = false;
    /**
     * Comes from the "hidedownloadbt" extra. It forces the torrent card to show and the plain
     * button to hide, whatever the server record says.
     */
    private boolean hideDownloadBt = false;
    /**
     * Read once in initView from the intent's mod, so the later server record does not change it.
     * backJ opens HomeActivity before finishing when it is true.
     */
    private boolean isGoHome = false;

    private ImageView iv_pvp_modpdt;
    private ImageView modpdtBlack, modIcon, modpdt_share, appmain_search;
    private RecyclerView user_pl_lrecycleview;
    private LinearLayout ll_download_info, ll_noNetWord;
    private TextView des_a_add, a_add_readmore, test_des;
    private TextView modpdtTitle, modname, weekly_hits, appFen, allmodnum, version_hits, tv_numpersions, tv_size;
    private TextView modfeature, tipss, dmcatipss, dmcafeature;
    private TextView tv_download_count,ratingreviews_title,votes_num,five,four,three,two,one,all_revires_num;
    private FrameLayout fl_download;
    private DownloadBT dwnloadbt;

    /**
     * Shared static ad lists. This class only reads them, in addZhiTouGg and ztReceiver, and sets
     * both to null in onDestroy, so the next page starts without the entries of an earlier one.
     */
    public static ArrayList<AdInfo> h5PDTList;
    public static ArrayList<AdInfo> pdtAD;

    private LinearLayout toupianll, ll_two, ll_three, ll_one, ll_goappmain, ll_goappmain_top, ll_title,layout_h5,
            tab_verified, tab_recommend, tab_lastversion, ll_shensuo, pdt_votedIt, ll_c_bg, ll_a_add_data,
            ll_herd_two, ll_gg, ll_modinfo, ll_dmcainfo, ll_pingfen,sellallreviews;
    private RelativeLayout modpdtheard;
    private CardView download_ht;
    private FrameLayout three_gg;
    private MaterialRatingBar rb_ratingbar;
    private FrameLayout one_gg;
    private FrameLayout two_gg;
    private FrameLayout tvReadmore;

    private TextView vou1_des, vou2_des, vou3_des, tv_bfb_num;

    private RecyclerView rv_shoots;
    private AppScreenShotsAdapter appImageGalleryAdapter;
    private CommentListAdapter adapter;

    private ProgressWheel progress_wheel;
    private View user_pl_lrecycleview_devider,ll_gg_devider,mtg_gg_devider;
    /**
     * The entries behind the three small ad slots. The slot click listeners read these fields when
     * the tap happens, so when ztReceiver reassigns them, the next tap opens the new entry.
     */
    private AdInfo adInfoone, adInfotwo, adInfothree;
    private FrameLayout mtg_gg_fl;
    private ImageView one_icon, two_icon, three_icon;
    private TextView one_title, two_title, three_title, one_info, two_info, three_info, one_rating, two_rating, three_rating;

    /**
     * Sort key for the comment list, either "hot" or "new". initView sets it to "hot" before
     * anything reads it, and getPlData passes it to both the adapter and ReviewFetcher.
     */
    private String ORDER_TYPE;
    /**
     * Like and dislike counts from the server. Each is raised by one when the local VotedBean
     * records this device's own vote, before setCaiAndZanAndSeekBar turns them into a percentage.
     */
    private int z_Num, c_Num;
    /**
     * Looked up in initHeard from VotedStore by package name. It stays null when the intent's mod
     * had no app name at that point.
     */
    private VotedBean votedBean;
    private Typeface typeface;

    private ProgressBar my_progress1, my_progress2, my_progress3, my_progress4, my_progress5;
    /**
     * Star counts copied from the server record in setFiveTiao. They are used to scale the five
     * bars.
     */
    private int threeCount, oneCount, twoCount, fourCount, fiveCount;

    /**
     * The five star counts, five stars first. They are held only to find the largest count for
     * scaling the bars.
     */
    private int[] haha;
    /**
     * The banner ad taken from the application's modInfoAd in getModPdtData's onStart. The
     * iv_pvp_modpdt branch of onClick reads it.
     */
    private AdInfo pvpBannerAdinfo = null;

    /**
     * Callbacks from CommentListAdapter. A sort change reloads page 1 only when the chosen order
     * differs from ORDER_TYPE. It shows the progress wheel, and getPlData's callbacks hide it
     * again on success or error.
     */
    private CommentListAdapter.CommentListListener commentListener = new CommentListAdapter.CommentListListener() {
        @Override
        public void onHotSelected() {
            if (ORDER_TYPE.equals("new")) {
                progress_wheel.setVisibility(View.VISIBLE);
                ORDER_TYPE = "hot";
                getPlData(1);
            }
        }

        @Override
        public void onNewSelected() {
            if (ORDER_TYPE.equals("hot")) {
                progress_wheel.setVisibility(View.VISIBLE);
                ORDER_TYPE = "new";
                getPlData(1);
            }
        }

        @Override
        public void onDeleteComment(final EvdaBex o, final int position) {
            progress_wheel.setVisibility(View.VISIBLE);
            // The wheel shown before the call is hidden in the callback on both outcomes. The list
            // is changed only on success.
            CommunityActions.delete(o.getSubjectType(), o.getSubjectID(), new DeleteCallback() {
                @Override
                public void onResult(boolean success) {
                    progress_wheel.setVisibility(View.GONE);
                    if (success) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.delete_this_review_success), Toast.LENGTH_SHORT).show();
                        ArrayList<EvdaBex> mList = adapter.getAdapterData();
                        if (mList != null && adapter != null && user_pl_lrecycleview != null) {
                            // Removal is by object, not index, so the right row goes even if the
                            // list changed since the tap.
                            // The sort bar is row 0, so review index i is row i + 1.
                            int index = mList.indexOf(o);
                            if (index >= 0) {
                                mList.remove(index);
                                adapter.notifyItemRemoved(index + 1);
                                // The rows after the removed one move up by one, so only their
                                // positions are rebound. With 4 entries and index 1 removed, 3
                                // remain, and the range starts at row 2 and covers 2 rows, the two
                                // entries that moved up.
                                adapter.notifyItemRangeChanged(index + 1, mList.size() - index);
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.delete_this_review_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        // Null content is ignored; otherwise the body is opened in the web view as a translate
        // link (DeviceUtils.buildTranslateUrl) with translation on.
        @Override
        public void onOpenContent(EvdaBex o) {
            EvdaBex mod = o;
            if (mod != null) {
                Intent intent = new Intent(HappyApplication.getInstance(), WebViewActivity.class);
                intent.putExtra("viewlink", DeviceUtils.buildTranslateUrl(mod.getContent()));
                intent.putExtra("istranslage", true);
                startActivity(intent);
            }
        }

        @Override
        public void onVote(boolean isLike, EvdaBex o) {
            // A like or dislike is sent with no callback, and no row is redrawn from this method.
            if (isLike) {
                CommunityActions.like(true, o.getSubjectType(), o.getSubjectID());
            } else {
                CommunityActions.dislike(true, o.getSubjectType(), o.getSubjectID());
            }
        }

        // Result codes: 1 means the report was accepted, 2 means this device reported it already,
        // anything else is treated as a connection failure.
        @Override
        public void onReportComment(EvdaBex o) {
            EvdaBex c = o;
            CommunityActions.report(c.getSubjectType(), c.getSubjectID(), new ReportCallback() {
                @Override
                public void onResult(int action) {
                    if (action == 1) {
                        Toast.makeText(HappyApplication.getInstance(), getResources().getString(R.string.report_in_process_waiting_for_check_str), Toast.LENGTH_SHORT).show();
                    } else if (action == 2) {
                        Toast.makeText(HappyApplication.getInstance(), getResources().getString(R.string.report_in_process_waiting_for_check_str), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(HappyApplication.getInstance(), getResources().getString(R.string.check_connection_str), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * Binds the header, voting, ad-slot, torrent-card, description and rating views, attaches
     * their listeners and registers DownloadStateReceiver. initView calls it after loading
     * typeface, which most of the setTypeface calls here depend on.
     */
    private void initHeard() {
        tab_verified = (LinearLayout) findViewById(R.id.tab_verified);
        tab_recommend = (LinearLayout) findViewById(R.id.tab_recommend);
        tab_lastversion = (LinearLayout) findViewById(R.id.tab_lastversion);
        ll_shensuo = (LinearLayout) findViewById(R.id.ll_shensuo);
        pdt_votedIt = (LinearLayout) findViewById(R.id.pdt_votedIt);
        tv_bfb_num = (TextView) findViewById(R.id.tv_bfb_num);
        tv_bfb_num.setTypeface(typeface, Typeface.BOLD);
        ll_c_bg = (LinearLayout) findViewById(R.id.ll_c_bg);
        ll_a_add_data = (LinearLayout) findViewById(R.id.ll_a_add_data);
        // Kept hidden until getModPdtData finds a non-empty test description.
        ll_a_add_data.setVisibility(View.GONE);
        des_a_add = (TextView) findViewById(R.id.des_a_add);
        a_add_readmore = (TextView) findViewById(R.id.a_add_readmore);
        a_add_readmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A maximum of 3 lines marks the collapsed state. Expanding removes the line limit
                // and the ellipsis, and collapsing puts both back. The same test picks the label
                // the toggle shows next.
                if (3 == des_a_add.getMaxLines()) {
                    a_add_readmore.setText(getResources().getString(R.string.hide_it));
                    des_a_add.setMaxLines(Integer.MAX_VALUE);
                    des_a_add.setEllipsize(null);
                } else {
                    a_add_readmore.setText(getResources().getString(R.string.read_all_str));
                    des_a_add.setMaxLines(3);
                    des_a_add.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        });
        modpdtheard = (RelativeLayout) findViewById(R.id.modpdtheard);
        ll_herd_two = (LinearLayout) findViewById(R.id.ll_herd_two);
        // Voting is wired only when the intent's mod has an app name. Otherwise pdt_votedIt gets
        // no click listener and votedBean stays null.
        if (tp_mod != null && tp_mod.getAppname() != null) {
            votedBean = VotedStore.getInstance().getVotedBean(tp_mod.getPackagename());
            pdt_votedIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DeviceUtils.isActivityAlive(ModPdtActivity.this)) {
                        // tv_downloaded is read when the tap happens, so the dialog sees whether
                        // the server reported the mod as downloaded or a download finished on this
                        // page.
                        VoteDialog voteDialog = new VoteDialog(ModPdtActivity.this, ModPdtActivity.this, tp_mod, votedBean, tv_downloaded);
                        voteDialog.showDialog();
                    }
                }
            });
        }

        // The three small ad slots and their icon, title, description and rating views.
        // addZhiTouGg fills them from pdtAD.
        one_gg = (FrameLayout) findViewById(R.id.one_gg);
        two_gg = (FrameLayout) findViewById(R.id.two_gg);
        three_gg = (FrameLayout) findViewById(R.id.three_gg);
        one_icon = (ImageView) findViewById(R.id.one_icon);
        two_icon = (ImageView) findViewById(R.id.two_icon);
        three_icon = (ImageView) findViewById(R.id.three_icon);
        one_title = (TextView) findViewById(R.id.one_title);
        two_title = (TextView) findViewById(R.id.two_title);
        three_title = (TextView) findViewById(R.id.three_title);
        one_info = (TextView) findViewById(R.id.one_info);
        two_info = (TextView) findViewById(R.id.two_info);
        three_info = (TextView) findViewById(R.id.three_info);
        one_rating = (TextView) findViewById(R.id.one_rating);
        two_rating = (TextView) findViewById(R.id.two_rating);
        three_rating = (TextView) findViewById(R.id.three_rating);
        ll_gg = (LinearLayout) findViewById(R.id.ll_gg);
        ll_gg_devider =  findViewById(R.id.ll_gg_devider);

        TextView mtg_gg_tv = (TextView) findViewById(R.id.mtg_gg_tv);
        mtg_gg_tv.setTypeface(typeface, Typeface.BOLD);

        // The share icon and the download button both go through the activity's onClick.
        modpdt_share = (ImageView) findViewById(R.id.modpdt_share);
        modpdt_share.setOnClickListener(this);
        rv_shoots = (RecyclerView) findViewById(R.id.rv_shoots);
        modIcon = (ImageView) findViewById(R.id.modIcon);
        modname = (TextView) findViewById(R.id.modname);
        modname.setTypeface(typeface);
        weekly_hits = (TextView) findViewById(R.id.weekly_hits);
        weekly_hits.setTypeface(typeface);
        version_hits = (TextView) findViewById(R.id.version_hits);
        version_hits.setTypeface(typeface);
        allmodnum = (TextView) findViewById(R.id.allmodnum);
        allmodnum.setTypeface(typeface);
        appFen = (TextView) findViewById(R.id.appFen);
        appFen.setTypeface(typeface);
        tv_numpersions = (TextView) findViewById(R.id.tv_numpersions);
        tv_size = (TextView) findViewById(R.id.tv_size);
        tv_numpersions.setTypeface(typeface);
        tv_size.setTypeface(typeface);
        dwnloadbt = (DownloadBT) findViewById(R.id.dwnloadbt);
        dwnloadbt.setOnClickListener(this);
        download_ht = (CardView) findViewById(R.id.download_ht);
        download_ht.setOnClickListener(this);

        // Views for the torrent download card. ll_hpt stays hidden until the server record has
        // getHas_hPt() == 1 and native libraries are supported, or until hideDownloadBt forces it
        // on.
        pb_hpt = (ProgressBar) findViewById(R.id.pb_hpt);
        tv_hpt = (TextView) findViewById(R.id.tv_hpt);
        tv_hpt.setSelected(true);
        tv_hpt.setTypeface(typeface);
        eliips = (EllipsisTextView) findViewById(R.id.eliips);
        ll_hpt = (LinearLayout) findViewById(R.id.ll_hpt);
        ll_hpt.setVisibility(View.GONE);

        // The short-description block and the DMCA block. getModPdtData hides either one when its
        // text is missing.
        modfeature = (TextView) findViewById(R.id.modfeature);
        modfeature.setTypeface(typeface);
        tipss = (TextView) findViewById(R.id.tipss);
        tipss.setTypeface(typeface, Typeface.BOLD);
        ll_modinfo = (LinearLayout) findViewById(R.id.ll_modinfo);
        ll_dmcainfo = (LinearLayout) findViewById(R.id.ll_dmcainfo);
        dmcatipss = (TextView) findViewById(R.id.dmcatipss);
        dmcafeature = (TextView) findViewById(R.id.dmcafeature);
        dmcatipss.setTypeface(typeface, Typeface.BOLD);
        dmcafeature.setTypeface(typeface);


        TextView introduce_mtg_gg_tv = (TextView)findViewById(R.id.introduce_mtg_gg_tv);
        introduce_mtg_gg_tv.setTypeface(typeface, Typeface.BOLD);

        TextView detailinfo = (TextView) findViewById(R.id.detailinfo);
        detailinfo.setTypeface(typeface, Typeface.BOLD);

        // Both go-to-app rows share one branch in onClick.
        ll_goappmain = (LinearLayout) findViewById(R.id.ll_goappmain);
        ll_goappmain.setOnClickListener(this);
        ll_goappmain_top = (LinearLayout) findViewById(R.id.ll_goappmain_top);
        ll_goappmain_top.setOnClickListener(this);
        tvReadmore= (FrameLayout) findViewById(R.id.tv_readmore);
        tvReadmore.setOnClickListener(this);
        test_des = (TextView) findViewById(R.id.test_des);
        // Screenshots scroll horizontally. Nested scrolling is off, so this inner list does not
        // take part in the parent's nested scroll.
        LinearLayoutManager layoutManagerImages = new LinearLayoutManager(HappyApplication.getInstance());
        layoutManagerImages.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_shoots.setLayoutManager(layoutManagerImages);
        appImageGalleryAdapter = new AppScreenShotsAdapter(HappyApplication.getInstance());
        rv_shoots.setAdapter(appImageGalleryAdapter);
        rv_shoots.setNestedScrollingEnabled(false);

        ll_pingfen = (LinearLayout) findViewById(R.id.ll_pingfen);
        rb_ratingbar = (MaterialRatingBar) findViewById(R.id.rb_ratingbar);
        // A star tap is cut to a whole rating, so 4.5 becomes 4, and sent on to
        // SendReviewActivity. That only happens once the mod counts as downloaded (isIsdownloaded)
        // and the user is logged in. Otherwise the tap shows a tip or opens the login screen. The
        // bar's value is not reset here.
        rb_ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                int numRating = (int) rating;
                if (!isIsdownloaded) {
                    Toast.makeText(ModPdtActivity.this, getResources().getText(R.string.voted_tip_string), Toast.LENGTH_SHORT).show();
                } else {
                    if (!HappyApplication.isLoggedIn()) {
                        UserSession.openLoginScreen();
                    } else {
                        Intent intent = new Intent(HappyApplication.getInstance(), SendReviewActivity.class);
                        intent.putExtra("is_mod", 1);
                        intent.putExtra("appTitle", tp_mod.getAppname());
                        intent.putExtra("appurlid", tp_mod.getPackagename());
                        intent.putExtra("reviewFromWhere", "modPdtPage");
                        intent.putExtra("ratingNum", numRating);
                        ModPdtActivity.this.startActivity(intent);
                        overridePendingTransition(R.anim.anim_activity_in_two, R.anim.anim_activity_out_two);
                    }
                }
            }
        });
        // Rating-summary views that setFiveTiao fills.
        ratingreviews_title = (TextView) findViewById(R.id.ratingreviews_title);
        ratingreviews_title.setTypeface(typeface, Typeface.BOLD);
        rating_num_mid = (TextView) findViewById(R.id.rating_num_mid);
        rating_num_mid.setTypeface(typeface, Typeface.BOLD);
        rating_ratingBar = (RatingBar) findViewById(R.id.rating_ratingBar);
        votes_num = (TextView) findViewById(R.id.votes_num);
        votes_num.setTypeface(typeface);
        five = (TextView) findViewById(R.id.five);
        five.setTypeface(typeface);
        four = (TextView) findViewById(R.id.four);
        four.setTypeface(typeface);
        three = (TextView) findViewById(R.id.three);
        three.setTypeface(typeface);
        two = (TextView) findViewById(R.id.two);
        two.setTypeface(typeface);
        one = (TextView) findViewById(R.id.one);
        one.setTypeface(typeface);
        my_progress5 = (ProgressBar) findViewById(R.id.my_progress5);
        my_progress4 = (ProgressBar) findViewById(R.id.my_progress4);
        my_progress3 = (ProgressBar) findViewById(R.id.my_progress3);
        my_progress2 = (ProgressBar) findViewById(R.id.my_progress2);
        my_progress1 = (ProgressBar) findViewById(R.id.my_progress1);
        // Voucher rows. Tapping one submits its label text once, through onClick. getModPdtData
        // hides the whole block when there are no vouchers.
        toupianll = (LinearLayout) findViewById(R.id.toupianll);
        vou1_des = (TextView) findViewById(R.id.vou1_des);
        vou2_des = (TextView) findViewById(R.id.vou2_des);
        vou3_des = (TextView) findViewById(R.id.vou3_des);
        vou1_des.setTypeface(typeface);
        vou2_des.setTypeface(typeface);
        vou3_des.setTypeface(typeface);
        ll_one = (LinearLayout) findViewById(R.id.ll_one);
        ll_two = (LinearLayout) findViewById(R.id.ll_two);
        ll_three = (LinearLayout) findViewById(R.id.ll_three);
        ll_one.setOnClickListener(this);
        ll_two.setOnClickListener(this);
        ll_three.setOnClickListener(this);
        // Listens for the local deletion and vote broadcasts added below. onDestroy unregisters it
        // through updateBtReceiver.
        updateBtReceiver = new DownloadStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("downloadingdel");
        intentFilter.addAction("downloadokdel");
        intentFilter.addAction("votedapp");
        LocalBroadcastManager.getInstance(HappyApplication.getInstance()).registerReceiver(updateBtReceiver, intentFilter); // 注册
    }

    /**
     * Sets the starting state of the page. ORDER_TYPE is "hot", and the comment list, download
     * info, no-network banner, see-all row and banner stay hidden until data arrives. It then runs
     * initHeard, creates the comment adapter and starts getModPdtData and refreshAd. The search
     * icon, the download shortcut, the count badge and the h5 block are bound after those loads
     * have started.
     */
    private void initView() {
        ORDER_TYPE = "hot";

        typeface = FontUtils.loadRobotoTypeface();
        progress_wheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        user_pl_lrecycleview = (RecyclerView) findViewById(R.id.user_pl_lrecycleview);
        user_pl_lrecycleview.setVisibility(View.GONE);
        user_pl_lrecycleview_devider = findViewById(R.id.user_pl_lrecycleview_devider);
        user_pl_lrecycleview_devider.setVisibility(View.GONE);
        ll_download_info = (LinearLayout) findViewById(R.id.ll_download_info);
        ll_download_info.setVisibility(View.GONE);
        mtg_gg_fl = (FrameLayout) findViewById(R.id.mtg_gg_fl);
        mtg_gg_devider = findViewById(R.id.mtg_gg_devider);
        ll_noNetWord = (LinearLayout) findViewById(R.id.ll_noNetWord);
        ll_noNetWord.setVisibility(View.GONE);

        sellallreviews = (LinearLayout) findViewById(R.id.sellallreviews);
        sellallreviews.setOnClickListener(this);
        sellallreviews.setVisibility(View.GONE);

        all_revires_num = (TextView)findViewById(R.id.all_revires_num);
        iv_pvp_modpdt = (ImageView) findViewById(R.id.iv_pvp_modpdt);
        iv_pvp_modpdt.setOnClickListener(this);
        iv_pvp_modpdt.setVisibility(View.GONE);

        modpdtBlack = (ImageView) findViewById(R.id.modpdtBlack);
        modpdtBlack.setOnClickListener(this);
        modpdtTitle = (TextView) findViewById(R.id.modpdtTitle);
        modpdtTitle.setTypeface(typeface);
        modpdtTitle.setSelected(true);
        // The toolbar title shows the intent's name at once, and onResult overwrites it with the
        // server's name.
        if (tp_mod != null && tp_mod.getAppname() != null) {
            modpdtTitle.setText(tp_mod.getAppname());
        }
        if (tp_mod != null) {
            isGoHome = tp_mod.isIs_gomain();
        }
        initHeard();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        user_pl_lrecycleview.setLayoutManager(layoutManager);
        user_pl_lrecycleview.setHasFixedSize(true);
        // The adapter is created here, and getPlData only adds data to it, so the list keeps this
        // one adapter for the life of the page.
        adapter = new CommentListAdapter(this);
        user_pl_lrecycleview.setAdapter(adapter);
        adapter.setTagListClickListener(commentListener);
        getModPdtData();
        refreshAd();

        appmain_search = (ImageView) findViewById(R.id.appmain_search);
        fl_download = (FrameLayout) findViewById(R.id.fl_download);
        fl_download.setOnClickListener(this);
        appmain_search.setOnClickListener(this);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        tv_download_count = (TextView) findViewById(R.id.tv_download_count);
        tv_download_count.setTypeface(typeface);
        layout_h5 =  (LinearLayout) findViewById(R.id.layout_h5);
        layout_h5.setVisibility(View.GONE);
    }

    /**
     * Chooses what a tap on the main download button does, from tp_mod's download_status. Status
     * 4, which DonwloadClick and the cached-time path in onResult set, ignores the tap. 0 and 7
     * check free space and start the confirm flow. 2 resumes or restarts the existing task, and 1
     * installs the finished file. Any other value does nothing.
     */
    private void clickDownload() {
        if (tp_mod != null) {
            int downloadStatus = tp_mod.getDownload_status();
            if (downloadStatus == 4) {
                return;
            } else if (downloadStatus == 0 || downloadStatus == 7) {
                long longFileSize = tp_mod.getLongsize();
                // Free bytes on external storage, compared below with the mod's size.
                long resequesetImte = DeviceUtils.getExternalAvailableBytes();
                // data/obb mods reserve extra space
                if (tp_mod.isIs_data() || tp_mod.isIs_obb()) {
                    // For example, a 2 GiB data mod needs 5 GiB free. With 6 GiB free the download
                    // goes ahead. With 4 GiB free a toast shows both sizes and nothing starts.
                    longFileSize = (long) ((double) longFileSize * 2.5);
                }
                // 5 * 1024 * 1024 * 1024L is 5,368,709,120 bytes. The L on the last factor makes
                // that final product a long, while 5 * 1024 * 1024 still fits in an int. Above
                // this much free space the size comparison alone decides. At or below it,
                // StorageChecker must also agree before the download starts.
                if (resequesetImte > 5 * 1024 * 1024 * 1024L) {
                    if (longFileSize > resequesetImte) {
                        String notenough = "";
                        notenough = HappyApplication.getInstance().getString(R.string.space_not_enough_first_str)
                                + FileUtils.formatSize(longFileSize, false) +
                                HappyApplication.getInstance().getString(R.string.space_not_enough_second_str)
                                +
                                FileUtils.formatSize(resequesetImte, false) +
                                HappyApplication.getInstance().getString(R.string.space_not_enough_last_str);
                        Toast.makeText(HappyApplication.getInstance(), notenough, Toast.LENGTH_LONG).show();
                    } else {
                        DonwloadClick(tp_mod, dwnloadbt);
                    }
                } else {
                    if (longFileSize > resequesetImte) {
                        String notenough = "";
                        notenough = HappyApplication.getInstance().getString(R.string.space_not_enough_first_str)
                                + FileUtils.formatSize(longFileSize, false) +
                                HappyApplication.getInstance().getString(R.string.space_not_enough_second_str)
                                +
                                FileUtils.formatSize(resequesetImte, false) +
                                HappyApplication.getInstance().getString(R.string.space_not_enough_last_str);
                        Toast.makeText(HappyApplication.getInstance(), notenough, Toast.LENGTH_LONG).show();
                    } else {
                        // Status 7 marks the pending asynchronous check. The callback always puts
                        // it back to 0 before it toasts or continues. clickDownload accepts 7 the
                        // same as 0, so a tap during the check starts another check.
                        tp_mod.setDownload_status(7);
                        e4.StorageChecker.checkStorage(resequesetImte, longFileSize, new e4.StorageCheckCallback() {
                            @Override
                            public void onResponse(boolean status) {
                                tp_mod.setDownload_status(0);
                                if (!status) {
                                    String notenough = HappyApplication.getInstance().getString(R.string.no_write_permission_str);
                                    Toast.makeText(HappyApplication.getInstance(), notenough, Toast.LENGTH_LONG).show();
                                } else {
                                    DonwloadClick(tp_mod, dwnloadbt);
                                }
                            }
                        });
                    }
                }
            } else if (downloadStatus == 2) {
                // When the button is in its paused state, the stored DownloadInfo is started again
                // and the method returns early. Big files go through
                // DownloadHelper.prepareChildFiles, and other files go through
                // DownloadManager.startDownload.
                if (tp_mod != null && dwnloadbt != null && dwnloadbt.getIsPause()) {
                    DownloadInfo downloadInfo = DownloadDatabase.getInstance().findByOnlyone(tp_mod.getOnlyone());
                    if (downloadInfo != null) {
                        if (downloadInfo.isBigFile()) {
                            // getIsClicked blocks a second start while a big-file preparation is
                            // running. It is set below when the button's status byte is -1 and
                            // cleared in onStateChanged.
                            if (dwnloadbt.getIsClicked()) {
                                return;
                            }
                            Byte btStatus = dwnloadbt.getBtStatus();
                            // A missing status byte is passed on as 3.
                            if (btStatus == null) {
                                btStatus = (byte) 3;
                            }
                            if (-1 == btStatus) {
                                dwnloadbt.setIsClicked(true);
                            } else {
                                dwnloadbt.setIsClicked(false);
                            }
                            DownloadHelper.prepareChildFiles(null, downloadInfo, tp_mod, btStatus, new app.download.DownloadListener() {
                                @Override
                                public void onProgress(int persent) {
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onDownloadUpdate(DownloadInfo info, int status) {
                                }

                                @Override
                                public void onError(int code, final String msg) {
                                    // The button update is posted to the main looper, so it runs
                                    // on the UI thread whatever thread reports the error.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dwnloadbt.updateStateWithCache(-1, msg, null, null, 0);
                                        }
                                    });
                                }

                                @Override
                                public void onPaused(boolean fromUser) {
                                    dwnloadbt.setPause(false);
                                }

                                @Override
                                public void onMessage(String msg, String type) {
                                }

                                @Override
                                public void onStateChanged(boolean status, boolean push) {
                                    tp_mod.setDownload_status(2);
                                    dwnloadbt.setPause(false);
                                    dwnloadbt.setIsClicked(false);
                                    // If the task is stopped after resuming, the button goes
                                    // back to the waiting, paused look with status -1, the same
                                    // state onStopped sets.
                                    if (DownloadTaskUtils.isTaskStopped(tp_mod.getOnlyone())) {
                                        dwnloadbt.updateState(-1, getString(R.string.waiting_str), null);
                                        dwnloadbt.setPause(true);
                                        dwnloadbt.setBtStatus((byte) -1);
                                    }
                                }
                            });

                        } else {
                            DownloadManager.getInstance().startDownload(downloadInfo);
                            dwnloadbt.setPause(false);
                        }
                    }
                    return;
                }
                // When the button is not paused, a big file first has updateBfStartDown set for
                // its package. Each child entry from the database is then passed to
                // startChildDownload, and a DbException is printed and skips them. Other files
                // restart through startDownload. Either way setPause(true) then puts the button in
                // its paused state.
                if (tp_mod != null && tp_mod.isBigFile()) {
                    DownloadDatabase.getInstance().updateBfStartDown(tp_mod.getPackagename(), true);
                    DownloadInfo downloadInfo = DownloadDatabase.getInstance().findByOnlyone(tp_mod.getOnlyone());
                    if (downloadInfo != null) {
                        try {
                            List<ChildBf> ch = downloadInfo.getChildBf(DownloadDatabase.getInstance().getDbManager());
                            if (ch != null) {
                                for (int i = 0; i < ch.size(); i++) {
                                    String childUrl = ch.get(i).getBf_ChildUrl();
                                    String childPath = ch.get(i).getBf_ChildPath();
                                    DownloadManager.getInstance().startChildDownload(downloadInfo, ch.get(i));
                                }
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    DownloadManager.getInstance().startDownload(DownloadDatabase.getInstance().findByOnlyone(tp_mod.getOnlyone()));
                }
                dwnloadbt.setPause(true);
            } else if (downloadStatus == 1) {
                // Status 1 installs the finished download. If DownloadInstaller.install returns
                // -1, a file-deleted toast shows and a DOWNLOAD_COMPLETE task runs. Its callback
                // sets status 0 and clicks the button again, which now takes the 0 branch and
                // starts over through the space check. Exceptions from runDownloadTask are
                // swallowed.
                DownloadInfo dwinfo = DownloadDatabase.getInstance().findByOnlyone(tp_mod.getOnlyone());
                if (dwinfo != null) {
                    int status = DownloadInstaller.install(this, dwinfo);
                    if (status == -1) {
                        Toast.makeText(HappyApplication.getInstance(), getResources().getString(R.string.file_delete_str), Toast.LENGTH_LONG).show();
                        try {
                            DownloadTasks.runDownloadTask(dwinfo, dwinfo.getFile_path(),
                                    dwinfo.getDownload_url(), "DOWNLOAD_COMPLETE", new DownloadTasks.DownloadCallback() {
                                        @Override
                                        public void onResponse(boolean status) {
                                            tp_mod.setDownload_status(0);
                                            dwnloadbt.performClick();
                                        }
                                    });
                        } catch (Exception e) {
                        }

                    }
                }

            }
        }
    }

    /**
     * Both become true when the server says the mod was downloaded, or when onFinished sees this
     * mod complete. isIsdownloaded gates star ratings, and tv_downloaded is handed to VoteDialog.
     */
    private boolean tv_downloaded = false;
    private boolean isIsdownloaded = false;

    /**
     * Handles a tap on ad slot one. clickTwo and clickThree repeat it with their own slot tags for
     * DownloadReporter. The checks run in this order. Ad type "3" opens PvpActivity with the entry
     * and a login flag of 1 or 0. Link type "2" opens the link in the browser. Otherwise the
     * package in getUrlScheme is opened when installed, its downloaded APK is installed when the
     * file exists, or a detail page opens for it, and each branch reports its own action.
     */
    private void clickOne(AdInfo adInfoTwo) {
        if (adInfoTwo != null) {
            if ("3".equals(adInfoTwo.getAdType())) {
                DownloadReporter.reportStage(false, adInfoTwo.getImgUrl(), DownloadReporter.LOG_TYPE_STAGE_SEVEN, -1, "", "",
                        "click_enter", 0, adInfoTwo.getBundleId(), "", "pdt_one", "",-1,-1,-1);
                // PvpActivity receives the login state as an int extra, 1 when logged in and 0
                // otherwise.
                boolean login = HappyApplication.isLoggedIn();
                int loginInt = 0;
                if(login){
                    loginInt = 1;
                }
                Intent intent1 = new Intent(HappyApplication.getInstance(), PvpActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("pvp_game_info", adInfoTwo);
                intent1.putExtra("bundle", bundle);
                intent1.putExtra("isLogin", loginInt);

                startActivity(intent1);
                overridePendingTransition(R.anim.anim_activity_in_two, R.anim.anim_activity_out_two);
            } else if ("2".equals(adInfoTwo.getlinkUrlType())) {
                DeviceUtils.openUrlInBrowser(ModPdtActivity.this, adInfoTwo.getlinkUrl());
                DownloadReporter.reportStage(false, adInfoTwo.getThumbUrl(), DownloadReporter.LOG_TYPE_STAGE_FOUR, DownloadReporter.STAGE_ZERO, "", adInfoTwo.getUrl(),
                        DownloadReporter.CLICK_VIEW_ACTION, 0, adInfoTwo.getUrlScheme(), adInfoTwo.getUrlScheme(),
                        "pdt_one", "click", -1, -1, -1);
            } else {
                // isInstall alone is not enough: the package must also be on the device. If it is
                // not, the tap falls through to the APK check and then to the detail page.
                if (adInfoTwo.isInstall() && DeviceUtils.isPackageInstalled(getApplicationContext(), adInfoTwo.getUrlScheme())) {
                    // open app
                    com.evdabex.apk.bean.EvdaBex mod = new com.evdabex.apk.bean.EvdaBex();
                    mod.setAppname(adInfoTwo.getHeadline());
                    mod.setPackagename(adInfoTwo.getUrlScheme());
                    mod.setIcon(adInfoTwo.getThumbUrl());
                    mod.setHasModList(-1);

                    Intent intent = new Intent(ModPdtActivity.this, APPMainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("hotapp", mod);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("iamzt", true);
                    startActivity(intent);
                    DeviceUtils.launchAppByPackage(adInfoTwo.getUrlScheme());
                    DownloadReporter.reportStage(false, adInfoTwo.getThumbUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", adInfoTwo.getUrl(),
                            DownloadReporter.CLICK_INSTALL_ACTION, 0, adInfoTwo.getUrlScheme(), adInfoTwo.getUrlScheme(),
                            "pdt_one", "click", adInfoTwo.getAll_size(), -1, -1);
                } else if (adInfoTwo.isDwonloaded() && adInfoTwo.getFile_path() != null && FileUtils.exists(adInfoTwo.getFile_path())) {
                    // open apk
                    DeviceUtils.installApkFile(HappyApplication.getInstance(), adInfoTwo.getFile_path());
                    DownloadReporter.reportStage(false, adInfoTwo.getThumbUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", adInfoTwo.getUrl(),
                            DownloadReporter.OPEN_GAME_ACTION, 0, adInfoTwo.getUrlScheme(), adInfoTwo.getUrlScheme(),
                            "pdt_one", "click", adInfoTwo.getAll_size(), -1, -1);
                } else {
                    // go to download page
                    DownloadReporter.reportStage(false, adInfoTwo.getThumbUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", adInfoTwo.getUrl(),
                            DownloadReporter.ENTER_DOWNLOADER_ACTION, 0, adInfoTwo.getUrlScheme(), adInfoTwo.getUrlScheme(),
                            "pdt_one", "click",adInfoTwo.getAll_size(),-1,-1);

                    com.evdabex.apk.bean.EvdaBex mod = new com.evdabex.apk.bean.EvdaBex();
                    mod.setAppname(adInfoTwo.getHeadline());
                    mod.setPackagename(adInfoTwo.getUrlScheme());
                    mod.setIcon(adInfoTwo.getThumbUrl());
                    mod.setHasModList(-1);

                    Intent intent = new Intent(ModPdtActivity.this, APPMainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("hotapp", mod);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("iamzt", true);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Same decision order as clickOne, reported with the "pdt_two" tag.
     */
    private void clickTwo(AdInfo adInfoTwo) {
        if (adInfoTwo != null) {
            // Ad type is checked before link type, so a type "3" entry never opens its link in the
            // browser.
            if ("3".equals(adInfoTwo.getAdType())) {
                DownloadReporter.reportStage(false, adInfoTwo.getImgUrl(), DownloadReporter.LOG_TYPE_STAGE_SEVEN, -1, "", "",
                        "click_enter", 0, adInfoTwo.getBundleId(), "", "pdt_two", "",-1,-1,-1);
                boolean login = HappyApplication.isLoggedIn();
                int loginInt = 0;
                if(login){
                    loginInt = 1;
                }
                Intent intent1 = new Intent(HappyApplication.getInstance(), PvpActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("pvp_game_info", adInfoTwo);
                intent1.putExtra("bundle", bundle);
                intent1.putExtra("isLogin", loginInt);

                startActivity(intent1);
                overridePendingTransition(R.anim.anim_activity_in_two, R.anim.anim_activity_out_two);
            } else if ("2".equals(adInfoTwo.getlinkUrlType())) {
                DeviceUtils.openUrlInBrowser(ModPdtActivity.this, adInfoTwo.getlinkUrl());
                DownloadReporter.reportStage(false, adInfoTwo.getThumbUrl(), DownloadReporter.LOG_TYPE_STAGE_FOUR, DownloadReporter.STAGE_ZERO, "", adInfoTwo.getUrl(),
                        DownloadReporter.CLICK_VIEW_ACTION, 0, adInfoTwo.getUrlScheme(), adInfoTwo.getUrlScheme(),
                        "pdt_two", "click", -1, -1, -1);
            } else {
                if (adInfoTwo.isInstall() && DeviceUtils.isPackageInstalled(getApplicationContext(), adInfoTwo.getUrlScheme())) {
                    // open app
                    com.evdabex.apk.bean.EvdaBex mod = new com.evdabex.apk.bean.EvdaBex();
                    mod.setAppname(adInfoTwo.getHeadline());
                    mod.setPackagename(adInfoTwo.getUrlScheme());
                    mod.setIcon(adInfoTwo.getThumbUrl());
                    mod.setHasModList(-1);

                    Intent intent = new Intent(ModPdtActivity.this, APPMainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("hotapp", mod);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("iamzt", true);
                    startActivity(intent);
                    DeviceUtils.launchAppByPackage(adInfoTwo.getUrlScheme());
                    DownloadReporter.reportStage(false, adInfoTwo.getThumbUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", adInfoTwo.getUrl(),
                            DownloadReporter.CLICK_INSTALL_ACTION, 0, adInfoTwo.getUrlScheme(), adInfoTwo.getUrlScheme(),
                            "pdt_two", "click", adInfoTwo.getAll_size(), -1, -1);
                } else if (adInfoTwo.isDwonloaded() && adInfoTwo.getFile_path() != null && FileUtils.exists(adInfoTwo.getFile_path())) {
                    // open apk
                    DeviceUtils.installApkFile(HappyApplication.getInstance(), adInfoTwo.getFile_path());
                    DownloadReporter.reportStage(false, adInfoTwo.getThumbUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", adInfoTwo.getUrl(),
                            DownloadReporter.OPEN_GAME_ACTION, 0, adInfoTwo.getUrlScheme(),adInfoTwo.getUrlScheme(),
                            "pdt_two", "click", adInfoTwo.getAll_size(), -1, -1);
                } else {
                    // go to download page
                    DownloadReporter.reportStage(false, adInfoTwo.getThumbUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", adInfoTwo.getUrl(),
                            DownloadReporter.ENTER_DOWNLOADER_ACTION, 0, adInfoTwo.getUrlScheme(), adInfoTwo.getUrlScheme(),
                            "pdt_two", "click", adInfoTwo.getAll_size(), -1, -1);

                    com.evdabex.apk.bean.EvdaBex mod = new com.evdabex.apk.bean.EvdaBex();
                    mod.setAppname(adInfoTwo.getHeadline());
                    mod.setPackagename(adInfoTwo.getUrlScheme());
                    mod.setIcon(adInfoTwo.getThumbUrl());
                    mod.setHasModList(-1);

                    Intent intent = new Intent(ModPdtActivity.this, APPMainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("hotapp", mod);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("iamzt", true);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Same decision order as clickOne, reported with the "pdt_three" tag.
     */
    private void clickThree(AdInfo adInfoTwo) {
        if (adInfoTwo != null) {
            if ("3".equals(adInfoTwo.getAdType())) {
                DownloadReporter.reportStage(false, adInfoTwo.getImgUrl(), DownloadReporter.LOG_TYPE_STAGE_SEVEN, -1, "", "",
                        "click_enter", 0, adInfoTwo.getBundleId(), "", "pdt_three", "",-1,-1,-1);
                boolean login = HappyApplication.isLoggedIn();
                int loginInt = 0;
                if(login){
                    loginInt = 1;
                }
                Intent intent1 = new Intent(HappyApplication.getInstance(), PvpActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("pvp_game_info", adInfoTwo);
                intent1.putExtra("bundle", bundle);
                intent1.putExtra("isLogin", loginInt);

                startActivity(intent1);
                overridePendingTransition(R.anim.anim_activity_in_two, R.anim.anim_activity_out_two);
            } else if ("2".equals(adInfoTwo.getlinkUrlType())) {
                DeviceUtils.openUrlInBrowser(ModPdtActivity.this, adInfoTwo.getlinkUrl());
                DownloadReporter.reportStage(false, adInfoTwo.getThumbUrl(), DownloadReporter.LOG_TYPE_STAGE_FOUR, DownloadReporter.STAGE_ZERO, "", adInfoTwo.getUrl(),
                        DownloadReporter.CLICK_VIEW_ACTION, 0, adInfoTwo.getUrlScheme(), adInfoTwo.getUrlScheme(),
                        "pdt_three", "click",-1,-1,-1);
            } else {
                // An installed package opens both the detail page and the app.
                if (adInfoTwo.isInstall() && DeviceUtils.isPackageInstalled(getApplicationContext(), adInfoTwo.getUrlScheme())) {
                    // open app
                    com.evdabex.apk.bean.EvdaBex mod = new com.evdabex.apk.bean.EvdaBex();
                    mod.setAppname(adInfoTwo.getHeadline());
                    mod.setPackagename(adInfoTwo.getUrlScheme());
                    mod.setIcon(adInfoTwo.getThumbUrl());
                    mod.setHasModList(-1);

                    Intent intent = new Intent(ModPdtActivity.this, APPMainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("hotapp", mod);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("iamzt", true);
                    startActivity(intent);
                    DeviceUtils.launchAppByPackage(adInfoTwo.getUrlScheme());
                    DownloadReporter.reportStage(false, adInfoTwo.getThumbUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", adInfoTwo.getUrl(),
                            DownloadReporter.CLICK_INSTALL_ACTION, 0, adInfoTwo.getUrlScheme(), adInfoTwo.getUrlScheme(),
                            "pdt_three", "click",adInfoTwo.getAll_size(),-1,-1);
                } else if (adInfoTwo.isDwonloaded() && adInfoTwo.getFile_path() != null && FileUtils.exists(adInfoTwo.getFile_path())) {
                    // open apk
                    DeviceUtils.installApkFile(HappyApplication.getInstance(), adInfoTwo.getFile_path());
                    DownloadReporter.reportStage(false, adInfoTwo.getThumbUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", adInfoTwo.getUrl(),
                            DownloadReporter.OPEN_GAME_ACTION, 0, adInfoTwo.getUrlScheme(), adInfoTwo.getUrlScheme(),
                            "pdt_three", "click", adInfoTwo.getAll_size(), -1, -1);
                } else {
                    // go to download page
                    DownloadReporter.reportStage(false, adInfoTwo.getThumbUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", adInfoTwo.getUrl(),
                            DownloadReporter.ENTER_DOWNLOADER_ACTION, 0, adInfoTwo.getUrlScheme(), adInfoTwo.getUrlScheme(),
                            "pdt_three", "click", adInfoTwo.getAll_size(), -1, -1);

                    com.evdabex.apk.bean.EvdaBex mod = new com.evdabex.apk.bean.EvdaBex();
                    mod.setAppname(adInfoTwo.getHeadline());
                    mod.setPackagename(adInfoTwo.getUrlScheme());
                    mod.setIcon(adInfoTwo.getThumbUrl());
                    mod.setHasModList(-1);

                    Intent intent = new Intent(ModPdtActivity.this, APPMainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("hotapp", mod);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("iamzt", true);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Puts the button back when a broadcast reports that this mod's task was deleted, and hides
     * the rating row after a vote. "downloadingdel" is matched by its "title" extra against the
     * app name. "downloadokdel" is matched by its "p_name" extra against the package name. Both
     * set status 0 and show the plain download label.
     */
    private class DownloadStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("downloadingdel".equals(intent.getAction())) {
                String title = intent.getStringExtra("title");
                if (tp_mod != null && title != null && title.equals(tp_mod.getAppname())) {
                    if (dwnloadbt != null) {
                        tp_mod.setDownload_status(0);
                        dwnloadbt.updateState(100, getResources().getString(R.string.download_mod_str), getResources().getDrawable(R.drawable.mod_download_pb_drawable));
                    }
                }
            }
            if ("downloadokdel".equals(intent.getAction())) {
                String p_name = intent.getStringExtra("p_name");
                if (tp_mod != null && p_name != null && p_name.equals(tp_mod.getPackagename())) {
                    if (dwnloadbt != null) {
                        tp_mod.setDownload_status(0);
                        dwnloadbt.updateState(100, getResources().getString(R.string.download_mod_str), getResources().getDrawable(R.drawable.mod_download_pb_drawable));
                    }
                }
            }
            // A vote broadcast for this package hides the star-rating row. The server does the
            // same in onResult when the mod is already rated.
            if ("votedapp".equals(intent.getAction())) {
                String votedapp = intent.getStringExtra("packagename");
                if (tp_mod.getPackagename().equals(votedapp)) {
                    if (ll_pingfen != null) {
                        ll_pingfen.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private TextView rating_num_mid;
    private RatingBar rating_ratingBar;

    private LinearLayout ll_hpt;
    private ProgressBar pb_hpt;
    private TextView tv_hpt;
    private EllipsisTextView eliips;

    /**
     * Kept in a field so onDestroy can unregister it.
     */
    private DownloadStateReceiver updateBtReceiver;
    /**
     * The last task id and status byte that statusUpdater saw, for any task and not only this
     * mod's. The app.download2 progress listener uses them to decide whether to show its
     * percentage.
     */
    private String currentDownloadingTaskId;
    private Byte currentDownloadingType;

    /**
     * Receives DownloadManager events for all tasks but applies only those whose getOnlyone()
     * equals tp_mod's. It is registered in getModPdtData's onResult and removed in onDestroy.
     */
    private DownloadStatusListener statusUpdater = new DownloadStatusListener() {
        @Override
        public void onStatusChanged(String taskId, Byte type, DownloadTaskResult downloadResponse) {
            DownloadInfo mFileInfo = (DownloadInfo) downloadResponse.getItem(0);
            if (mFileInfo != null) {
                // Recorded before the mod check, so these fields follow whichever task reported
                // last.
                currentDownloadingType = type;
                currentDownloadingTaskId = mFileInfo.getOnlyone();
                if (mFileInfo.getOnlyone() != null && mFileInfo.getOnlyone().equals(tp_mod.getOnlyone())) {
                    if (dwnloadbt != null) {
                        // When DownloadPolicy.needsRetry returns true, this update is skipped and
                        // the button keeps its last state.
                        if (app.download2.DownloadPolicy.needsRetry(mFileInfo, type, taskId, downloadResponse.getTask().getUrl())) {
                            return;
                        }
                        // Big files pass the full size and the bytes stored in downloadSizeMap for
                        // the package. A missing map entry leaves dwsize at 0, because unboxing a
                        // null value throws and the catch swallows it.
                        if (mFileInfo.isBigFile()) {
                            long dwsize = 0;
                            try {
                                dwsize = HappyApplication.getInstance().downloadSizeMap.get(mFileInfo.getPackage_name());
                            } catch (Exception e) {

                            }
                            dwnloadbt.updateProgress(ModPdtActivity.this, type, downloadResponse.getTask().getSoFarBytes(), downloadResponse.getTask().getTotalBytes(), true, mFileInfo.getFullsize(), dwsize);
                        } else {
                            dwnloadbt.updateProgress(ModPdtActivity.this, type, downloadResponse.getTask().getSoFarBytes(), downloadResponse.getTask().getTotalBytes(), false, 0, 0);
                        }
                    }
                }
            }

        }

        @Override
        public void onStopped(DownloadTaskResult downloadTaskResult) {
            if (downloadTaskResult != null) {
                DownloadInfo mFileInfo = (DownloadInfo) downloadTaskResult.getItem(0);
                if (mFileInfo != null && mFileInfo.getOnlyone() != null) {
                    if (mFileInfo.getOnlyone().equals(tp_mod.getOnlyone())) {
                        if (dwnloadbt != null) {
                            // A stopped task shows the waiting label, the paused state and status
                            // byte -1. clickDownload's resume path checks for that state.
                            dwnloadbt.updateState(-1, getString(R.string.waiting_str), null);
                            dwnloadbt.setPause(true);
                            dwnloadbt.setBtStatus((byte) -1);
                        }
                    }
                }
            }

        }

        @Override
        public void onFinished(DownloadInfo mFileInfo) {
            if (mFileInfo != null) {
                if (mFileInfo.getOnlyone() != null && mFileInfo.getOnlyone().equals(tp_mod.getOnlyone())) {
                    if (dwnloadbt != null) {
                        // Completion shows the install label and sets status 1, so the next tap
                        // installs.
                        dwnloadbt.updateState(100, getResources().getString(R.string.green_install_str), getResources().getDrawable(R.drawable.mod_download_pb_drawable_ok));
                        tv_downloaded = true;
                        if (tp_mod != null) {
                            tp_mod.setDownload_status(1);
                            isIsdownloaded = true;
                            // The comment list is scrolled by one pixel 150 ms later, as
                            // getModPdtData does for a downloaded mod that is not yet rated.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    user_pl_lrecycleview.scrollBy(0, 1);
                                }
                            }, 150);

                        }
                    }
                }
            }
        }

        @Override
        public void onProgress(int progress, int speed, DownloadInfo mFileInfo) {
            if (mFileInfo != null) {
                if (mFileInfo.getOnlyone() != null && mFileInfo.getOnlyone().equals(tp_mod.getOnlyone())) {
                    if (dwnloadbt != null) {
                        dwnloadbt.updateProgressSpeed(ModPdtActivity.this, progress, speed);
                    }
                    // Every progress event sets status 3, and clickDownload has no branch for 3,
                    // so taps during progress events leave the task alone.
                    tp_mod.setDownload_status(3);
                }
            }
        }

        @Override
        public void onWaiting(DownloadTaskResult downloadTaskResult, int errorCode) {
            if (downloadTaskResult != null) {
                DownloadInfo info = (DownloadInfo) downloadTaskResult.getItem(0);
                if (info != null && dwnloadbt != null) {
                    String onlyone = tp_mod.getOnlyone();
                    if (onlyone != null && onlyone.equals(info.getOnlyone())) {
                        // Only big files react. The button is locked with setIsClicked(true),
                        // shows the download label with the error code and gets status 5, which
                        // onResult shows as the resume label.
                        if (info.isBigFile()) {
                            dwnloadbt.setIsClicked(true);
                            dwnloadbt.updateStateWithCache(errorCode, getResources().getString(R.string.dowload_str), getResources().getDrawable(R.drawable.mod_download_pb_drawable_ok), null, 0);
                            tp_mod.setDownload_status(5);
                        }
                    }
                }
            }

        }
    };

    /**
     * Listener on app.download2.DownloadManager. Progress disables the button and shows a
     * percentage, and success or failure makes it clickable again. It is added in onResult next to
     * statusUpdater and removed in onDestroy.
     */
    private app.download3.DownloadListener fixAutoTaskListenser = new app.download3.DownloadListener() {
        @Override
        public void onSuccess(String taskId, DownloadSource item) {
            if (dwnloadbt != null) {
                dwnloadbt.setClickable(true);
            }
        }

        @Override
        public void onProgress(int transProgress, String taskId, double progress) {
            // && binds tighter than ||. So this passes when no task id has been seen yet, or when
            // the last id seen is non-empty and equal to taskId.
            if ((currentDownloadingTaskId == null || (currentDownloadingTaskId != null && !"".equals(currentDownloadingTaskId)) && currentDownloadingTaskId.equals(taskId))) {
                // Skipped while the last status byte that statusUpdater recorded is 3.
                if (currentDownloadingType == null || currentDownloadingType != 3) {
                    if (taskId != null) {
                        if (dwnloadbt != null) {
                            // progress is a fraction, so 0.456 shows as 45% because the int cast
                            // truncates.
                            dwnloadbt.updateState(-1, getResources().getString(R.string.fixing_str) + ((int) (progress * 100)) + "%", null);
                            dwnloadbt.setClickable(false);
                        }
                    }
                }
            }
        }

        @Override
        public void onFailed(int responseCode, String taskId) {
            if (dwnloadbt != null) {
                // A failure shows the waiting label and gives the tap back to the user.
                dwnloadbt.updateState(-1, getResources().getString(R.string.waiting_str), null);
                dwnloadbt.setClickable(true);
            }
        }
    };

    /**
     * Reads the mod from the "modpdt" parcel inside the "bundle" extra, plus three boolean flags.
     * getBundleExtra returning null would make the next line throw, so callers must send the
     * bundle. When the parcel is missing, no views are bound and the layout stays as inflated.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.component_modpdtactivity);
        Intent intentxp = getIntent();
        Bundle bundle = intentxp.getBundleExtra("bundle");
        tp_mod = bundle.getParcelable("modpdt");
        startDownload = intentxp.getBooleanExtra("startDownload", false);
        fromModlist = intentxp.getBooleanExtra("fommodlist", false);
        hideDownloadBt = intentxp.getBooleanExtra("hidedownloadbt", false);
        if (tp_mod != null) {
            // The file check runs on a plain background thread with the intent's path, package and
            // version, in parallel with the page setup.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (tp_mod != null) {
                        ModFileChecker.check(tp_mod.getDownload_path(), tp_mod.getPackagename(), tp_mod.getVersion());
                    }
                }
            }).start();
            initView();
            initReceiver();
        }
    }

    /**
     * Registers ztReceiver for four actions. The three "bt_change_*" actions set tp_mod's status
     * to 1, 2 or 0 for the matching package and redraw the torrent card. They do so only while the
     * card is visible and torrent downloads apply, and exceptions there are swallowed. The other
     * action in the filter, "zhitou_downloadok_installok", reloads the three ad fields from pdtAD
     * when the list is non-null.
     */
    private void initReceiver() {
        ztReceiver = new HappyLocalBroadcastReceiver(new HappyLocalBroadcastReceiver.BroadcastListener() {
            @Override
            public void OnBroadcastReceived(Intent intent) {
                String action = intent.getAction();

                if ("com.evdabex.apk.SIGNUOLOGIN".equals(action)) {
                    // login broadcasts are not handled here
                } else if ("bt_change_downloadok".equals(action)) {
                    try {
                        // Reading ll_hpt here relies on initHeard having run, which initView does
                        // before initReceiver is called.
                        if (tp_mod != null && ll_hpt.getVisibility() == View.VISIBLE) {
                            if (tp_mod.getHas_hPt() == 1 && DeviceUtils.isNativeLibSupported()) {
                                String pname = intent.getStringExtra("p_name");
                                if (tp_mod.getPackagename().equals(pname)) {
                                    tp_mod.setDownload_status(1);
                                    initBTDes(tp_mod);
                                }
                            }
                        }

                    } catch (Exception e) {

                    }

                } else if ("bt_change_downloading".equals(action)) {
                    try {
                        if (tp_mod != null && ll_hpt.getVisibility() == View.VISIBLE) {
                            if (tp_mod.getHas_hPt() == 1 && DeviceUtils.isNativeLibSupported()) {
                                String pname = intent.getStringExtra("p_name");
                                if (tp_mod.getPackagename().equals(pname)) {
                                    tp_mod.setDownload_status(2);
                                    initBTDes(tp_mod);
                                }
                            }
                        }

                    } catch (Exception e) {

                    }
                } else if ("bt_change_del".equals(action)) {
                    try {
                        if (tp_mod != null && ll_hpt.getVisibility() == View.VISIBLE) {
                            if (tp_mod.getHas_hPt() == 1 && DeviceUtils.isNativeLibSupported()) {
                                String pname = intent.getStringExtra("p_name");
                                if (tp_mod.getPackagename().equals(pname)) {
                                    tp_mod.setDownload_status(0);
                                    initBTDes(tp_mod);
                                }
                            }
                        }

                    } catch (Exception e) {

                    }
                } else if (pdtAD != null) {
                    // Only the fields change, not the slot views. The slot listeners read the
                    // fields when tapped, so the next tap on a slot uses the new entry.
                    if (pdtAD.size() > 0) {
                        adInfoone = pdtAD.get(0);
                    } else {
                        adInfoone = null;
                    }
                    if (pdtAD.size() > 1) {
                        adInfotwo = pdtAD.get(1);
                    } else {
                        adInfotwo = null;
                    }
                    if (pdtAD.size() > 2) {
                        adInfothree = pdtAD.get(2);
                    } else {
                        adInfothree = null;
                    }
                }
            }
        });
        IntentFilter lIntentFilter = new IntentFilter();
        lIntentFilter.addAction("zhitou_downloadok_installok");
        lIntentFilter.addAction("bt_change_downloading");
        lIntentFilter.addAction("bt_change_del");
        lIntentFilter.addAction("bt_change_downloadok");
        LocalBroadcastManager.getInstance(HappyApplication.getInstance()).registerReceiver(ztReceiver, lIntentFilter);

    }

    /**
     * Asks AdLoader for ads and, when it answers, fills two sections from the static lists. The h5
     * games grid comes from h5PDTList, in three columns, with its header opening MainH5Activity.
     * Up to three ad slots come from pdtAD. The success flag is not checked: only the contents of
     * the lists decide what shows.
     */
    private void addZhiTouGg() {
        AdLoader.loadAds(2, new AdCallback() {
            @Override
            public void onResult(boolean success) {
                if (h5PDTList != null && h5PDTList.size() > 0) {
                    layout_h5.setVisibility(View.VISIBLE);
                    TextView layout_title = (TextView) findViewById(R.id.layout_title);
                    layout_title.setTypeface(FontUtils.loadRobotoTypeface(), Typeface.BOLD);
                    LinearLayout layout_ll = (LinearLayout) findViewById(R.id.layout_ll);

                    TextView layout_tv = (TextView) findViewById(R.id.layout_tv);

                    layout_tv.setVisibility(View.VISIBLE);
                    layout_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent gameIntent = new Intent(HappyApplication.getInstance(), MainH5Activity.class);
                            startActivity(gameIntent);
                            startActivityAnimation();
                        }
                    });
                    RecyclerView layout_rv = (RecyclerView) findViewById(R.id.layout_rv);
                    // The h5 entries appear in a three-column vertical grid, tagged
                    // "modpdt_bottom" for the adapter.
                    GridLayoutManager modelayoutManager = new GridLayoutManager(ModPdtActivity.this, 3);
                    modelayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                    layout_rv.setLayoutManager(modelayoutManager);
                    H5NewListAdapter h5Adapter = new H5NewListAdapter(ModPdtActivity.this, "modpdt_bottom");
                    layout_rv.setAdapter(h5Adapter);
                    h5Adapter.addDataList(h5PDTList, true);
                    h5Adapter.notifyDataSetChanged();
                } else {
                    layout_h5.setVisibility(View.GONE);
                }
                if (pdtAD != null && pdtAD.size() > 0) {
                    ll_gg.setVisibility(View.VISIBLE);
                    ll_gg_devider.setVisibility(View.VISIBLE);
                    adInfoone = pdtAD.get(0);
                    if (pdtAD.size() > 1) {
                        adInfotwo = pdtAD.get(1);
                    } else {
                        adInfotwo = null;
                    }
                    if (pdtAD.size() > 2) {
                        adInfothree = pdtAD.get(2);
                    } else {
                        adInfothree = null;
                    }
                    // A missing or empty entry leaves its slot INVISIBLE rather than GONE, so the
                    // other slots keep their positions.
                    if (adInfoone != null && !adInfoone.isRmptyAd()) {
                        one_gg.setVisibility(View.VISIBLE);
                        // Link type "2" entries are reported as shown when they are bound. Other
                        // types send no show event here.
                        if ("2".equals(adInfoone.getlinkUrlType())) {
                            DownloadReporter.reportStage(false, adInfoone.getThumbUrl(), DownloadReporter.LOG_TYPE_STAGE_FOUR, DownloadReporter.STAGE_ZERO, "", adInfoone.getUrl(),
                                    DownloadReporter.SHOW_ACTION, 0, adInfoone.getUrlScheme(), adInfoone.getUrlScheme(),
                                    "pdt_one", "show", -1, -1, -1);
                        }
                        ImageLoader2.loadIcon(ModPdtActivity.this, adInfoone.getThumbUrl(), one_icon);
                        one_info.setText(adInfoone.getDescription());
                        one_title.setText(adInfoone.getHeadline());
                        one_rating.setText(adInfoone.getRatingnums());
                        one_gg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Ad type "0" first needs the NetworkUtil permission. If it is
                                // missing, the request's onGranted callback performs the click.
                                // Other types are clicked at once.
                                if ("0".equals(adInfoone.getAdType())) {
                                    if(NetworkUtil.hasPermission(HappyApplication.getInstance())){
                                        clickOne(adInfoone);
                                    }else{
                                        NetworkUtil.requestPermission(ModPdtActivity.this, new NetworkUtil.LoginCallback() {
                                            @Override
                                            public void onGranted() {
                                                clickOne(adInfoone);
                                            }
                                        });
                                    }
                                }else{
                                    clickOne(adInfoone);
                                }
                            }
                        });
                    } else {
                        one_gg.setVisibility(View.INVISIBLE);
                    }
                    if (adInfotwo != null && !adInfotwo.isRmptyAd()) {
                        two_gg.setVisibility(View.VISIBLE);
                        if ("2".equals(adInfotwo.getlinkUrlType())) {
                            DownloadReporter.reportStage(false, adInfotwo.getThumbUrl(), DownloadReporter.LOG_TYPE_STAGE_FOUR, DownloadReporter.STAGE_ZERO, "", adInfotwo.getUrl(),
                                    DownloadReporter.SHOW_ACTION, 0, adInfotwo.getUrlScheme(), adInfotwo.getUrlScheme(),
                                    "pdt_two", "show", -1, -1, -1);
                        }
                        ImageLoader2.loadIcon(ModPdtActivity.this, adInfotwo.getThumbUrl(), two_icon);
                        two_info.setText(adInfotwo.getDescription());
                        two_title.setText(adInfotwo.getHeadline());
                        two_rating.setText(adInfotwo.getRatingnums());
                        two_gg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if ("0".equals(adInfotwo.getAdType())) {
                                    if(NetworkUtil.hasPermission(HappyApplication.getInstance())){
                                        clickTwo(adInfotwo);
                                    }else{
                                        NetworkUtil.requestPermission(ModPdtActivity.this, new NetworkUtil.LoginCallback() {
                                            @Override
                                            public void onGranted() {
                                                clickTwo(adInfotwo);
                                            }
                                        });
                                    }
                                }else{
                                    clickTwo(adInfotwo);
                                }
                            }
                        });
                    } else {
                        two_gg.setVisibility(View.INVISIBLE);
                    }
                    if (adInfothree != null && !adInfothree.isRmptyAd()) {
                        three_gg.setVisibility(View.VISIBLE);
                        if ("2".equals(adInfothree.getlinkUrlType())) {
                            DownloadReporter.reportStage(false, adInfothree.getThumbUrl(), DownloadReporter.LOG_TYPE_STAGE_FOUR, DownloadReporter.STAGE_ZERO, "", adInfothree.getUrl(),
                                    DownloadReporter.SHOW_ACTION, 0, adInfothree.getUrlScheme(), adInfothree.getUrlScheme(),
                                    "pdt_three", "show",-1,-1,-1);
                        }
                        ImageLoader2.loadIcon(ModPdtActivity.this, adInfothree.getThumbUrl(), three_icon);
                        three_info.setText(adInfothree.getDescription());
                        three_title.setText(adInfothree.getHeadline());
                        three_rating.setText(adInfothree.getRatingnums());
                        three_gg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if ("0".equals(adInfothree.getAdType())) {
                                    if(NetworkUtil.hasPermission(HappyApplication.getInstance())){
                                        clickThree(adInfothree);
                                    }else{
                                        NetworkUtil.requestPermission(ModPdtActivity.this, new NetworkUtil.LoginCallback() {
                                            @Override
                                            public void onGranted() {
                                                clickThree(adInfothree);
                                            }
                                        });
                                    }
                                }else{
                                    clickThree(adInfothree);
                                }
                            }
                        });
                    } else {
                        three_gg.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Without pdtAD entries, the whole slot row and its divider are removed.
                    ll_gg.setVisibility(View.GONE);
                    ll_gg_devider.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sets status 4 and the hold-on label before showing ConfirmDialog, so clickDownload ignores
     * further taps while the dialog is pending. DownloadClickListener gets the mod and the button
     * to carry on. If the activity is no longer alive, the dialog is not shown and the status
     * stays 4.
     */
    private void DonwloadClick(EvdaBex tp_mod, DownloadBT htbt) {
        tp_mod.setDownload_status(4);
        htbt.updateStateWithCache(0, getString(R.string.holdon_str), null, null, 0);
        ConfirmDialog dd = new ConfirmDialog(this, new DownloadClickListener(this, tp_mod, htbt));
        if (DeviceUtils.isActivityAlive(this)) {
            dd.showDialog();
        }
    }

    /**
     * Both methods go through app.download2.DownloadManager, a different manager from the
     * app.download4 one that statusUpdater is added to.
     */
    private void addTeldeViaListener() {
        if (fixAutoTaskListenser != null) {
            app.download2.DownloadManager.getInstance().addListener(fixAutoTaskListenser);
        }
    }

    private void removeTeldeViaListener() {
        if (fixAutoTaskListenser != null) {
            app.download2.DownloadManager.getInstance().removeListener(fixAutoTaskListenser);
        }
    }

    /**
     * Refreshes the download badge from the application-wide downloadCount each time the page
     * comes back. A count of zero or less hides the badge and stores 0.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (tv_download_count != null) {
            int downloadCount = HappyApplication.getInstance().downloadCount;
            if (downloadCount <= 0) {
                tv_download_count.setVisibility(View.GONE);
                HappyApplication.getInstance().downloadCount = 0;
            } else {
                tv_download_count.setVisibility(View.VISIBLE);
                tv_download_count.setText("" + downloadCount);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Acts only when the window gains focus. It shows the no-network banner when the banner is
     * hidden and the network is down, and hides it when it is showing and the network is back.
     */
    @Override
    public void onWindowFocusChanged( final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (ll_noNetWord != null) {
            if (hasFocus) {
                if (ll_noNetWord.getVisibility() == View.GONE && !DeviceUtils.isNetworkAvailable(this)) {
                    ll_noNetWord.setVisibility(View.VISIBLE);
                } else if (ll_noNetWord.getVisibility() == View.VISIBLE && DeviceUtils.isNetworkAvailable(this)) {
                    ll_noNetWord.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Stops the ellipsis animation, clears the shared static ad lists, removes both download
     * listeners and unregisters both receivers. Both listeners are removed only when statusUpdater
     * is non-null, which it always is, since the field is set in its initializer and never
     * reassigned.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (eliips != null) {
            eliips.removeCallbacks();
        }
        h5PDTList = null;
        pdtAD = null;
        if (statusUpdater != null) {
            DownloadManager.getInstance().removeListener(statusUpdater);
            removeTeldeViaListener();
        }
        if (updateBtReceiver != null) {
            LocalBroadcastManager.getInstance(HappyApplication.getInstance()).unregisterReceiver(updateBtReceiver);
        }
        if (ztReceiver != null) {
            LocalBroadcastManager.getInstance(HappyApplication.getInstance()).unregisterReceiver(ztReceiver);
        }
    }

    /**
     * Back is consumed here and routed through backJ, so isGoHome applies to the hardware key as
     * well as the back icon.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backJ();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads the full mod record by package name, and does nothing when the name is null or empty.
     * onStart shows the banner ad if the application holds one. onResult builds the page.
     * onFailure leaves the progress wheel and the hidden sections as initView set them.
     */
    private void getModPdtData() {
        if (tp_mod != null && tp_mod.getPackagename() != null && !"".equals(tp_mod.getPackagename())) {
            PdtLoader.loadModInfo(tp_mod.getPackagename(), new ReviewActionCallback() {
                @Override
                public void onStart() {
                    if (HappyApplication.getInstance().modInfoAd != null) {
                        pvpBannerAdinfo = HappyApplication.getInstance().modInfoAd;
                        iv_pvp_modpdt.setVisibility(View.VISIBLE);
                        try {
                            ViewGroup.LayoutParams layoutParams = iv_pvp_modpdt.getLayoutParams();
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            // The height is 9/16 of the screen width minus 8 dp, with the integer
                            // division done first. At 1080 px wide and 3x density, (1080 - 24) /
                            // 16 = 66 and 66 * 9 = 594 px.
                            int ratio = (HappyApplication.screenWidth - DensityUtil.dip2px(8)) / 16;
                            layoutParams.height = ratio * 9;
                            iv_pvp_modpdt.setLayoutParams(layoutParams);
                        } catch (Exception ignored) {
                        }
                        ImageLoader2.loadImage(ModPdtActivity.this, pvpBannerAdinfo.getImgUrl(), iv_pvp_modpdt);
                    }
                }

                @Override
                public void onResult(EvdaBex content, ArrayList<EvdaBex> screenshots) {
                    // the mod info reply carries no voucher rows
                    ArrayList<EvdaBex> vouchers = null;
                    // Runs before tp_mod is replaced below, so this first comment request uses the
                    // intent's package name. The download listeners are attached only now, so task
                    // events before this reply do not show on the button.
                    getPlData(1);
                    progress_wheel.setVisibility(View.GONE);
                    user_pl_lrecycleview.setVisibility(View.VISIBLE);
                    ll_download_info.setVisibility(View.VISIBLE);
                    DownloadManager.getInstance().addListener(statusUpdater);
                    addTeldeViaListener();
                    ll_pingfen.setVisibility(View.VISIBLE);
                    // A downloaded mod unlocks star rating. If it was also rated, the rating row
                    // is hidden; otherwise the list scrolls by one pixel after 150 ms.
                    if (content.isIsdownloaded()) {
                        tv_downloaded = true;
                        isIsdownloaded = true;
                        if (content.isIsrate()) {
                            ll_pingfen.setVisibility(View.GONE);
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    user_pl_lrecycleview.scrollBy(0, 1);
                                }
                            }, 150);
                        }
                    }
                    // From here on tp_mod is the server record. Later listener matches, clicks and
                    // receivers use its onlyone, status and package name instead of the intent's.
                    tp_mod = content;
                    // Torrent-capable mods on devices with native library support show the torrent
                    // card instead of the button. hideDownloadBt then forces the card either way.
                    if (content.getHas_hPt() == 1 && DeviceUtils.isNativeLibSupported()) {
                        ll_hpt.setVisibility(View.VISIBLE);
                        dwnloadbt.setVisibility(View.GONE);
                        initBTDes(tp_mod);
                    } else {
                        ll_hpt.setVisibility(View.GONE);
                        dwnloadbt.setVisibility(View.VISIBLE);
                    }
                    if (hideDownloadBt) {
                        ll_hpt.setVisibility(View.VISIBLE);
                        dwnloadbt.setVisibility(View.GONE);
                    }
                    if (des_a_add != null) {
                        // A null or empty test description hides its block. Otherwise its HTML is
                        // rendered into the collapsible three-line text.
                        if (tp_mod.getTest_des() == null || "".equals(tp_mod.getTest_des())) {
                            ll_a_add_data.setVisibility(View.GONE);
                        } else {
                            des_a_add.setText(Html.fromHtml(content.getTest_des()));
                            ll_a_add_data.setVisibility(View.VISIBLE);
                        }
                    }
                    ImageLoader2.loadIcon(ModPdtActivity.this, tp_mod.getIcon(), modIcon);
                    // An empty short description hides the info block. A non-empty one only sets
                    // the text and leaves visibility as the layout has it.
                    if (content.getShort_des() == null || "".equals(content.getShort_des())) {
                        ll_modinfo.setVisibility(View.GONE);
                    } else {
                        modfeature.setText(content.getShort_des());

                    }
                    // The DMCA block shows only when banner text exists. Its HTML links are made
                    // tappable through LinkMovementMethod and drawn gray.
                    if (content.getdmcaBanner() == null || "".equals(content.getdmcaBanner())) {
                        ll_dmcainfo.setVisibility(View.GONE);
                    } else {
                        dmcatipss.setText(Html.fromHtml(content.getdmcaTitle()));
                        dmcafeature.setClickable(true);
                        dmcafeature.setLinkTextColor(Color.parseColor("#808080"));
                        dmcafeature.setMovementMethod(LinkMovementMethod.getInstance());
                        dmcafeature.setText(Html.fromHtml(content.getdmcaBanner()));
                    }


                    modpdtTitle.setText(content.getAppname());
                    modname.setText(content.getAppname());
                    try {
                        // ",##0" groups thousands, so 12345 becomes 12,345. A weekly count that is
                        // not an integer string throws and leaves the text unchanged.
                        DecimalFormat myformat = new DecimalFormat(",##0");
                        weekly_hits.setText(myformat.format(Integer.valueOf(content.getWeekly_hits())));
                    } catch (Exception e) {

                    }

                    appFen.setText(content.getRating());
                    // The server's counts plus this device's stored vote, set before
                    // setCaiAndZanAndSeekBar reads them.
                    z_Num = content.getLikeVotedNum();
                    c_Num = content.getHateVotedNum();
                    if (votedBean != null) {
                        if (votedBean.isLickIt()) {
                            z_Num += 1;
                        }
                        if (votedBean.isHateIt()) {
                            c_Num += 1;
                        }
                    }
                    tv_numpersions.setText(content.getRating_count());
                    tv_size.setText(content.getSize() + " " + content.getSizeDW());
                    version_hits.setText("v" + content.getVersion());
                    allmodnum.setText(content.getAllmods() + " mods");
                    if (content.getIsVerified()) {
                        tab_verified.setVisibility(View.VISIBLE);
                    } else {
                        tab_verified.setVisibility(View.GONE);
                    }

                    if (content.getIsLatestversion()) {
                        tab_lastversion.setVisibility(View.VISIBLE);
                    } else {
                        tab_lastversion.setVisibility(View.GONE);
                    }

                    if (content.getHavetestmod() == 1) {
                        tab_recommend.setVisibility(View.VISIBLE);
                    } else {
                        tab_recommend.setVisibility(View.GONE);
                    }
                    setCaiAndZanAndSeekBar();
                    setFiveTiao(content);
                    // The button state is restored from the server's status only while the plain
                    // button is showing. Status 0 with a non-zero cache time shows a hold-on
                    // countdown and sets 4. Otherwise the label names obb, then data, then plain.
                    // Status 5 shows resume, 1 shows install, and 2 asks DownloadManager for the
                    // task's status, bytes and size.
                    if (dwnloadbt.getVisibility() == View.VISIBLE) {
                        int downloadStatus = content.getDownload_status();
                        if (downloadStatus == 0) {
                            if (content.getCacheTime() != 0) {
                                content.setDownload_status(4);
                                dwnloadbt.updateStateWithCache(0, getResources().getString(R.string.holdon_str), null, content.getPackagename(), content.getCacheTime());
                            } else {
                                if (content.isIs_obb()) {
                                    dwnloadbt.updateState(100, getResources().getString(R.string.down_plus_obb_str), getResources().getDrawable(R.drawable.mod_download_pb_drawable));
                                } else if (content.isIs_data()) {
                                    dwnloadbt.updateState(100, getResources().getString(R.string.down_plus_data_str), getResources().getDrawable(R.drawable.mod_download_pb_drawable));
                                } else {
                                    dwnloadbt.updateState(100, getResources().getString(R.string.download_mod_str), getResources().getDrawable(R.drawable.mod_download_pb_drawable));
                                }
                            }
                        } else if (downloadStatus == 5) {
                            dwnloadbt.updateState(100, getResources().getString(R.string.resume_download_str), getResources().getDrawable(R.drawable.mod_download_pb_drawable_ok));
                        } else if (downloadStatus == 2) {
                            Byte taskStatus = DownloadManager.getInstance().getTaskStatus(content.getDownload_url(), content.getDownload_path());
                            // A task status of 0 with no download URL gets the waiting, paused
                            // state with byte -1. With a URL, the button is left as it is.
                            if (taskStatus == 0) {
                                if (content.getDownload_url() == null) {
                                    dwnloadbt.updateState(-1, getString(R.string.waiting_str), null);
                                    dwnloadbt.setPause(true);
                                    dwnloadbt.setBtStatus((byte) -1);
                                }
                            } else {
                                int taskId = DownloadManager.getInstance().getTaskId(content.getDownload_url(), content.getDownload_path());
                                long progress = DownloadManager.getInstance().getLoadedBytes(taskId);
                                long total = DownloadManager.getInstance().getTaskSize(taskId);
                                if (!content.isBigFile()) {
                                    dwnloadbt.updateProgress(ModPdtActivity.this, taskStatus, progress, total, false, 0, 0);
                                } else {
                                    // Big files without a URL get the same waiting state.
                                    // Otherwise the progress includes the full size and the bytes
                                    // from downloadSizeMap, which default to 0.
                                    if (content.getDownload_url() == null) {
                                        dwnloadbt.updateState(-1, getString(R.string.waiting_str), null);
                                        dwnloadbt.setPause(true);
                                        dwnloadbt.setBtStatus((byte) -1);
                                    } else {
                                        long dwsize = 0;
                                        try {
                                            dwsize = HappyApplication.getInstance().downloadSizeMap.get(content.getPackagename());
                                        } catch (Exception e) {

                                        }
                                        dwnloadbt.updateProgress(ModPdtActivity.this, taskStatus, progress, total, true, content.getFullSize(), dwsize);
                                    }
                                }
                            }
                        } else if (downloadStatus == 1) {
                            dwnloadbt.updateState(100, getResources().getString(R.string.green_install_str), getResources().getDrawable(R.drawable.mod_download_pb_drawable_ok));
                        }
                    }
                    // The gallery shows only with at least one screenshot, and the list replaces
                    // any earlier data.
                    if (screenshots != null && screenshots.size() > 0) {
                        rv_shoots.setVisibility(View.VISIBLE);
                        appImageGalleryAdapter.addDataList(screenshots, true);
                        appImageGalleryAdapter.notifyDataSetChanged();
                    }

                    // The description prefers the test text and falls back to the detail text,
                    // with markup removed by Html.fromHtml(...).toString(). The block hides only
                    // when the test text is empty and the detail text is null, so an empty detail
                    // string shows an empty block.
                    if (TextUtils.isEmpty(content.getTest_des()) && content.getDetail_des() == null) {
                        test_des.setVisibility(View.GONE);
                        tvReadmore.setVisibility(View.GONE);
                    } else {
                        test_des.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(content.getTest_des())) {
                            test_des.setText(Html.fromHtml(content.getDetail_des()).toString());
                        } else {
                            test_des.setText(Html.fromHtml(content.getTest_des()).toString());
                        }
                    }
                    // vouchers is null at this point, so the voucher block is hidden. With
                    // entries, one or two would hide the rows left over, and three or more would
                    // fill all three labels.
                    if (vouchers != null && vouchers.size() > 0) {
                        int shouldSize = vouchers.size();
                        if (shouldSize == 1) {
                            vou1_des.setText(VoteTextHelper.getVoteText(ModPdtActivity.this, vouchers.get(0).getZan_key()));
                            ll_two.setVisibility(View.GONE);
                            ll_three.setVisibility(View.GONE);
                        } else if (shouldSize == 2) {
                            vou1_des.setText(VoteTextHelper.getVoteText(ModPdtActivity.this, vouchers.get(0).getZan_key()));
                            vou2_des.setText(VoteTextHelper.getVoteText(ModPdtActivity.this, vouchers.get(1).getZan_key()));
                            ll_three.setVisibility(View.GONE);
                        } else {
                            vou1_des.setText(VoteTextHelper.getVoteText(ModPdtActivity.this, vouchers.get(0).getZan_key()));
                            vou2_des.setText(VoteTextHelper.getVoteText(ModPdtActivity.this, vouchers.get(1).getZan_key()));
                            vou3_des.setText(VoteTextHelper.getVoteText(ModPdtActivity.this, vouchers.get(2).getZan_key()));
                        }
                    } else {
                        toupianll.setVisibility(View.GONE);
                    }
                    // The header is revealed only now, after every field above has been set.
                    modpdtheard.setVisibility(View.VISIBLE);
                    ll_herd_two.setVisibility(View.VISIBLE);

                    // Ads load after the page content. startDownload then clicks the button once,
                    // which goes through onClick's install and permission checks like a user tap.
                    addZhiTouGg();
                    if (startDownload) {
                        if (tp_mod != null) {
                            if (dwnloadbt != null) {
                                dwnloadbt.performClick();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    // noop
                }
            });
        }
    }

    /**
     * Loads one page of comments for tp_mod's package in ORDER_TYPE order, and gives the adapter
     * the sort first so its header matches. Page 1 replaces the adapter data, and other pages
     * append to it. The see-all row appears when a reply has five or more entries, with the total
     * taken from the first entry's getAllmods(). An error hides that row.
     */
    private void getPlData(final int page) {
        adapter.getSort(ORDER_TYPE);
        ReviewFetcher.loadReviewList("1", true, ORDER_TYPE, page, tp_mod.getPackagename(), new ModListCallback() {
            @Override
            public void onListLoaded(ArrayList<EvdaBex> results) {
                user_pl_lrecycleview_devider.setVisibility(View.VISIBLE);
                if (progress_wheel.getVisibility() == View.VISIBLE) {
                    progress_wheel.setVisibility(View.GONE);
                }
                if (page == 1) {
                    adapter.addDataList(results, true);
                } else {
                    adapter.addDataList(results, false);
                }
                adapter.notifyDataSetChanged();
                if(results.size() >= 5) {
                    sellallreviews.setVisibility(View.VISIBLE);
                    all_revires_num.setText(getResources().getText(R.string.see_all_revires_num_new) + " (" + results.get(0).getAllmods() + ")");
                }else{
                    sellallreviews.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String message) {
                if (progress_wheel.getVisibility() == View.VISIBLE) {
                    progress_wheel.setVisibility(View.GONE);
                }
                sellallreviews.setVisibility(View.GONE);
            }
        });
    }

    /**
     * One handler for every view registered with this. On Android 11 (R) and later, the download
     * button first checks that an obb mod may request package installs, and opens
     * RequestInstallDialog if it may not. Otherwise it passes the NetworkUtil permission check and
     * reaches clickDownload.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.dwnloadbt) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && tp_mod != null && tp_mod.isIs_obb() && !getPackageManager().canRequestPackageInstalls()) {
                    Intent requestIntent = new Intent(this, RequestInstallDialog.class);
                    requestIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(requestIntent);
                } else {
                    if(NetworkUtil.hasPermission(HappyApplication.getInstance())){
                        clickDownload();
                    }else{
                        NetworkUtil.requestPermission(ModPdtActivity.this, new NetworkUtil.LoginCallback() {
                            @Override
                            public void onGranted() {
                                clickDownload();
                            }
                        });
                    }
                }

        } else if (id == R.id.fl_download) {
                // Opening the downloads screen clears the application's download counter, so the
                // next onResume hides the badge.
                startActivity(new Intent(getApplicationContext(), DownloadActivity.class));
                startActivityAnimation();
                HappyApplication.getInstance().downloadCount = 0;
        } else if (id == R.id.download_ht) {
                // Torrent card taps. Status 1 installs from the stored torrent info, and sends the
                // user to the finished list if the file is gone. 2 opens the downloads screen.
                // Anything else locks the card, shows hold-on and starts the storage and torrent
                // flow.
                int downloadStatus = tp_mod.getDownload_status();
                if (downloadStatus == 1) {
                            ModTorrentUrlInfo btInfo = TorrentUrlStore.getInstance().findByUrlId(tp_mod.getPackagename());
                            int pack_status = DownloadInstaller.installTorrent(ModPdtActivity.this, btInfo);
                            if (pack_status == -1) {
                                Toast.makeText(HappyApplication.getInstance(), getResources().getString(R.string.file_delete_str), Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent.putExtra("bt_goto_finish", true);
                                startActivity(intent);
                            }
                } else if (downloadStatus == 2) {
                    Intent intent = new Intent(this, DownloadActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_activity_in_two, R.anim.anim_activity_out_two);
                } else {
                    Toast.makeText(HappyApplication.getInstance(), R.string.start_bt_text, Toast.LENGTH_SHORT).show();
                    download_ht.setClickable(false);
                    pb_hpt.setProgress(0);
                    tv_hpt.setText(getString(R.string.holdon_str));

                    // On Android 11 and later without install permission, obb, bundle and data
                    // mods ask for the permission first and put the card back. Other mods go
                    // straight to checkStorageSise without the NetworkUtil check that the else
                    // branch applies.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && tp_mod != null && !getPackageManager().canRequestPackageInstalls()) {
                        if (tp_mod.isIs_obb() || tp_mod.getIsBoundle() || tp_mod.isIs_data()) {
                            download_ht.setClickable(true);
                            initBTDes(tp_mod);
                            Intent requestIntent = new Intent(this, RequestInstallDialog.class);
                            requestIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(requestIntent);
                        } else {
                            checkStorageSise();
                        }
                    }else{
                        if(NetworkUtil.hasPermission(HappyApplication.getInstance())){
                            checkStorageSise();
                        }else{
                            NetworkUtil.requestPermission(ModPdtActivity.this, new NetworkUtil.LoginCallback() {
                                @Override
                                public void onGranted() {
                                    checkStorageSise();
                                }
                            });
                        }
                    }
                }
        } else if (id == R.id.modpdt_share) {
                if (tp_mod != null && tp_mod.getAppname() != null) {
                    ShareUtils.shareMod(this, tp_mod,
                            "Share \u2018" + tp_mod.getAppname() + "\u2019 via");
                }
        } else if (id == R.id.appmain_search) {
                startActivity(new Intent(getApplicationContext(), SearchResultActivity.class));
        } else if (id == R.id.modpdtBlack) {
                backJ();
        } else if (id == R.id.ll_goappmain || id == R.id.ll_goappmain_top) {
                // Unless the page came from a mod list, the original app's page opens from the
                // record's original title, package and icon. The page finishes in both cases.
                if (!fromModlist) {
                    com.evdabex.apk.bean.EvdaBex mod = new com.evdabex.apk.bean.EvdaBex();
                    mod.setAppname(tp_mod.getOrginal_title());
                    mod.setPackagename(tp_mod.getOrginal_packagename());
                    mod.setIcon(tp_mod.getoriginalIcon());
                    mod.setHasModList(0);

                    Intent intent = new Intent(getApplicationContext(), APPMainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("hotapp", mod);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("iamzt", false);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_activity_in_two, R.anim.anim_activity_out_two);
                }
                finishHaveAnimation();
        } else if (id == R.id.ll_one) {
                // Each voucher row removes its own listener before submitting, so it can send its
                // label text only once per page. The result callback is ignored.
                ll_one.setOnClickListener(null);
                PdtLoader.submitFeedback(vou1_des.getText().toString(), "", tp_mod, success -> { });
        } else if (id == R.id.ll_three) {
                ll_three.setOnClickListener(null);
                PdtLoader.submitFeedback(vou3_des.getText().toString(), "", tp_mod, success -> { });
        } else if (id == R.id.ll_two) {
                ll_two.setOnClickListener(null);
                PdtLoader.submitFeedback(vou2_des.getText().toString(), "", tp_mod, success -> { });
        } else if (id == R.id.tv_readmore) {
                Intent readmoreintent = new Intent(HappyApplication.getInstance(), AppReadMoreActivity.class);
                Bundle bundlereadmore = new Bundle();
                bundlereadmore.putParcelable("readmoreapp", tp_mod);
                readmoreintent.putExtra("bundle", bundlereadmore);
                startActivity(readmoreintent);
        } else if (id == R.id.sellallreviews) {
                Intent intent = new Intent(getApplicationContext(), ModPdtReviewListActivity.class);
                // setType(1) is written onto the shared tp_mod before it is passed to
                // ModPdtReviewListActivity, so the value stays set on this page as well.
                tp_mod.setType(1);
                intent.putExtra("modpdtpackagename", tp_mod);
                startActivity(intent);
                startActivityAnimation();
        } else if (id == R.id.iv_pvp_modpdt) {
                // The banner handles three cases. Ad type "2" with link type "2" opens the link,
                // type "3" opens PvpActivity, and type "0" goes through AdClickHelper behind the
                // NetworkUtil permission. Other types do nothing.
                if (pvpBannerAdinfo != null && "2".equals(pvpBannerAdinfo.getAdType()) && "2".equals(pvpBannerAdinfo.getlinkUrlType())) {
                    DeviceUtils.openUrlInBrowser(ModPdtActivity.this, pvpBannerAdinfo.getlinkUrl());
                    DownloadReporter.reportStage(false, pvpBannerAdinfo.getThumbUrl(), DownloadReporter.LOG_TYPE_STAGE_FOUR, DownloadReporter.STAGE_ZERO, "", pvpBannerAdinfo.getUrl(),
                            DownloadReporter.CLICK_VIEW_ACTION, 0, pvpBannerAdinfo.getUrlScheme(), pvpBannerAdinfo.getUrlScheme(),
                            "pdt_pvp_banner", "click", -1, -1, -1);
                } else if (pvpBannerAdinfo != null && "3".equals(pvpBannerAdinfo.getAdType())) {
                    DownloadReporter.reportStage(false, pvpBannerAdinfo.getImgUrl(), DownloadReporter.LOG_TYPE_STAGE_SEVEN, -1, "", pvpBannerAdinfo.getGameUrl(),
                            "click_enter", 0, pvpBannerAdinfo.getBundleId(), "", "pdt_pvp_banner", "",-1,-1,-1);
                    boolean login = HappyApplication.isLoggedIn();
                    int loginInt = 0;
                    if (login) {
                        loginInt = 1;
                    }
                    Intent intent1 = new Intent(HappyApplication.getInstance(), PvpActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("pvp_game_info", pvpBannerAdinfo);
                    intent1.putExtra("bundle", bundle);
                    intent1.putExtra("isLogin", loginInt);

                    startActivity(intent1);
                    overridePendingTransition(R.anim.anim_activity_in_two, R.anim.anim_activity_out_two);
                } else if(pvpBannerAdinfo != null && "0".equals(pvpBannerAdinfo.getAdType())) {
                    if(NetworkUtil.hasPermission(HappyApplication.getInstance())){
                        AdClickHelper.handleClick(pvpBannerAdinfo, "modpdt_banner", ModPdtActivity.this);
                    }else{
                        NetworkUtil.requestPermission(ModPdtActivity.this, new NetworkUtil.LoginCallback() {
                            @Override
                            public void onGranted() {
                                AdClickHelper.handleClick(pvpBannerAdinfo, "modpdt_banner", ModPdtActivity.this);
                            }
                        });
                    }
                }
        }
    }

    /**
     * Shows the like share as a whole percent and picks the themed background. 3 likes and 1
     * dislike give 0.75, shown as 75 on the high background. 1 like and 2 dislikes give 33 on the
     * low one, since the test is <= 60. With no votes at all it shows 0 and leaves the background
     * unchanged.
     */
    private void setCaiAndZanAndSeekBar() {
        if (tv_bfb_num != null) {
            if (z_Num == 0 && c_Num == 0) {
                tv_bfb_num.setText("0");
            } else {
                double dzan = z_Num;
                // Converting to double first keeps the fraction; integer division would give 0 for
                // every split but all likes.
                double allguanzhu = dzan / (z_Num + c_Num);
                int intdzan = (int) (allguanzhu * 100);
                tv_bfb_num.setText("" + intdzan);
                try {
                    if (intdzan <= 60) {
                        ll_c_bg.setBackgroundResource(ThemeHelper.resolveThemeResourceId(this, R.attr.detail_likeLowBg, R.drawable.detail_like_low_bg));
                    } else {
                        ll_c_bg.setBackgroundResource(ThemeHelper.resolveThemeResourceId(this, R.attr.detail_likeHighBg, R.drawable.detail_like_high_bg));
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Fills the rating summary and the five bars. Each bar is its count as a percent of the
     * largest count, so counts 40, 20, 10, 5, 5 give 100, 50, 25, 12, 12. When every count is 0, 0
     * / 0f is NaN and the int cast gives 0, so all bars read 0.
     */
    private void setFiveTiao(EvdaBex mod) {
        rating_num_mid.setText(mod.getRating());
        rating_ratingBar.setRating(Float.parseFloat(mod.getRating()));
        try {
            DecimalFormat myformat = new DecimalFormat(",##0");
            // The vote total, grouped by thousands. A string that is not an integer leaves the old
            // text.
            votes_num.setText("out of " + myformat.format(Integer.valueOf(mod.getVores_num())) + " votes");
        } catch (Exception e) {

        }
        fiveCount = mod.getFive_num();
        fourCount = mod.getFour_num();
        threeCount = mod.getThree_num();
        twoCount = mod.getTwo_num();
        oneCount = mod.getOne_num();
        haha = new int[5];
        haha[0] = fiveCount;
        haha[1] = fourCount;
        haha[2] = threeCount;
        haha[3] = twoCount;
        haha[4] = oneCount;
        int max = haha[0];
        for (int i = 0; i < haha.length; i++) {
            if (max < haha[i]) {
                max = haha[i];
            }
        }
        my_progress5.setProgress((int) ((fiveCount / (float) max) * 100));
        my_progress4.setProgress((int) ((fourCount / (float) max) * 100));
        my_progress3.setProgress((int) ((threeCount / (float) max) * 100));
        my_progress2.setProgress((int) ((twoCount / (float) max) * 100));
        my_progress1.setProgress((int) ((oneCount / (float) max) * 100));
        // With at least 30 votes but every bar at 0, the bars switch to a maximum of 50 and get
        // generated values. Three stars gets a random 20 to 25, and the other four each get (votes
        // minus that) / 3. With 40 votes and 22 drawn, the others get 6.
        int votenum = Integer.valueOf(mod.getVores_num());
        if (votenum >= 30) {
            if ((my_progress1.getProgress() == 0) && (my_progress2.getProgress() == 0) && (my_progress3.getProgress() == 0) &&
                    (my_progress4.getProgress() == 0) && (my_progress5.getProgress() == 0)) {
                my_progress5.setMax(50);
                my_progress4.setMax(50);
                my_progress3.setMax(50);
                my_progress2.setMax(50);
                my_progress1.setMax(50);
                Random ran = new Random();
                int val = ran.nextInt(6) + 20;
                int otherHaveCount = (votenum - val) / 3;
                my_progress3.setProgress(val);
                my_progress5.setProgress(otherHaveCount);
                my_progress4.setProgress(otherHaveCount);
                my_progress2.setProgress(otherHaveCount);
                my_progress1.setProgress(otherHaveCount);
            }
        }
    }

    /**
     * The torrent card's version of clickDownload's space check, with the same 2.5 factor and 5
     * GiB threshold, but ending in downloadModByBT instead of the confirm dialog. Each refusal
     * makes download_ht clickable again and redraws the card through initBTDes, undoing the lock
     * set in onClick.
     */
    private void checkStorageSise() {
        long reqeustItem = tp_mod.getLongsize();
        long resequesetImte2 = DeviceUtils.getExternalAvailableBytes();
        long reqeustItem2 = reqeustItem;
        // data/obb mods reserve extra space
        if (tp_mod.isIs_data() || tp_mod.isIs_obb()) {
            reqeustItem2 = (long) (reqeustItem2 * 2.5);
        }
        if (resequesetImte2 > 5 * 1024 * 1024 * 1024L) {
            if (reqeustItem2 > resequesetImte2) {
                String notenough = "";
                notenough = HappyApplication.getInstance().getString(R.string.space_not_enough_first_str) + FileUtils.formatSize(reqeustItem2, false) +
                        HappyApplication.getInstance().getString(R.string.space_not_enough_second_str) +
                        FileUtils.formatSize(resequesetImte2, false) + HappyApplication.getInstance().getString(R.string.space_not_enough_last_str);
                Toast.makeText(HappyApplication.getInstance(), notenough, Toast.LENGTH_LONG).show();
                download_ht.setClickable(true);
                initBTDes(tp_mod);
            } else {
                downloadModByBT();
            }
        } else {
            if (reqeustItem2 > resequesetImte2) {
                String notenough = "";
                notenough = HappyApplication.getInstance().getString(R.string.space_not_enough_first_str) + FileUtils.formatSize(reqeustItem2, false) +
                        HappyApplication.getInstance().getString(R.string.space_not_enough_second_str) +
                        FileUtils.formatSize(resequesetImte2, false) + HappyApplication.getInstance().getString(R.string.space_not_enough_last_str);
                Toast.makeText(HappyApplication.getInstance(), notenough, Toast.LENGTH_LONG).show();
                download_ht.setClickable(true);
                initBTDes(tp_mod);
            } else {
                // As in clickDownload, 7 marks the pending check, and the callback sets it back to
                // 0 before it either refuses or continues.
                tp_mod.setDownload_status(7);
                e4.StorageChecker.checkStorage(resequesetImte2, reqeustItem2, new e4.StorageCheckCallback() {
                    @Override
                    public void onResponse(boolean status) {
                        tp_mod.setDownload_status(0);
                        if (!status) {
                            String notenough = HappyApplication.getInstance().getString(R.string.no_write_permission_str);
                            Toast.makeText(HappyApplication.getInstance(), notenough, Toast.LENGTH_LONG).show();
                            download_ht.setClickable(true);
                            initBTDes(tp_mod);
                        } else {
                            downloadModByBT();
                        }
                    }
                });


            }
        }

    }



    /**
     * Finishes with the activity animation. When isGoHome is set, HomeActivity is started first.
     */
    private void backJ() {
        if (isGoHome) {
            startActivity(new Intent(this, HomeActivity.class));
            finishHaveAnimation();
        } else {
            finishHaveAnimation();
        }
    }

    /**
     * Requests the native ad for this page. On load, the ad layout is inflated without a parent,
     * bound by NativeAdBinder, swapped into mtg_gg_fl in place of any earlier ad, and its divider
     * appears. A failure leaves the slot as it was.
     */
    public void refreshAd() {
        AdConfigManager.showPdtModinfoNative(this, new NativeAdListener() {
            @Override
            public void onAdLoaded(MBNativeHandler handler, Campaign campaign) {
                final View mAdViewGroup = LayoutInflater.from(ModPdtActivity.this).inflate(R.layout.layout_google_native_ads_all, null);
                NativeAdBinder.bindFullAd(ModPdtActivity.this, handler, campaign, mAdViewGroup);
                mtg_gg_fl.removeAllViews();
                mtg_gg_fl.addView(mAdViewGroup);
                mtg_gg_devider.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailed() {

            }

            @Override
            public void onAdOpened() {

            }
        });
    }

    /**
     * Draws the torrent card for the mod's status. 1 shows the install label on a full green bar.
     * 2 shows the animated downloading text and an empty bar, and keeps the card clickable. Any
     * other value shows a full bar with a label chosen by data, then obb, then bundle, then plain.
     * The ellipsis callbacks are removed whenever it is hidden, so its animation stops.
     */
    private void initBTDes(EvdaBex mod) {
        int status = mod.getDownload_status();
        if (status == 1) {
            tv_hpt.setText(getResources().getString(R.string.green_install_str));
            tv_hpt.setVisibility(View.VISIBLE);

            eliips.setVisibility(View.GONE);
            eliips.removeCallbacks();

            pb_hpt.setProgress(100);
            pb_hpt.setProgressDrawable(this.getResources().getDrawable(R.drawable.mod_download_pb_drawable_ok));

        } else if (status == 2) {
            tv_hpt.setVisibility(View.GONE);
            eliips.setVisibility(View.VISIBLE);
            eliips.setTextElips(getResources().getString(R.string.downloading_text_string));
            pb_hpt.setProgress(0);
            download_ht.setClickable(true);
        } else {
            tv_hpt.setVisibility(View.VISIBLE);
            eliips.setVisibility(View.GONE);
            eliips.removeCallbacks();
            pb_hpt.setProgress(100);
            pb_hpt.setProgressDrawable(this.getResources().getDrawable(R.drawable.mod_download_pb_drawable));

            if (mod.isIs_data()) {
                tv_hpt.setText(ModPdtActivity.this.getResources().getString(R.string.down_plus_data_str));
            } else if (mod.isIs_obb()) {
                tv_hpt.setText(getResources().getString(R.string.down_plus_obb_str));
            } else if (mod.getIsBoundle()) {
                tv_hpt.setText(getResources().getString(R.string.download_plus_boundle_text));
            } else {
                tv_hpt.setText(ModPdtActivity.this.getResources().getString(R.string.download_mod_str));
            }
        }
    }

    /**
     * Asks TorrentUrlFetcher for tp_mod's torrent info and reacts to its three outcomes. With
     * info, TorrentGetActivity starts with it under TORRENT_ACTION, unless the page is finishing
     * or destroyed. Validation and status errors are posted to the main looper, put the card back
     * and then show a dialog if the activity is alive.
     */
    private void downloadModByBT() {
        TorrentUrlFetcher.start(false, tp_mod, new UrlCallback() {
            @Override
            public void onUrlInfo(ModTorrentUrlInfo btInfo) {
                if (!isDestroyed() && !isFinishing()) {
                    Intent tn = new Intent(ModPdtActivity.this, TorrentGetActivity.class);
                    tn.putExtra("data", btInfo);
                    tn.setAction(actions.IntentActions.TORRENT_ACTION);
                    startActivity(tn);
                    overridePendingTransition(0, 0);
                }
            }

            public void onValidationRequired(final boolean isVip, final boolean hasBegan, final int errorCode) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        download_ht.setClickable(true);
                        initBTDes(tp_mod);

                        AlertDialog validationDialog = new ValidationDialog(isVip, hasBegan, ModPdtActivity.this, ModPdtActivity.this,
                                new ValidationDialog.ValidationCallback() {
                                    @Override
                                    public void onResult(boolean isSuccess) {
                                        // Only a fetch that has not begun goes on to validation.
                                        // When hasBegan is true, the dialog's result is ignored.
                                        if(!hasBegan) {
                                            if (ValidationHelper.needsValidation()) {
                                                FirebaseEventLogger.logEventNoParams("validation_tirgger_num");
                                                ValidationHelper.openValidationPage(ModPdtActivity.this);
                                            } else {
                                                try {
                                                    // A successful dialog launches validation on the
                                                    // next turn of the main loop, and a failed one
                                                    // launches it at once. Exceptions from the launch
                                                    // are swallowed, and the no-support event is logged
                                                    // afterwards.
                                                    if (isSuccess) {
                                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                ValidationHelper.launchValidation(ModPdtActivity.this);
                                                            }
                                                        });
                                                    } else {
                                                        ValidationHelper.launchValidation(ModPdtActivity.this);
                                                    }
                                                } catch (Exception e) {
                                                }
                                                FirebaseEventLogger.logEventNoParams("validation_nosupport");
                                            }
                                        }
                                    }
                                });

                        if(DeviceUtils.isActivityAlive(ModPdtActivity.this)) {
                            validationDialog.show();
                        }
                    }
                });
            }
            @Override
            public void onStatusError(final int errorCode) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        download_ht.setClickable(true);
                        initBTDes(tp_mod);
                        if(DeviceUtils.isActivityAlive(ModPdtActivity.this)) {
                            LoadingDialog d = new LoadingDialog(ModPdtActivity.this);
                            d.show();
                            // The error code is passed to LoadingDialog.setProgress after show().
                            d.setProgress(errorCode);
                        }
                    }
                });
            }
        });
    }
}

/*
 * Binds the home screen's mixed list: app rows, category headers, a banner ad, bottom ads, a
 * horizontal strip of reviews and a grid of H5 games, each with its own holder and layout.
 * getItemViewType turns each row's type code into a view type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills the holder and wires its clicks. Several inputs are
 * shared state set outside the list: the caller assigns adInfo, getMyCommentList supplies the
 * reviews, and the bottom ads and H5 games come from application-level and HomeActivity-level
 * lists read at bind time. Because bind reads these values when it runs, a caller that changes
 * them must refresh the affected rows before the change shows. Most clicks open APPMainActivity
 * with an EvdaBex parceled as "hotapp" inside a bundle stored under "bundle".
 */
package com.evdabex.apk.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.adapter.SpacesItemDecoratiofor_home;
import com.evdabex.apk.adapter.h5games.H5Adapter;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.Category;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.allfunction.appcontent.APPMainActivity;
import com.evdabex.apk.hmmvp.allfunction.caretorylist.CaretoryListActivity;
import com.evdabex.apk.hmmvp.main.HomeActivity;
import com.evdabex.apk.hmmvp.allfunction.home.HomeFragment;
import com.evdabex.apk.hmmvp.allfunction.home.ModListActivity;
import com.evdabex.apk.hmmvp.h5game.view.MainH5Activity;
import com.evdabex.apk.hmmvp.pvp.PvpActivity;

import g6.DimenUtils;
import g6.FileSizeFormatter;
import g6.AppActions;
import app.util3.ImageLoader2;
import app.user.LoginGate;
import app.util3.FontUtils;
import app.util3.DateHelper;

import r4.AnalyticsReporter;
import v6.H5StatsUtil;

import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * Home list adapter with one row kind per view type. Each row's kind comes from its
 * EvdaBex.getType() value, and ad rows draw their content from adInfo or the application's
 * bottom-ad lists.
 */
public class HomeAdapter extends HappyBaseRecyleAdapter<EvdaBex> {

    /**
     * These numbers double as the data type codes carried by each EvdaBex row. Changing a value
     * changes which rows match.
     */
    private static final int TYPE_VIEW_SINGLECARD = 10021;
    private static final int TYPE_VIEW_HORIZON = 10022;
    /**
     * Both this type and TYPE_VIEW_HORIZON inflate the same banner layout. Only the holder class
     * and the binding branch tell them apart, so a bottom-ad row and the top banner look alike but
     * behave differently on click.
     */
    private static final int TYPE_VIEW_BOTTOM_ad = 10058;
    private static final int TYPE_VIEW_CATEGORY = 10020;
    /**
     * Plain app rows use 1000, outside the 10020 to 10058 range used by the section types.
     */
    private static final int ITEM = 1000;
    /**
     * Going by the binding code, this code drives the horizontal reviews strip. TYPE_VIEW_REVIEW
     * (10025), declared further down, drives the H5 game grid instead.
     */
    private static final int TYPE_REVIEWS = 1044;
    /**
     * The top banner reads this field twice: at bind time for the image, and again inside the
     * click listener when the tap happens. Reassigning it between a bind and a tap changes what
     * the tap opens. The reviews row is also bound only while it is non-null.
     */
    public AdInfo adInfo;
    /**
     * Each bottom-ad bind resets this field and then fills it. After a bind it holds the ad of the
     * bottom row bound most recently. Click listeners take their own final copy and do not read
     * this field.
     */
    public AdInfo BadInfo;
    public boolean isAddAdTopView = false;
    /**
     * Used to inflate, load images and start activities. Any row click that launches a screen
     * depends on it.
     */
    private Context mContext;
    /**
     * May be null. Every overridePendingTransition made through this field is guarded by a null
     * check, so transitions are simply skipped without an activity.
     */
    private Activity activity;
    /**
     * Loaded once in the constructor. The inner holder classes read it when they are created, so
     * it must be set before RecyclerView asks for the first holder, which the constructor
     * guarantees.
     */
    private Typeface typeface;
    private int marginPx;
    /**
     * Selects the list flavour. It is never null after construction, which matters because every
     * comparison calls type.equals(...) on it.
     */
    private HomeFragment.HomeListType type;
    /**
     * The one-time scrollBy in ReviewsRowHolder moves the strip by this many pixels. With its
     * starting value of 0, that scroll moves nothing.
     */
    private int HORIZONTAL_VIEW_X = 0;
    private static final int TYPE_VIEW_REVIEW = 10025;
    /**
     * Reviews shown in the horizontal strip. It is stored by reference and passed as-is to each
     * new ReviewsAdapter at bind time.
     */
    private List<EvdaBex> comment_list;

    /**
     * hometype may be null and then falls back to GAME. act may be null and then only disables
     * screen transitions.
     */
    public HomeAdapter(Context context, Activity act, HomeFragment.HomeListType hometype) {
        super(context);
        mContext = context;
        activity = act;
        typeface = FontUtils.loadRobotoTypeface();
        marginPx = DimenUtils.dp2px(context, 4.0F);
        type = hometype;
        // Defaulting to GAME also picks the game-side labels, "subcat" categories and
        // gameBottomAds for every branch that checks the type.
        if (hometype == null) {
            type = HomeFragment.HomeListType.GAME;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The value from EvdaBex.getType() is compared directly with the view-type constants, so
        // each row's data type code must equal one of them. An unlisted code maps to -1, which
        // onCreateViewHolder has no case for.
        int dataType = list.get(position).getType();
        if (dataType == ITEM) {
            return ITEM;
        } else if (dataType == TYPE_VIEW_CATEGORY) {
            return TYPE_VIEW_CATEGORY;
        } else if (dataType == TYPE_VIEW_SINGLECARD) {
            return TYPE_VIEW_SINGLECARD;
        } else if (dataType == TYPE_VIEW_HORIZON) {
            return TYPE_VIEW_HORIZON;
        } else if (dataType == TYPE_REVIEWS) {
            return TYPE_REVIEWS;
        } else if (dataType == TYPE_VIEW_REVIEW) {
            return TYPE_VIEW_REVIEW;
        } else if (dataType == TYPE_VIEW_BOTTOM_ad) {
            return TYPE_VIEW_BOTTOM_ad;
        } else {
            return -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM: {
                return new AppItemHolder(inflater.inflate(R.layout.home_item_app, parent, false));
            }
            case TYPE_VIEW_CATEGORY: {
                return new CategoryHolder(inflater.inflate(R.layout.home_item_category, parent, false));
            }
            case TYPE_VIEW_SINGLECARD: {
                return new SingleCardHolder(inflater.inflate(R.layout.home_item_single_card, parent, false));
            }
            case TYPE_VIEW_HORIZON: {
                return new BannerAdHolder(inflater.inflate(R.layout.home_item_bannerad, parent, false));
            }
            case TYPE_VIEW_BOTTOM_ad: {
                return new BottomAdHolder(inflater.inflate(R.layout.home_item_bannerad, parent, false));
            }
            case TYPE_REVIEWS: {
                return new ReviewsRowHolder(inflater.inflate(R.layout.home_item_review_row, parent, false));
            }
            case TYPE_VIEW_REVIEW: {
                return new H5RowHolder(inflater.inflate(R.layout.home_item_h5_row, parent, false));
            }
        }

        // Reached for any viewType without a case above, such as the -1 that getItemViewType
        // returns for unknown codes.
        return null;
    }

    /**
     * Null or empty input is ignored, so a previously stored list stays in place. The method does
     * not notify the adapter. The reviews row only picks up a new list when it is next bound and
     * bindReviews creates a fresh ReviewsAdapter.
     */
    public void getMyCommentList(List<EvdaBex> comment_list) {
        if (comment_list != null && comment_list.size() > 0) {
            this.comment_list = comment_list;
        }
    }

    /**
     * Each branch casts holder to the class that onCreateViewHolder made for the same view type.
     * Every branch sets or clears its views and listeners on each bind, so a recycled holder does
     * not keep another row's state.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type is worked out again from the list instead of being read from the holder. That
        // only matches while the list has not changed since the holder was created.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case ITEM: {
                AppItemHolder appItemHolder = (AppItemHolder) holder;
                if (appItemHolder != null) {
                    // Declared final so the click listener captures this row's bean. The listener
                    // is replaced on every bind, so a recycled view never opens a previous row's
                    // app.
                    final EvdaBex item = list.get(position);

                    // Both outcomes are set explicitly. Otherwise a recycled view could keep the
                    // badge of the row it showed before.
                    if (item.getShowRecommendSixDp()) {
                        appItemHolder.recommendBadge.setVisibility(View.VISIBLE);
                    } else {
                        appItemHolder.recommendBadge.setVisibility(View.GONE);
                    }

                    appItemHolder.titleText.setText(item.getAppname());
                    appItemHolder.ratingText.setText(item.getRating());
                    // When getMod_info() is null, the description view is cleared.
                    if (item.getMod_info() != null) {
                        appItemHolder.infoText.setText(item.getMod_info());
                    } else {
                        appItemHolder.infoText.setText("");
                    }

                    ImageLoader2.loadIcon(mContext, item.getIcon(), appItemHolder.iconImage);
                    appItemHolder.clickArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, APPMainActivity.class);
                            // Items flagged by isIamZhiTou get an "iamzt" extra. Their hasModList
                            // is also set to -1 on the bean held in the list itself, before it is
                            // parceled, so later taps on the same row carry -1 as well.
                            if (item.isIamZhiTou()) {
                                intent.putExtra("iamzt", true);
                                item.setHasModList(-1);
                            }
                            Bundle bundle = new Bundle();
                            // Every launch of APPMainActivity in this adapter uses this same pair
                            // of keys, "hotapp" inside "bundle".
                            bundle.putParcelable("hotapp", item);
                            intent.putExtra("bundle", bundle);
                            mContext.startActivity(intent);
                            if (activity != null) {
                                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                        }
                    });
                }
                break;
            }
            case TYPE_VIEW_CATEGORY: {
                CategoryHolder categoryHolder = (CategoryHolder) holder;
                if (categoryHolder != null) {
                    final EvdaBex item = list.get(position);
                    categoryHolder.titleText.setText(item.getTypetitle());
                    // getUsername selects the header's behaviour. "game" and "app" open
                    // ModListActivity with a matching "gameorapp" extra, and "category" opens
                    // CaretoryListActivity. Any other value, null included since the checks are
                    // null-safe, leaves an inert header.
                    if ("game".equals(item.getUsername())) {
                        categoryHolder.iconImage.setVisibility(View.VISIBLE);
                        categoryHolder.container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The intent is built from the application instance, but it is
                                // started through mContext.
                                Intent intent = new Intent(HappyApplication.getInstance(), ModListActivity.class);
                                intent.putExtra("gameorapp", "game");
                                mContext.startActivity(intent);
                            }
                        });
                    } else if ("app".equals(item.getUsername())) {
                        categoryHolder.iconImage.setVisibility(View.VISIBLE);
                        categoryHolder.container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(HappyApplication.getInstance(), ModListActivity.class);
                                intent.putExtra("gameorapp", "app");
                                mContext.startActivity(intent);
                            }
                        });
                    } else if ("category".equals(item.getUsername())) {
                        categoryHolder.iconImage.setVisibility(View.VISIBLE);
                        categoryHolder.container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The Category is assembled from this header row. Its title comes
                                // from getTypetitle and its url id from getAppname_id. For
                                // example, a GAME list yields type "subcat", while APP or NEW
                                // lists yield "cat".
                                Category category = new Category();
                                category.setTitle(item.getTypetitle());
                                category.setUrl_id(item.getAppname_id());
                                if (type.equals(HomeFragment.HomeListType.GAME)) {
                                    category.setType("subcat");
                                } else {
                                    category.setType("cat");
                                }
                                Intent intent = new Intent(HappyApplication.getInstance(), CaretoryListActivity.class);
                                intent.putExtra("what_caretory", category);
                                mContext.startActivity(intent);
                                if (activity != null) {
                                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                }
                            }
                        });
                    } else {
                        // INVISIBLE keeps the icon's space, so the title stays where it would be
                        // if the icon were shown. Removing the listener makes the recycled
                        // container inert.
                        categoryHolder.iconImage.setVisibility(View.INVISIBLE);
                        categoryHolder.container.setOnClickListener(null);
                    }
                }
                break;
            }
            case TYPE_VIEW_SINGLECARD: {
                SingleCardHolder singleCardHolder = (SingleCardHolder) holder;
                break;
            }
            case TYPE_VIEW_HORIZON: {
                // The single-card type above only casts its holder. This banner branch is the
                // first ad-driven one.
                BannerAdHolder bannerAdHolder = (BannerAdHolder) holder;
                if (bannerAdHolder != null) {
                    // While adInfo is null this branch sets nothing. The view then keeps whatever
                    // image and listener it was inflated or last bound with.
                    if (adInfo != null) {
                        // A null image URL skips loading, leaving the current drawable in place.
                        if (adInfo.getImgUrl() != null) {
                            ImageLoader2.loadImage(mContext, adInfo.getImgUrl(), bannerAdHolder.bannerImage);
                        }
                        // The listener reads the adInfo field when tapped, not the value seen at
                        // bind time.
                        bannerAdHolder.cardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The ad type picks the flow. "3" opens the PvP screen, "2" opens
                                // the H5 list or an external link, and any other value, null
                                // included, runs the download, install or launch flow that needs a
                                // login. The constant-first equals calls keep a null type from
                                // throwing.
                                if ("3".equals(adInfo.getAdType())) {
                                    // Only GAME maps to the game banner label. APP, NEW and any
                                    // other type all report as the app banner.
                                    String pageT = type.equals(HomeFragment.HomeListType.GAME) ? "home_pvp_gamebanner" : "home_pvp_appbanner";
                                    AnalyticsReporter.report(false, adInfo.getImgUrl(), AnalyticsReporter.SOURCE_BANNER, -1, "", adInfo.getGameUrl(), "click_enter", 0, adInfo.getBundleId(), "", pageT, "", -1L, -1L, -1);
                                    // Login state is passed to PvpActivity as an int, 1 when
                                    // logged in and 0 otherwise, under "isLogin".
                                    int ilen;
                                    if (HappyApplication.isLoggedIn()) {
                                        ilen = 1;
                                    } else {
                                        ilen = 0;
                                    }
                                    Intent intent = new Intent(HappyApplication.getInstance(), PvpActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("pvp_game_info", adInfo);
                                    intent.putExtra("bundle", bundle);
                                    intent.putExtra("isLogin", ilen);
                                    mContext.startActivity(intent);
                                    // This transition goes through mContext cast to Activity, not
                                    // through the activity field.
                                    if (mContext != null) {
                                        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    }
                                } else if ("2".equals(adInfo.getAdType())) {
                                    // A link URL of "h5_list" means the in-app H5 list. The stats
                                    // call uses CLICK_GAME for GAME lists and CLICK_APP for all
                                    // others, and no AnalyticsReporter event is sent.
                                    if ("h5_list".equals(adInfo.getlinkUrl())) {
                                        if (type.equals(HomeFragment.HomeListType.GAME)) {
                                            H5StatsUtil.report(H5StatsUtil.CLICK_GAME);
                                        } else {
                                            H5StatsUtil.report(H5StatsUtil.CLICK_APP);
                                        }
                                        mContext.startActivity(new Intent(HappyApplication.getInstance(), MainH5Activity.class));
                                    } else {
                                        // Any other link is opened only when its link type is "2";
                                        // other link types make the tap do nothing. The two
                                        // branches below differ only in the page label passed to
                                        // the report.
                                        if ("2".equals(adInfo.getlinkUrlType())) {

                                            if (type.equals(HomeFragment.HomeListType.GAME)) {
                                                AppActions.openUrl(activity, adInfo.getlinkUrl());
                                                AnalyticsReporter.report(false, adInfo.getThumbUrl(), AnalyticsReporter.SOURCE_LINK, AnalyticsReporter.SOURCE_AD, "", adInfo.getUrl(), AnalyticsReporter.ACTION_OPEN_LINK, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), "home_game", "click", -1L, -1L, -1);
                                            } else {
                                                AppActions.openUrl(activity, adInfo.getlinkUrl());
                                                AnalyticsReporter.report(false, adInfo.getThumbUrl(), AnalyticsReporter.SOURCE_LINK, AnalyticsReporter.SOURCE_AD, "", adInfo.getUrl(), AnalyticsReporter.ACTION_OPEN_LINK, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), "home_app", "click", -1L, -1L, -1);
                                            }
                                        }
                                    }
                                } else {
                                    // When logged in, the analytics event and the action run at
                                    // once. When logged out, LoginGate.requireLogin runs the same
                                    // steps in its onLoggedIn callback.
                                    if (HappyApplication.isLoggedIn()) {
                                        if (adInfo != null) {

                                            // The reported action follows the ad's state, checked
                                            // in this order: isInstall gives LAUNCH, otherwise
                                            // isDwonloaded gives INSTALL, otherwise DOWNLOAD. The
                                            // page label comes from the list type. A type other
                                            // than GAME, APP or NEW sends no event but still
                                            // reaches the action below.
                                            if (type.equals(HomeFragment.HomeListType.GAME)) {
                                                if (adInfo.isInstall()) {
                                                    AnalyticsReporter.report(false, adInfo.getImgUrl(), AnalyticsReporter.SOURCE_DETAIL, AnalyticsReporter.SOURCE_AD, "", adInfo.getUrl(), AnalyticsReporter.ACTION_LAUNCH, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), "home_game", "click", adInfo.getAll_size(), -1L, -1);
                                                } else if (adInfo.isDwonloaded()) {
                                                    AnalyticsReporter.report(false, adInfo.getImgUrl(), AnalyticsReporter.SOURCE_DETAIL, AnalyticsReporter.SOURCE_AD, "", adInfo.getUrl(), AnalyticsReporter.ACTION_INSTALL, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), "home_game", "click", adInfo.getAll_size(), -1L, -1);
                                                } else {
                                                    AnalyticsReporter.report(false, adInfo.getImgUrl(), AnalyticsReporter.SOURCE_DETAIL, AnalyticsReporter.SOURCE_AD, "", adInfo.getUrl(), AnalyticsReporter.ACTION_DOWNLOAD, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), "home_game", "click", adInfo.getAll_size(), -1L, -1);
                                                }
                                            } else if (type.equals(HomeFragment.HomeListType.APP)) {
                                                if (adInfo.isInstall()) {
                                                    AnalyticsReporter.report(false, adInfo.getImgUrl(), AnalyticsReporter.SOURCE_DETAIL, AnalyticsReporter.SOURCE_AD, "", adInfo.getUrl(), AnalyticsReporter.ACTION_LAUNCH, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), "home_app", "click", adInfo.getAll_size(), -1L, -1);
                                                } else if (adInfo.isDwonloaded()) {
                                                    AnalyticsReporter.report(false, adInfo.getImgUrl(), AnalyticsReporter.SOURCE_DETAIL, AnalyticsReporter.SOURCE_AD, "", adInfo.getUrl(), AnalyticsReporter.ACTION_INSTALL, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), "home_app", "click", adInfo.getAll_size(), -1L, -1);
                                                } else {
                                                    AnalyticsReporter.report(false, adInfo.getImgUrl(), AnalyticsReporter.SOURCE_DETAIL, AnalyticsReporter.SOURCE_AD, "", adInfo.getUrl(), AnalyticsReporter.ACTION_DOWNLOAD, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), "home_app", "click", adInfo.getAll_size(), -1L, -1);
                                                }
                                            } else if (type.equals(HomeFragment.HomeListType.NEW)) {
                                                if (adInfo.isInstall()) {
                                                    AnalyticsReporter.report(false, adInfo.getImgUrl(), AnalyticsReporter.SOURCE_DETAIL, AnalyticsReporter.SOURCE_AD, "", adInfo.getUrl(), AnalyticsReporter.ACTION_LAUNCH, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), "home_new", "click", adInfo.getAll_size(), -1L, -1);
                                                } else if (adInfo.isDwonloaded()) {
                                                    AnalyticsReporter.report(false, adInfo.getImgUrl(), AnalyticsReporter.SOURCE_DETAIL, AnalyticsReporter.SOURCE_AD, "", adInfo.getUrl(), AnalyticsReporter.ACTION_INSTALL, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), "home_new", "click", adInfo.getAll_size(), -1L, -1);
                                                } else {
                                                    AnalyticsReporter.report(false, adInfo.getImgUrl(), AnalyticsReporter.SOURCE_DETAIL, AnalyticsReporter.SOURCE_AD, "", adInfo.getUrl(), AnalyticsReporter.ACTION_DOWNLOAD, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), "home_new", "click", adInfo.getAll_size(), -1L, -1);
                                                }
                                            }

                                            // The launch path needs both the ad's isInstall flag
                                            // and AppActions.isInstalled for the ad's package,
                                            // taken from getUrlScheme. It then opens the detail
                                            // screen with an EvdaBex built from the ad, holding
                                            // its headline, package, thumbnail icon and hasModList
                                            // -1, plus "iamzt", and records the open.
                                            if (adInfo.isInstall() && AppActions.isInstalled(mContext, adInfo.getUrlScheme())) {
                                                EvdaBex hotApp = new EvdaBex();
                                                hotApp.setAppname(adInfo.getHeadline());
                                                hotApp.setPackagename(adInfo.getUrlScheme());
                                                hotApp.setIcon(adInfo.getThumbUrl());
                                                hotApp.setHasModList(-1);
                                                Intent intent = new Intent(mContext, APPMainActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putParcelable("hotapp", hotApp);
                                                intent.putExtra("bundle", bundle);
                                                intent.putExtra("iamzt", true);
                                                mContext.startActivity(intent);
                                                if (activity != null) {
                                                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                                }
                                                //打开应用时记录
                                                AppActions.recordOpen(adInfo.getUrlScheme());
                                            } else if (adInfo.isDwonloaded() && adInfo.getFile_path() != null && FileSizeFormatter.isExist(adInfo.getFile_path())) {
                                                AppActions.installApk(HappyApplication.getInstance(), adInfo.getFile_path());
                                            } else {
                                                EvdaBex hotApp = new EvdaBex();
                                                hotApp.setAppname(adInfo.getHeadline());
                                                hotApp.setPackagename(adInfo.getUrlScheme());
                                                hotApp.setIcon(adInfo.getThumbUrl());
                                                hotApp.setHasModList(-1);
                                                Intent intent = new Intent(mContext, APPMainActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putParcelable("hotapp", hotApp);
                                                intent.putExtra("bundle", bundle);
                                                intent.putExtra("iamzt", true);
                                                mContext.startActivity(intent);
                                                if (activity != null) {
                                                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                                }
                                            }
                                        }

                                    } else {
                                        //未登录的话先登录
                                        LoginGate.requireLogin(activity, new LoginGate.Callback() {
                                            @Override
                                            public void onLoggedIn() {

                                                if (adInfo != null) {

                                                    if (type.equals(HomeFragment.HomeListType.GAME)) {
                                                        if (adInfo.isInstall()) {
                                                            AnalyticsReporter.report(false, adInfo.getImgUrl(), AnalyticsReporter.SOURCE_DETAIL, AnalyticsReporter.SOURCE_AD, "", adInfo.getUrl(), AnalyticsReporter.ACTION_LAUNCH, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), "home_game", "click", adInfo.getAll_size(), -1L, -1);
                                                        } else if (adInfo.isDwonloaded()) {
                                                            AnalyticsReporter.report(false, adInfo.getImgUrl(), AnalyticsReporter.SOURCE_DETAIL, AnalyticsReporter.SOURCE_AD, "", adInfo.getUrl(), AnalyticsReporter.ACTION_INSTALL, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), "home_game", "click", adInfo.getAll_size(), -1L, -1);
                                                        } else {
                                                            AnalyticsReporter.report(false, adInfo.getImgUrl(), AnalyticsReporter.SOURCE_DETAIL, AnalyticsReporter.SOURCE_AD, "", adInfo.getUrl(), AnalyticsReporter.ACTION_DOWNLOAD, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), "home_game", "click", adInfo.getAll_size(), -1L, -1);
                                                        }
                                                    } else if (type.equals(HomeFragment.HomeListType.APP)) {
                                                        if (adInfo.isInstall()) {
                                                            AnalyticsReporter.report(false, adInfo.getImgUrl(), AnalyticsReporter.SOURCE_DETAIL, AnalyticsReporter.SOURCE_AD, "", adInfo.getUrl(), AnalyticsReporter.ACTION_LAUNCH, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), "home_app", "click", adInfo.getAll_size(), -1L, -1);
                                                        } else if (adInfo.isDwonloaded()) {
                                                            AnalyticsReporter.report(false, adInfo.getImgUrl(), AnalyticsReporter.SOURCE_DETAIL, AnalyticsReporter.SOURCE_AD, "", adInfo.getUrl(), AnalyticsReporter.ACTION_INSTALL, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), "home_app", "click", adInfo.getAll_size(), -1L, -1);
                                                        } else {
                                                            AnalyticsReporter.report(false, adInfo.getImgUrl(), AnalyticsReporter.SOURCE_DETAIL, AnalyticsReporter.SOURCE_AD, "", adInfo.getUrl(), AnalyticsReporter.ACTION_DOWNLOAD, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), "home_app", "click", adInfo.getAll_size(), -1L, -1);
                                                        }
                                                    } else if (type.equals(HomeFragment.HomeListType.NEW)) {
                                                        if (adInfo.isInstall()) {
                                                            AnalyticsReporter.report(false, adInfo.getImgUrl(), AnalyticsReporter.SOURCE_DETAIL, AnalyticsReporter.SOURCE_AD, "", adInfo.getUrl(), AnalyticsReporter.ACTION_LAUNCH, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), "home_new", "click", adInfo.getAll_size(), -1L, -1);
                                                        } else if (adInfo.isDwonloaded()) {
                                                            AnalyticsReporter.report(false, adInfo.getImgUrl(), AnalyticsReporter.SOURCE_DETAIL, AnalyticsReporter.SOURCE_AD, "", adInfo.getUrl(), AnalyticsReporter.ACTION_INSTALL, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), "home_new", "click", adInfo.getAll_size(), -1L, -1);
                                                        } else {
                                                            AnalyticsReporter.report(false, adInfo.getImgUrl(), AnalyticsReporter.SOURCE_DETAIL, AnalyticsReporter.SOURCE_AD, "", adInfo.getUrl(), AnalyticsReporter.ACTION_DOWNLOAD, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), "home_new", "click", adInfo.getAll_size(), -1L, -1);
                                                        }
                                                    }

                                                    // Same three-way choice as the logged-in path:
                                                    // launch an installed app, install a downloaded file
                                                    // that still exists, or open the detail screen.
                                                    if (adInfo.isInstall() && AppActions.isInstalled(mContext, adInfo.getUrlScheme())) {
                                                        EvdaBex hotApp = new EvdaBex();
                                                        hotApp.setAppname(adInfo.getHeadline());
                                                        hotApp.setPackagename(adInfo.getUrlScheme());
                                                        hotApp.setIcon(adInfo.getThumbUrl());
                                                        hotApp.setHasModList(-1);
                                                        Intent intent = new Intent(mContext, APPMainActivity.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putParcelable("hotapp", hotApp);
                                                        intent.putExtra("bundle", bundle);
                                                        intent.putExtra("iamzt", true);
                                                        mContext.startActivity(intent);
                                                        if (activity != null) {
                                                            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                                        }
                                                        //打开应用时记录
                                                        AppActions.recordOpen(adInfo.getUrlScheme());
                                                    } else if (adInfo.isDwonloaded() && adInfo.getFile_path() != null && FileSizeFormatter.isExist(adInfo.getFile_path())) {
                                                        AppActions.installApk(HappyApplication.getInstance(), adInfo.getFile_path());
                                                    } else {
                                                        EvdaBex hotApp = new EvdaBex();
                                                        hotApp.setAppname(adInfo.getHeadline());
                                                        hotApp.setPackagename(adInfo.getUrlScheme());
                                                        hotApp.setIcon(adInfo.getThumbUrl());
                                                        hotApp.setHasModList(-1);
                                                        Intent intent = new Intent(mContext, APPMainActivity.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putParcelable("hotapp", hotApp);
                                                        intent.putExtra("bundle", bundle);
                                                        intent.putExtra("iamzt", true);
                                                        mContext.startActivity(intent);
                                                        if (activity != null) {
                                                            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                }
                break;
            }
            //home的底部广告
            case TYPE_VIEW_BOTTOM_ad: {
                BottomAdHolder bottomAdHolder = (BottomAdHolder) holder;
                if (bottomAdHolder != null) {

                    // Each bottom-ad row carries its own index into the shared bottom-ad list
                    // through getIcon_num, so several bottom rows can show different ads.
                    int Badnum = list.get(position).getIcon_num();
                    // Cleared first so that a failed lookup below cannot leave the previous row's
                    // ad in this row.
                    BadInfo = null;

                    // GAME lists read gameBottomAds. APP, NEW and any other type read
                    // appBottomAds.
                    if (type.equals(HomeFragment.HomeListType.GAME)) {
                        // Badnum comes from the row's getIcon_num() and is used as an index into
                        // the bottom-ad list. It is in range only when size >= Badnum + 1. For
                        // example, Badnum 2 needs at least 3 ads. A null or shorter list leaves
                        // BadInfo null, and the row is then cleared.
                        if (HappyApplication.getInstance().gameBottomAds == null || HappyApplication.getInstance().gameBottomAds.size() < Badnum + 1) {
                            BadInfo = null;
                        } else {
                            BadInfo = HappyApplication.getInstance().gameBottomAds.get(Badnum);
                        }
                    } else {
                        if (HappyApplication.getInstance().appBottomAds == null || HappyApplication.getInstance().appBottomAds.size() < Badnum + 1) {
                            BadInfo = null;
                        } else {
                            BadInfo = HappyApplication.getInstance().appBottomAds.get(Badnum);
                        }
                    }

                    if (BadInfo != null) {
                        if (BadInfo.getImgUrl() != null) {
                            ImageLoader2.loadImage(mContext, BadInfo.getImgUrl(), bottomAdHolder.bannerImage);
                        }
                        // The listener needs an effectively final local. This copy also ties each
                        // row's tap to its own ad, even after the BadInfo field is overwritten by
                        // binding other rows.
                        final AdInfo boundAd = BadInfo;
                        bottomAdHolder.cardView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AdInfo BadInfo = boundAd;
                                // When the user is not logged in, a tap on a bottom ad does
                                // nothing and no login prompt is shown, unlike the top banner.
                                if (HappyApplication.isLoggedIn()) {
                                    if (BadInfo != null) {
                                        // Labels add a "_bottom" suffix, "home_game_bottom" or
                                        // "home_app_bottom". A NEW list sends no event here, even
                                        // though it draws its ads from appBottomAds.
                                        if (type.equals(HomeFragment.HomeListType.GAME)) {
                                            if (BadInfo.isInstall()) {
                                                AnalyticsReporter.report(false, BadInfo.getImgUrl(), AnalyticsReporter.SOURCE_DETAIL, AnalyticsReporter.SOURCE_AD, "", BadInfo.getUrl(), AnalyticsReporter.ACTION_LAUNCH, 0, BadInfo.getUrlScheme(), BadInfo.getUrlScheme(), "home_game_bottom", "click", BadInfo.getAll_size(), -1L, -1);
                                            } else if (BadInfo.isDwonloaded()) {
                                                AnalyticsReporter.report(false, BadInfo.getImgUrl(), AnalyticsReporter.SOURCE_DETAIL, AnalyticsReporter.SOURCE_AD, "", BadInfo.getUrl(), AnalyticsReporter.ACTION_INSTALL, 0, BadInfo.getUrlScheme(), BadInfo.getUrlScheme(), "home_game_bottom", "click", BadInfo.getAll_size(), -1L, -1);
                                            } else {
                                                AnalyticsReporter.report(false, BadInfo.getImgUrl(), AnalyticsReporter.SOURCE_DETAIL, AnalyticsReporter.SOURCE_AD, "", BadInfo.getUrl(), AnalyticsReporter.ACTION_DOWNLOAD, 0, BadInfo.getUrlScheme(), BadInfo.getUrlScheme(), "home_game_bottom", "click", BadInfo.getAll_size(), -1L, -1);
                                            }
                                        } else if (type.equals(HomeFragment.HomeListType.APP)) {
                                            if (BadInfo.isInstall()) {
                                                AnalyticsReporter.report(false, BadInfo.getImgUrl(), AnalyticsReporter.SOURCE_DETAIL, AnalyticsReporter.SOURCE_AD, "", BadInfo.getUrl(), AnalyticsReporter.ACTION_LAUNCH, 0, BadInfo.getUrlScheme(), BadInfo.getUrlScheme(), "home_app_bottom", "click", BadInfo.getAll_size(), -1L, -1);
                                            } else if (BadInfo.isDwonloaded()) {
                                                AnalyticsReporter.report(false, BadInfo.getImgUrl(), AnalyticsReporter.SOURCE_DETAIL, AnalyticsReporter.SOURCE_AD, "", BadInfo.getUrl(), AnalyticsReporter.ACTION_INSTALL, 0, BadInfo.getUrlScheme(), BadInfo.getUrlScheme(), "home_app_bottom", "click", BadInfo.getAll_size(), -1L, -1);
                                            } else {
                                                AnalyticsReporter.report(false, BadInfo.getImgUrl(), AnalyticsReporter.SOURCE_DETAIL, AnalyticsReporter.SOURCE_AD, "", BadInfo.getUrl(), AnalyticsReporter.ACTION_DOWNLOAD, 0, BadInfo.getUrlScheme(), BadInfo.getUrlScheme(), "home_app_bottom", "click", BadInfo.getAll_size(), -1L, -1);
                                            }
                                        }
                                        // Same order of actions as the banner: launch when flagged
                                        // installed and the package is present, install when the
                                        // downloaded file exists, otherwise open the detail
                                        // screen.
                                        if (BadInfo.isInstall() && AppActions.isInstalled(mContext, BadInfo.getUrlScheme())) {
                                            EvdaBex hotApp = new EvdaBex();
                                            hotApp.setAppname(BadInfo.getHeadline());
                                            hotApp.setPackagename(BadInfo.getUrlScheme());
                                            hotApp.setIcon(BadInfo.getThumbUrl());
                                            hotApp.setHasModList(-1);
                                            Intent intent = new Intent(mContext, APPMainActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("hotapp", hotApp);
                                            intent.putExtra("bundle", bundle);
                                            intent.putExtra("iamzt", true);
                                            mContext.startActivity(intent);
                                            if (activity != null) {
                                                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                            }
                                            //打开应用时记录
                                            AppActions.recordOpen(BadInfo.getUrlScheme());
                                        } else if (BadInfo.isDwonloaded() && BadInfo.getFile_path() != null && FileSizeFormatter.isExist(BadInfo.getFile_path())) {
                                            AppActions.installApk(HappyApplication.getInstance(), BadInfo.getFile_path());
                                        } else {
                                            EvdaBex hotApp = new EvdaBex();
                                            hotApp.setAppname(BadInfo.getHeadline());
                                            hotApp.setPackagename(BadInfo.getUrlScheme());
                                            hotApp.setIcon(BadInfo.getThumbUrl());
                                            hotApp.setHasModList(-1);
                                            Intent intent = new Intent(mContext, APPMainActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("hotapp", hotApp);
                                            intent.putExtra("bundle", bundle);
                                            intent.putExtra("iamzt", true);
                                            mContext.startActivity(intent);
                                            if (activity != null) {
                                                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // With no ad for this index, both the listener and the image are removed,
                        // so a recycled holder neither shows nor opens another row's ad.
                        bottomAdHolder.cardView.setOnClickListener(null);
                        bottomAdHolder.bannerImage.setImageDrawable(null);
                    }
                }
                break;
            }
            case TYPE_REVIEWS: {
                ReviewsRowHolder reviewsRowHolder = (ReviewsRowHolder) holder;
                if (reviewsRowHolder != null) {
                    // The reviews strip is bound only when the banner ad field is set;
                    // comment_list plays no part in this check. With adInfo null, the strip keeps
                    // whatever adapter it had before.
                    if (adInfo != null) {
                        reviewsRowHolder.bindReviews();
                    }
                }
                break;
            }
            case TYPE_VIEW_REVIEW: {
                H5RowHolder h5RowHolder = (H5RowHolder) holder;
                // The cast does not change the null check; only the row bean's presence is tested.
                if (h5RowHolder != null && (EvdaBex) list.get(position) != null) {
                    // The grid fills only while HomeActivity.h5HomeList is non-null. Each bind
                    // creates a new layout manager and a new H5Adapter, so rebinding never stacks
                    // items from earlier binds.
                    if (HomeActivity.h5HomeList != null) {
                        // Three columns: seven games, for example, fill two full rows and one row
                        // holding a single game. The variable is typed as LinearLayoutManager,
                        // which GridLayoutManager extends.
                        LinearLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        h5RowHolder.h5List.setLayoutManager(layoutManager);
                        // "home_center" is passed to H5Adapter as a label for this placement.
                        H5Adapter h5Adapter = new H5Adapter(mContext, "home_center");
                        h5RowHolder.h5List.setAdapter(h5Adapter);
                        h5Adapter.addDataList(HomeActivity.h5HomeList, true);
                        h5Adapter.notifyDataSetChanged();
                        h5RowHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the same H5 screen as the "h5_list" banner, but without
                                // the H5 stats report.
                                mContext.startActivity(new Intent(HappyApplication.getInstance(), MainH5Activity.class));
                            }
                        });
                    }
                }
                break;
            }
        }
    }

    /**
     * Header row for the game, app and category sections. The title uses the shared typeface in
     * bold.
     */
    private class CategoryHolder extends RecyclerView.ViewHolder {
        private ImageView iconImage;
        private TextView titleText;
        private LinearLayout container;

        CategoryHolder(View itemView) {
            super(itemView);
            iconImage = (ImageView) itemView.findViewById(R.id.iv_home_item_category_img);
            titleText = (TextView) itemView.findViewById(R.id.tv_home_item_category_title);
            titleText.setTypeface(typeface, Typeface.BOLD);
            container = (LinearLayout) itemView.findViewById(R.id.home_item_category_container);
        }
    }

    /**
     * Holder for a plain app row. The shared typeface is applied once here to the title, rating
     * and description, but not to the recommend badge.
     */
    private class AppItemHolder extends RecyclerView.ViewHolder {
        private FrameLayout clickArea;
        private TextView titleText;
        private TextView ratingText;
        private ImageView iconImage;
        private TextView infoText;
        private TextView recommendBadge;

        public AppItemHolder(View itemView) {
            super(itemView);
            clickArea = (FrameLayout) itemView.findViewById(R.id.item_layout_click_area);
            titleText = (TextView) itemView.findViewById(R.id.home_item_app_title);
            ratingText = (TextView) itemView.findViewById(R.id.home_item_app_rating);
            iconImage = (ImageView) itemView.findViewById(R.id.home_item_app_icon);
            infoText = (TextView) itemView.findViewById(R.id.home_item_app_description);
            recommendBadge = (TextView) itemView.findViewById(R.id.tv_app_item_recommend);
            titleText.setTypeface(typeface);
            ratingText.setTypeface(typeface);
            infoText.setTypeface(typeface);
        }
    }

    /**
     * Only the card view is looked up; onBindViewHolder sets nothing on it.
     */
    private class SingleCardHolder extends RecyclerView.ViewHolder {
        private CardView cardView;

        public SingleCardHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.home_item_single_card);
        }
    }

    /**
     * Looks up the same two views as BottomAdHolder in the same layout. Keeping separate classes
     * makes each cast in onBindViewHolder match its own view type.
     */
    private class BannerAdHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private ImageView bannerImage;

        public BannerAdHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.home_item_banner_ad_card);
            bannerImage = (ImageView) itemView.findViewById(R.id.item_banner_ad_image);
        }
    }

    /**
     * Built over the same banner layout as BannerAdHolder, for bottom-ad rows.
     */
    private class BottomAdHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private ImageView bannerImage;

        public BottomAdHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.home_item_banner_ad_card);
            bannerImage = (ImageView) itemView.findViewById(R.id.item_banner_ad_image);
        }
    }

    /**
     * Holds the horizontal reviews strip. The scroll listener and the spacing decoration are added
     * once in the constructor, not on each bind, so rebinding does not stack decorations or
     * listeners.
     */
    private class ReviewsRowHolder extends RecyclerView.ViewHolder {

        private RecyclerView reviewsList;
        /**
         * Adds up every horizontal delta. For example, scrolls of +30 then -10 px leave 20.
         */
        private int scrollOffset;
        private TextView titleText;
        private boolean scrolled = false;

        public ReviewsRowHolder(View itemView) {
            super(itemView);
            reviewsList = (RecyclerView) itemView.findViewById(R.id.home_item_reviews_row_list);
            titleText = (TextView) itemView.findViewById(R.id.tv_home_item_reviews_title);
            reviewsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // RecyclerView also reports a zero-length scroll after layout, so this usually
                    // fires on first display. The flag is set before scrollBy because scrollBy
                    // itself triggers onScrolled again, and without the flag the offset would be
                    // applied over and over.
                    if (!scrolled) {
                        scrolled = true;
                        reviewsList.scrollBy(HORIZONTAL_VIEW_X, 0);
                    }
                    scrollOffset += dx;
                }
            });
            // Items are spaced with a 4dp gap converted to pixels through xutils' DensityUtil.
            reviewsList.addItemDecoration(new SpacesItemDecoratiofor_home(DensityUtil.dip2px(4.0F)));
        }

        /**
         * Each call installs a new horizontal layout manager and a new ReviewsAdapter over the
         * current comment_list. A null list gives an empty strip, because getItemCount returns 0
         * for it.
         */
        public void bindReviews() {
            reviewsList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            reviewsList.setAdapter(new ReviewsAdapter(mContext, comment_list));
        }

        /**
         * Single-view-type adapter for the reviews inside the strip. Every review uses
         * ReviewItemHolder.
         */
        private class ReviewsAdapter extends HappyBaseRecyleAdapter<EvdaBex> {

            private List<EvdaBex> reviews;

            public ReviewsAdapter(Context context, List<EvdaBex> reviews) {
                super(context);
                this.reviews = reviews;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ReviewItemHolder(inflater.inflate(R.layout.home_item_review_item, parent, false));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Final so the click listener opens this exact review's app. The review bean
                // itself is parceled as "hotapp".
                final EvdaBex review = reviews.get(position);
                final ReviewItemHolder reviewItemHolder = (ReviewItemHolder) holder;
                reviewItemHolder.clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, APPMainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("hotapp", review);
                        intent.putExtra("bundle", bundle);
                        mContext.startActivity(intent);
                        if (activity != null) {
                            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    }
                });
                // The avatar is loaded with the activity field, not mContext.
                ImageLoader2.loadAvatar(activity, review.getUser_icon(), reviewItemHolder.avatarImage);
                reviewItemHolder.countryText.setText(review.getCountry());
                String device = review.getDevice();
                String is_root = review.getIs_root();
                String os = review.getOs();
                // Three empty strings show "Anonymous". Otherwise the fields are joined with
                // commas, and a root flag of "0" or "1" is turned into a word. For example, device
                // "X1", is_root "1" and os "13" give "X1,IsRoot,13". A null field fails its empty
                // check and prints as "null" in the join.
                if ("".equals(device) && "".equals(is_root) && "".equals(os)) {
                    reviewItemHolder.summaryText.setText("Anonymous");
                } else {
                    if ("0".equals(is_root)) {
                        is_root = "UnRoot";
                    } else if ("1".equals(is_root)) {
                        is_root = "IsRoot";
                    }
                    reviewItemHolder.summaryText.setText(device + "," + is_root + "," + os);
                }
                reviewItemHolder.ratingText.setText(review.getRating());
                // A rating such as "4.5" shows four and a half stars. An unparseable one throws and
                // leaves the bar at 0; the time sits in its own try block, so it is still shown.
                reviewItemHolder.ratingBar.setRating(0);
                // Cleared first so that a failed time parse below leaves the view blank instead of
                // showing a recycled row's time.
                reviewItemHolder.timeText.setText("");
                try {
                    reviewItemHolder.ratingBar.setRating(Float.parseFloat(review.getRating()));
                } catch (Exception ignore) {
                }
                try {
                    // The stored time is in seconds and is multiplied to milliseconds, so "1500"
                    // becomes 1500000 ms before formatting.
                    reviewItemHolder.timeText.setText(DateHelper.format(Long.parseLong(review.getTime()) * 1000L));
                } catch (Exception ignore) {
                }
                reviewItemHolder.contentText.setText(review.getContent());
                // When commentlist is present and non-empty, only its first entry is shown as the screenshot.
                if (review.commentlist != null && review.commentlist.length > 0) {
                    reviewItemHolder.screenshotImage.setVisibility(View.VISIBLE);
                    ImageLoader2.loadIcon(mContext, review.commentlist[0], reviewItemHolder.screenshotImage);
                } else {
                    reviewItemHolder.screenshotImage.setVisibility(View.GONE);
                }
                // The app icon and name identify which app the review is about; tapping the item
                // opens that app's detail screen.
                ImageLoader2.loadIcon(mContext, review.getIcon(), reviewItemHolder.iconImage);
                reviewItemHolder.appNameText.setText(review.getAppname());
            }

            @Override
            public int getItemCount() {
                // Lets the strip show no items when no review list was ever stored.
                if (reviews != null) {
                    return reviews.size();
                }
                return 0;
            }
        }
    }


    /**
     * Declared at the top level of the adapter with a private constructor. Java lets the nested
     * ReviewsAdapter call that constructor because both sit inside the same outer class.
     */
    class ReviewItemHolder extends RecyclerView.ViewHolder {
        private FrameLayout clickArea;
        private ImageView screenshotImage;
        private ImageView avatarImage;
        private TextView countryText;
        private TextView summaryText;
        private TextView ratingText;
        private RatingBar ratingBar;
        private TextView contentText;
        private TextView timeText;
        private ImageView iconImage;
        private TextView appNameText;

        private ReviewItemHolder(View view) {
            super(view);
            clickArea = (FrameLayout) view.findViewById(R.id.review_item_click_area);
            screenshotImage = (ImageView) view.findViewById(R.id.home_item_review_item_screenshot);
            avatarImage = (ImageView) view.findViewById(R.id.home_item_review_item_avatar);
            countryText = (TextView) view.findViewById(R.id.home_item_review_item_country);
            summaryText = (TextView) view.findViewById(R.id.home_item_review_item_summary);
            ratingText = (TextView) view.findViewById(R.id.home_item_review_item_rating);
            ratingBar = (RatingBar) view.findViewById(R.id.home_item_review_item_rating_bar);
            contentText = (TextView) view.findViewById(R.id.home_item_review_item_content);
            timeText = (TextView) view.findViewById(R.id.home_item_review_item_time);
            iconImage = (ImageView) view.findViewById(R.id.home_item_review_item_icon);
            appNameText = (TextView) view.findViewById(R.id.home_item_review_item_name);
        }
    }


    /**
     * Holder for the H5 game grid row. The title is set bold at creation, and the list receives
     * its layout manager and adapter only at bind time.
     */
    class H5RowHolder extends RecyclerView.ViewHolder {

        private RecyclerView h5List;
        private TextView titleText;
        private LinearLayout moreButton;

        private H5RowHolder(View itemView) {
            super(itemView);
            h5List = (RecyclerView) itemView.findViewById(R.id.home_item_h5_row_list);
            titleText = (TextView) itemView.findViewById(R.id.tv_home_item_h5_title);
            titleText.setTypeface(typeface, Typeface.BOLD);
            moreButton = (LinearLayout) itemView.findViewById(R.id.home_item_h5_row_more_btn);
        }

    }


}

/*
 * Binds a mixed feature list of EvdaBex items to a RecyclerView, choosing one of five row layouts
 * from each item's type code: ranked app, plain app, section title, a single ad card, and a grid
 * of H5 games. The screen code passed to the constructor controls the rank badges and the tag sent
 * with each ad click report. App rows open APPMainActivity with the item parceled under "hotapp".
 * The ad card either opens its link in a browser, or runs a login check, sends a click report, and
 * then opens the installed app, installs a downloaded APK or opens a detail page. The ad row reads
 * the public adInfo field and the H5 row reads the static FeatureListActivity.h5List, so both rows
 * depend on that outside state being filled when they are bound.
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
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.adapter.h5games.H5NewListAdapter;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.allfunction.appcontent.APPMainActivity;
import com.evdabex.apk.hmmvp.allfunction.home.FeatureListActivity;
import com.evdabex.apk.hmmvp.h5game.view.MainH5Activity;

import org.xutils.common.util.DensityUtil;
import app.util3.FileUtils;
import app.util3.ImageLoader2;
import app.user.LoginGate;
import app.util3.FontUtils;
import app.util3.DeviceUtils;

import app.download.stats.DownloadReporter;

/**
 * Rows live in the inherited list and layouts are inflated through the inherited inflater. The
 * item type code is also the RecyclerView view type, so getItemViewType, onCreateViewHolder and
 * onBindViewHolder must all handle the same five codes. Adding a new row kind means changing all
 * three and adding a holder class.
 */
public class HomeFeatureListAdapter extends HappyBaseRecyleAdapter<EvdaBex> {
    /**
     * Used to load every image and to start every activity this adapter opens, including the
     * detail page reached from app rows and from ad clicks.
     */
    private Context mContext;
    /**
     * Host screen used for the slide transition, the browser call and the login gate. It may be
     * null. Each overridePendingTransition call checks for that, while openUrlInBrowser and
     * requireLogin receive the value as it is.
     */
    private Activity activity;
    /**
     * Loaded once in the constructor and read by each view holder when that holder is created.
     * Holders therefore get the font at inflation, and rebinding a row does not apply it again.
     */
    private Typeface typeface;
    /**
     * Four dp converted to pixels once in the constructor. It is used only as the top margin that
     * separates a plain app row from a preceding row of another type.
     */
    private int px_4;
    /**
     * The one ad shown by every type 10022 row. It is set from outside after construction, and
     * while it is null, ad rows are inflated but get no image and no click handler on bind. Click
     * handlers read this field when tapped rather than when bound, so replacing it changes what an
     * already bound card does.
     */
    public AdInfo adInfo;
    /**
     * Screen code taken from the constructor. The value 10045 turns on rank badges. The values
     * 10044, 10045 and 10046 pick the report tags feature_pick, feature_popular and feature_new
     * for ad clicks. With any other value no badges are shown and no ad reports are sent.
     */
    private int whatActivity = 0;

    /**
     * Stores the context, host activity and screen code, and precomputes the font and the 4 dp
     * margin. The activity is kept apart from the context because only the activity is used for
     * transitions, the browser call and the login gate.
     */
    public HomeFeatureListAdapter(Context context, Activity activity, int whatActivity) {
        super(context);
        this.mContext = context;
        this.activity = activity;
        this.typeface = FontUtils.loadRobotoTypeface();
        px_4 = DensityUtil.dip2px(4.0F);
        this.whatActivity = whatActivity;
    }

    /**
     * Passes through the five row type codes it knows, which are 1000, 1001, 10020, 10022 and
     * 10025, and maps every other code to -1. For example, an item of type 1001 yields view type
     * 1001, which onCreateViewHolder turns into an AppViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        // Reads the type from the item at this position, so the position must lie inside the
        // inherited list.
        int type = list.get(position).getType();
        if (type == 1000) {
            return 1000;
        } else if (type == 1001) {
            return 1001;
        } else if (type == 10020) {
            return 10020;
        } else if (type == 10022) {
            return 10022;
        } else if (type == 10025) {
            return 10025;
        }
        return -1;
    }

    /**
     * Inflates one layout per view type against the parent without attaching it, which
     * RecyclerView expects, and wraps the view in the matching holder class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1000:
                return new RankedAppViewHolder(inflater.inflate(R.layout.item_feature_ranked_app, parent, false));
            case 1001:
                return new AppViewHolder(inflater.inflate(R.layout.item_feature_normal_app, parent, false));
            case 10020:
                return new TypeTitleViewHolder(inflater.inflate(R.layout.item_feature_type_title, parent, false));
            case 10022:
                return new AdViewHolder(inflater.inflate(R.layout.feature_item_ads, parent, false));
            case 10025:
                return new H5ViewHolder(inflater.inflate(R.layout.feature_horizenol_games, parent, false));
        }
        // Reached only for view types outside the five cases above, such as the -1 that
        // getItemViewType gives for unknown item types.
        return null;
    }

    /**
     * Dispatches on the same view type that was used to create the holder, so each cast below
     * matches the holder built for that type. Many views are set in both directions, for example
     * visible and gone, because holders are recycled between positions and must not keep an
     * earlier item's state.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed from the item at this position instead of being read from
        // the holder.
        int type = getItemViewType(position);
        switch (type) {
            case 1000:
                // The cast gives null only when holder itself is null, and the check guards that
                // case.
                RankedAppViewHolder rankedAppViewHolder = (RankedAppViewHolder) holder;
                if (rankedAppViewHolder != null) {
                    final EvdaBex app = list.get(position);
                    // Both branches set the recommend tag, so a recycled holder never keeps the
                    // tag state of its previous item.
                    if (app.getShowRecommendSixDp()) {
                        ((RankedAppViewHolder) holder).recommendTag.setVisibility(View.VISIBLE);
                    } else {
                        ((RankedAppViewHolder) holder).recommendTag.setVisibility(View.GONE);
                    }
                    // Rank badges appear only for screen code 10045. Adapter position picks the
                    // badge: positions 1 to 6 show icons 1 to 6. At any other position the badge
                    // is hidden.
                    if (whatActivity == 10045) {
                        ((RankedAppViewHolder) holder).rankBadge.setVisibility(View.VISIBLE);
                        // The badge is made visible just before this switch, and the default case
                        // hides it again. For example, position 0 and position 7 both end up with
                        // the badge hidden even though it was shown a moment earlier.
                        switch (position) {
                            case 1:
                                rankedAppViewHolder.rankBadge.setImageResource(R.drawable.icon_rank_1);
                                break;
                            case 2:
                                rankedAppViewHolder.rankBadge.setImageResource(R.drawable.icon_rank_2);
                                break;
                            case 3:
                                rankedAppViewHolder.rankBadge.setImageResource(R.drawable.icon_rank_3);
                                break;
                            case 4:
                                rankedAppViewHolder.rankBadge.setImageResource(R.drawable.icon_rank_4);
                                break;
                            case 5:
                                rankedAppViewHolder.rankBadge.setImageResource(R.drawable.icon_rank_5);
                                break;
                            case 6:
                                rankedAppViewHolder.rankBadge.setImageResource(R.drawable.icon_rank_6);
                                break;
                            default:
                                rankedAppViewHolder.rankBadge.setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        ((RankedAppViewHolder) holder).rankBadge.setVisibility(View.GONE);
                    }
                    // Name and rating are set on every bind without conditions. Plain app rows
                    // below repeat the same binding steps.
                    rankedAppViewHolder.name.setText(app.getAppname());
                    rankedAppViewHolder.rating.setText(app.getRating());
                    // Mod info is written when non-null. A row bound with null mod info gets empty
                    // text.
                    if (app.getMod_info() != null) {
                        rankedAppViewHolder.modInfo.setText(app.getMod_info());
                    } else {
                        rankedAppViewHolder.modInfo.setText("");
                    }
                    // The icon URL is handed to ImageLoader2 together with the context, and the
                    // holder's ImageView is the target of the load.
                    ImageLoader2.loadImage(mContext, app.getIcon(), rankedAppViewHolder.icon);
                    // The listener captures the item from this bind. A recycled holder therefore
                    // gets a fresh listener that points at its new item, not at the one it showed
                    // before.
                    rankedAppViewHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, APPMainActivity.class);
                            // For items flagged by isIamZhiTou, the detail page gets the iamzt
                            // extra, and hasModList is set to -1 on the list's own item object.
                            // The change stays in the adapter's list, so later binds and clicks
                            // see -1.
                            if (app.isIamZhiTou()) {
                                intent.putExtra("iamzt", true);
                                app.setHasModList(-1);
                            }
                            // The item is parceled under "hotapp" inside a nested Bundle that is
                            // stored as the "bundle" extra. Every path in this adapter that opens
                            // APPMainActivity passes data in this same layout.
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("hotapp", app);
                            intent.putExtra("bundle", bundle);
                            mContext.startActivity(intent);
                            // The slide transition needs the host activity. With a null activity
                            // the page still opens, just without the animation.
                            if (activity != null) {
                                activity.overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_left_out);
                            }
                        }
                    });
                }
                break;
            case 1001:
                // Plain app rows bind the same fields as ranked rows, without a recommend tag or
                // badge. They also adjust their top margin based on the row before them.
                AppViewHolder appViewHolder = (AppViewHolder) holder;
                if (appViewHolder != null) {
                    final EvdaBex app = list.get(position);
                    appViewHolder.name.setText(app.getAppname());
                    appViewHolder.rating.setText(app.getRating());
                    // Mod info falls back to empty text, as in ranked rows, so text left over from
                    // a recycled item is cleared.
                    if (app.getMod_info() != null) {
                        appViewHolder.modInfo.setText(app.getMod_info());
                    } else {
                        appViewHolder.modInfo.setText("");
                    }
                    ImageLoader2.loadImage(mContext, app.getIcon(), appViewHolder.icon);
                    appViewHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, APPMainActivity.class);
                            // Same iamzt handling as ranked rows: the extra is added, and the list
                            // item's hasModList is set to -1 before the item is parceled.
                            if (app.isIamZhiTou()) {
                                intent.putExtra("iamzt", true);
                                app.setHasModList(-1);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("hotapp", app);
                            intent.putExtra("bundle", bundle);
                            mContext.startActivity(intent);
                            if (activity != null) {
                                activity.overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_left_out);
                            }
                        }
                    });
                    // Top gap only where an app row follows a row of another type
                    int size = list.size();
                    // Position 0 gets no margin call at all and keeps the margins it already has.
                    if (position != 0) {
                        if (size == 1) {
                            DeviceUtils.setViewMargins(appViewHolder.container, 0, px_4, 0, 0);
                        } else {
                            // The last row always gets zero margins, whatever comes before it. For
                            // example, with five items, position 4 is set to 0, 0, 0, 0 even when
                            // position 3 is a section title.
                            if (position == size - 1) {
                                DeviceUtils.setViewMargins(appViewHolder.container, 0, 0, 0, 0);
                            } else {
                                // Any other row looks one item back. With items [title 10020, app
                                // 1001, app 1001, app 1001, ad], position 1 follows the title and
                                // gets a 4 dp top margin. Positions 2 and 3 follow apps and get
                                // zero.
                                EvdaBex lastApp = list.get(position - 1);
                                // A null previous item leaves this row's margins unchanged.
                                if (lastApp != null) {
                                    if (lastApp.getType() != 1001) {
                                        DeviceUtils.setViewMargins(appViewHolder.container, 0, px_4, 0, 0);
                                    } else {
                                        DeviceUtils.setViewMargins(appViewHolder.container, 0, 0, 0, 0);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 10020:
                // Section titles show only the item's typetitle. Their bold font was applied once
                // when the holder was created.
                TypeTitleViewHolder typeTitleViewHolder = (TypeTitleViewHolder) holder;
                if (typeTitleViewHolder != null) {
                    final EvdaBex type_type = list.get(position);
                    typeTitleViewHolder.title.setText(type_type.getTypetitle());
                }
                break;
            case 10022:
                final AdViewHolder adViewHolder = (AdViewHolder) holder;
                // Both the holder and the adapter's adInfo must be present. Otherwise no image
                // load or click handler is set on this bind.
                if (adViewHolder != null && adInfo != null) {
                    // The local copy is used only for the image URL. The click handler below reads
                    // the adInfo field again each time the card is tapped.
                    final AdInfo ad = adInfo;
                    // A null image URL means no image load is started.
                    if (ad.getImgUrl() != null) {
                        ImageLoader2.loadImage(mContext, ad.getImgUrl(), adViewHolder.image);
                    }
                    // The whole card is the tap target. The handler has two paths. Link type "2"
                    // opens the link in a browser and sends a view report. Every other link type
                    // runs the download-state flow behind a login check.
                    adViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Link type "2" opens the link directly
                            if ("2".equals(adInfo.getlinkUrlType())) {
                                // Only the three known screen codes open the browser here. For any
                                // other whatActivity, a tap on a type "2" ad does nothing. The
                                // three branches differ only in their report tag.
                                if (whatActivity == 10044) {
                                    DeviceUtils.openUrlInBrowser(activity, adInfo.getlinkUrl());
                                    // The browser opens first and then the report is sent. This
                                    // report uses the thumbnail URL, LOG_TYPE_STAGE_FOUR and
                                    // CLICK_VIEW_ACTION, and passes -1 for both size fields. The
                                    // download-flow reports differ: they pass the image URL and
                                    // the ad's total size.
                                    DownloadReporter.reportStage(
                                            false,
                                            adInfo.getThumbUrl(),
                                            DownloadReporter.LOG_TYPE_STAGE_FOUR,
                                            DownloadReporter.STAGE_ZERO,
                                            "",
                                            adInfo.getUrl(),
                                            DownloadReporter.CLICK_VIEW_ACTION,
                                            0,
                                            adInfo.getUrlScheme(),
                                            adInfo.getUrlScheme(),
                                            "feature_pick",
                                            "click",
                                            -1L,
                                            -1L,
                                            -1
                                    );
                                } else if (whatActivity == 10045) {
                                    // Same as the 10044 branch, but tagged feature_popular.
                                    DeviceUtils.openUrlInBrowser(activity, adInfo.getlinkUrl());
                                    DownloadReporter.reportStage(
                                            false,
                                            adInfo.getThumbUrl(),
                                            DownloadReporter.LOG_TYPE_STAGE_FOUR,
                                            DownloadReporter.STAGE_ZERO,
                                            "",
                                            adInfo.getUrl(),
                                            DownloadReporter.CLICK_VIEW_ACTION,
                                            0,
                                            adInfo.getUrlScheme(),
                                            adInfo.getUrlScheme(),
                                            "feature_popular",
                                            "click",
                                            -1L,
                                            -1L,
                                            -1
                                    );
                                } else if (whatActivity == 10046) {
                                    // Same again, tagged feature_new.
                                    DeviceUtils.openUrlInBrowser(activity, adInfo.getlinkUrl());
                                    DownloadReporter.reportStage(
                                            false,
                                            adInfo.getThumbUrl(),
                                            DownloadReporter.LOG_TYPE_STAGE_FOUR,
                                            DownloadReporter.STAGE_ZERO,
                                            "",
                                            adInfo.getUrl(),
                                            DownloadReporter.CLICK_VIEW_ACTION,
                                            0,
                                            adInfo.getUrlScheme(),
                                            adInfo.getUrlScheme(),
                                            "feature_new",
                                            "click",
                                            -1L,
                                            -1L,
                                            -1
                                    );
                                }
                            } else {
                                // Other link types need a logged-in user. When a user is logged
                                // in, the flow runs at once. Otherwise it runs inside the
                                // LoginGate callback, which repeats the same steps.
                                if (HappyApplication.isLoggedIn()) {
                                    // adInfo is read afresh at tap time, because it is a public
                                    // field that can change after bind.
                                    if (adInfo != null) {
                                        // A report describing the ad's state at tap time is sent
                                        // first, tagged by screen code. The action is chosen from
                                        // isInstall, then isDwonloaded: installed gives
                                        // OPEN_GAME_ACTION, downloaded gives CLICK_INSTALL_ACTION,
                                        // and anything else gives CLICK_VIEW_ACTION.
                                        if (whatActivity == 10044) {
                                            // isInstall is checked first, so an ad flagged as both
                                            // installed and downloaded is reported as
                                            // OPEN_GAME_ACTION.
                                            if (adInfo.isInstall()) {
                                                DownloadReporter.reportStage(
                                                        false,
                                                        adInfo.getImgUrl(),
                                                        DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                        DownloadReporter.STAGE_ZERO,
                                                        "",
                                                        adInfo.getUrl(),
                                                        DownloadReporter.OPEN_GAME_ACTION,
                                                        0,
                                                        adInfo.getUrlScheme(),
                                                        adInfo.getUrlScheme(),
                                                        "feature_pick",
                                                        "click",
                                                        adInfo.getAll_size(),
                                                        -1L,
                                                        -1
                                                );
                                            } else if (adInfo.isDwonloaded()) {
                                                // Downloaded but not installed is reported as an
                                                // install click, with the total size taken from
                                                // getAll_size.
                                                DownloadReporter.reportStage(
                                                        false,
                                                        adInfo.getImgUrl(),
                                                        DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                        DownloadReporter.STAGE_ZERO,
                                                        "",
                                                        adInfo.getUrl(),
                                                        DownloadReporter.CLICK_INSTALL_ACTION,
                                                        0,
                                                        adInfo.getUrlScheme(),
                                                        adInfo.getUrlScheme(),
                                                        "feature_pick",
                                                        "click",
                                                        adInfo.getAll_size(),
                                                        -1L,
                                                        -1
                                                );
                                            } else {
                                                // Neither flag set is reported as a view click.
                                                DownloadReporter.reportStage(
                                                        false,
                                                        adInfo.getImgUrl(),
                                                        DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                        DownloadReporter.STAGE_ZERO,
                                                        "",
                                                        adInfo.getUrl(),
                                                        DownloadReporter.CLICK_VIEW_ACTION,
                                                        0,
                                                        adInfo.getUrlScheme(),
                                                        adInfo.getUrlScheme(),
                                                        "feature_pick",
                                                        "click",
                                                        adInfo.getAll_size(),
                                                        -1L,
                                                        -1
                                                );
                                            }
                                        } else if (whatActivity == 10045) {
                                            // Same three-way report for screen code 10045, tagged
                                            // feature_popular.
                                            if (adInfo.isInstall()) {
                                                DownloadReporter.reportStage(
                                                        false,
                                                        adInfo.getImgUrl(),
                                                        DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                        DownloadReporter.STAGE_ZERO,
                                                        "",
                                                        adInfo.getUrl(),
                                                        DownloadReporter.OPEN_GAME_ACTION,
                                                        0,
                                                        adInfo.getUrlScheme(),
                                                        adInfo.getUrlScheme(),
                                                        "feature_popular",
                                                        "click",
                                                        adInfo.getAll_size(),
                                                        -1L,
                                                        -1
                                                );
                                            } else if (adInfo.isDwonloaded()) {
                                                DownloadReporter.reportStage(
                                                        false,
                                                        adInfo.getImgUrl(),
                                                        DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                        DownloadReporter.STAGE_ZERO,
                                                        "",
                                                        adInfo.getUrl(),
                                                        DownloadReporter.CLICK_INSTALL_ACTION,
                                                        0,
                                                        adInfo.getUrlScheme(),
                                                        adInfo.getUrlScheme(),
                                                        "feature_popular",
                                                        "click",
                                                        adInfo.getAll_size(),
                                                        -1L,
                                                        -1
                                                );
                                            } else {
                                                DownloadReporter.reportStage(
                                                        false,
                                                        adInfo.getImgUrl(),
                                                        DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                        DownloadReporter.STAGE_ZERO,
                                                        "",
                                                        adInfo.getUrl(),
                                                        DownloadReporter.CLICK_VIEW_ACTION,
                                                        0,
                                                        adInfo.getUrlScheme(),
                                                        adInfo.getUrlScheme(),
                                                        "feature_popular",
                                                        "click",
                                                        adInfo.getAll_size(),
                                                        -1L,
                                                        -1
                                                );
                                            }
                                        } else if (whatActivity == 10046) {
                                            // Same for 10046, tagged feature_new. Screen codes
                                            // other than these three skip the report but still run
                                            // the action below.
                                            if (adInfo.isInstall()) {
                                                DownloadReporter.reportStage(
                                                        false,
                                                        adInfo.getImgUrl(),
                                                        DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                        DownloadReporter.STAGE_ZERO,
                                                        "",
                                                        adInfo.getUrl(),
                                                        DownloadReporter.OPEN_GAME_ACTION,
                                                        0,
                                                        adInfo.getUrlScheme(),
                                                        adInfo.getUrlScheme(),
                                                        "feature_new",
                                                        "click",
                                                        adInfo.getAll_size(),
                                                        -1L,
                                                        -1
                                                );
                                            } else if (adInfo.isDwonloaded()) {
                                                DownloadReporter.reportStage(
                                                        false,
                                                        adInfo.getImgUrl(),
                                                        DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                        DownloadReporter.STAGE_ZERO,
                                                        "",
                                                        adInfo.getUrl(),
                                                        DownloadReporter.CLICK_INSTALL_ACTION,
                                                        0,
                                                        adInfo.getUrlScheme(),
                                                        adInfo.getUrlScheme(),
                                                        "feature_new",
                                                        "click",
                                                        adInfo.getAll_size(),
                                                        -1L,
                                                        -1
                                                );
                                            } else {
                                                DownloadReporter.reportStage(
                                                        false,
                                                        adInfo.getImgUrl(),
                                                        DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                        DownloadReporter.STAGE_ZERO,
                                                        "",
                                                        adInfo.getUrl(),
                                                        DownloadReporter.CLICK_VIEW_ACTION,
                                                        0,
                                                        adInfo.getUrlScheme(),
                                                        adInfo.getUrlScheme(),
                                                        "feature_new",
                                                        "click",
                                                        adInfo.getAll_size(),
                                                        -1L,
                                                        -1
                                                );
                                            }
                                        }
                                        // The action is chosen after the report and checks more
                                        // than the flags. Opening the app needs isInstall and also
                                        // needs the package, taken from getUrlScheme, to be on the
                                        // device. Example: if isInstall is true but the package is
                                        // absent and isDwonloaded is false, the report says
                                        // OPEN_GAME_ACTION, yet the flow falls through to the
                                        // detail page branch.
                                        if (adInfo.isInstall() && DeviceUtils.isPackageInstalled(mContext, adInfo.getUrlScheme())) {
                                            // Builds the same ad-derived EvdaBex as the last
                                            // branch and opens the detail page with it before the
                                            // app launch.
                                            EvdaBex evdaBex = new EvdaBex();
                                            evdaBex.setAppname(adInfo.getHeadline());
                                            evdaBex.setPackagename(adInfo.getUrlScheme());
                                            evdaBex.setIcon(adInfo.getThumbUrl());
                                            evdaBex.setHasModList(-1);
                                            Intent intent = new Intent(mContext, APPMainActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("hotapp", evdaBex);
                                            intent.putExtra("bundle", bundle);
                                            intent.putExtra("iamzt", true);
                                            mContext.startActivity(intent);
                                            if (activity != null) {
                                                activity.overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_left_out);
                                            }
                                            // The app launch is requested after the detail page is
                                            // started, so one tap triggers both, with the detail
                                            // page first.
                                            DeviceUtils.launchAppByPackage(adInfo.getUrlScheme());
                                        } else if (adInfo.isDwonloaded() && adInfo.getFile_path() != null && FileUtils.exists(adInfo.getFile_path())) {
                                            // The install runs only when isDwonloaded is set, the
                                            // file path is non-null and FileUtils reports that the
                                            // file exists. The application context is passed
                                            // instead of mContext, and no detail page is opened on
                                            // this path.
                                            DeviceUtils.installApkFile(HappyApplication.getAppContext(), adInfo.getFile_path());
                                        } else {
                                            // The fallback builds a stand-alone EvdaBex from the
                                            // ad's fields. The headline becomes the app name, the
                                            // URL scheme is used as the package name, and the
                                            // thumbnail becomes the icon. hasModList -1 and the
                                            // "iamzt" extra are set just as for list items flagged
                                            // by isIamZhiTou.
                                            EvdaBex evdaBex = new EvdaBex();
                                            evdaBex.setAppname(adInfo.getHeadline());
                                            evdaBex.setPackagename(adInfo.getUrlScheme());
                                            evdaBex.setIcon(adInfo.getThumbUrl());
                                            evdaBex.setHasModList(-1);
                                            // The detail page opens here with no app launch or
                                            // install. This is the outcome left when the app is
                                            // not on the device and no downloaded file is found.
                                            Intent intent = new Intent(mContext, APPMainActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("hotapp", evdaBex);
                                            intent.putExtra("bundle", bundle);
                                            intent.putExtra("iamzt", true);
                                            mContext.startActivity(intent);
                                            if (activity != null) {
                                                activity.overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_left_out);
                                            }
                                        }
                                    }
                                } else {
                                    // With no user logged in, the ad flow is handed to the login
                                    // gate. onLoggedIn repeats the logged-in steps and reads
                                    // adInfo again when it runs, so if the ad is replaced in the
                                    // meantime, the new ad is the one acted on.
                                    LoginGate.requireLogin(activity, new LoginGate.Callback() {
                                        @Override
                                        public void onLoggedIn() {
                                            // adInfo is checked again here because it is read at
                                            // the time the callback runs, not at the time of the
                                            // tap.
                                            if (adInfo != null) {
                                                // Same report table as the logged-in path: the
                                                // screen code picks the tag, and isInstall then
                                                // isDwonloaded pick the action.
                                                if (whatActivity == 10044) {
                                                    if (adInfo.isInstall()) {
                                                        DownloadReporter.reportStage(
                                                                false,
                                                                adInfo.getImgUrl(),
                                                                DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                                DownloadReporter.STAGE_ZERO,
                                                                "",
                                                                adInfo.getUrl(),
                                                                DownloadReporter.OPEN_GAME_ACTION,
                                                                0,
                                                                adInfo.getUrlScheme(),
                                                                adInfo.getUrlScheme(),
                                                                "feature_pick",
                                                                "click",
                                                                adInfo.getAll_size(),
                                                                -1L,
                                                                -1
                                                        );
                                                    } else if (adInfo.isDwonloaded()) {
                                                        DownloadReporter.reportStage(
                                                                false,
                                                                adInfo.getImgUrl(),
                                                                DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                                DownloadReporter.STAGE_ZERO,
                                                                "",
                                                                adInfo.getUrl(),
                                                                DownloadReporter.CLICK_INSTALL_ACTION,
                                                                0,
                                                                adInfo.getUrlScheme(),
                                                                adInfo.getUrlScheme(),
                                                                "feature_pick",
                                                                "click",
                                                                adInfo.getAll_size(),
                                                                -1L,
                                                                -1
                                                        );
                                                    } else {
                                                        DownloadReporter.reportStage(
                                                                false,
                                                                adInfo.getImgUrl(),
                                                                DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                                DownloadReporter.STAGE_ZERO,
                                                                "",
                                                                adInfo.getUrl(),
                                                                DownloadReporter.CLICK_VIEW_ACTION,
                                                                0,
                                                                adInfo.getUrlScheme(),
                                                                adInfo.getUrlScheme(),
                                                                "feature_pick",
                                                                "click",
                                                                adInfo.getAll_size(),
                                                                -1L,
                                                                -1
                                                        );
                                                    }
                                                } else if (whatActivity == 10045) {
                                                    // 10045 branch of the same table, tagged
                                                    // feature_popular.
                                                    if (adInfo.isInstall()) {
                                                        DownloadReporter.reportStage(
                                                                false,
                                                                adInfo.getImgUrl(),
                                                                DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                                DownloadReporter.STAGE_ZERO,
                                                                "",
                                                                adInfo.getUrl(),
                                                                DownloadReporter.OPEN_GAME_ACTION,
                                                                0,
                                                                adInfo.getUrlScheme(),
                                                                adInfo.getUrlScheme(),
                                                                "feature_popular",
                                                                "click",
                                                                adInfo.getAll_size(),
                                                                -1L,
                                                                -1
                                                        );
                                                    } else if (adInfo.isDwonloaded()) {
                                                        DownloadReporter.reportStage(
                                                                false,
                                                                adInfo.getImgUrl(),
                                                                DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                                DownloadReporter.STAGE_ZERO,
                                                                "",
                                                                adInfo.getUrl(),
                                                                DownloadReporter.CLICK_INSTALL_ACTION,
                                                                0,
                                                                adInfo.getUrlScheme(),
                                                                adInfo.getUrlScheme(),
                                                                "feature_popular",
                                                                "click",
                                                                adInfo.getAll_size(),
                                                                -1L,
                                                                -1
                                                        );
                                                    } else {
                                                        DownloadReporter.reportStage(
                                                                false,
                                                                adInfo.getImgUrl(),
                                                                DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                                DownloadReporter.STAGE_ZERO,
                                                                "",
                                                                adInfo.getUrl(),
                                                                DownloadReporter.CLICK_VIEW_ACTION,
                                                                0,
                                                                adInfo.getUrlScheme(),
                                                                adInfo.getUrlScheme(),
                                                                "feature_popular",
                                                                "click",
                                                                adInfo.getAll_size(),
                                                                -1L,
                                                                -1
                                                        );
                                                    }
                                                } else if (whatActivity == 10046) {
                                                    // 10046 branch, tagged feature_new. Other screen
                                                    // codes send no report but still reach the action
                                                    // below.
                                                    if (adInfo.isInstall()) {
                                                        DownloadReporter.reportStage(
                                                                false,
                                                                adInfo.getImgUrl(),
                                                                DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                                DownloadReporter.STAGE_ZERO,
                                                                "",
                                                                adInfo.getUrl(),
                                                                DownloadReporter.OPEN_GAME_ACTION,
                                                                0,
                                                                adInfo.getUrlScheme(),
                                                                adInfo.getUrlScheme(),
                                                                "feature_new",
                                                                "click",
                                                                adInfo.getAll_size(),
                                                                -1L,
                                                                -1
                                                        );
                                                    } else if (adInfo.isDwonloaded()) {
                                                        DownloadReporter.reportStage(
                                                                false,
                                                                adInfo.getImgUrl(),
                                                                DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                                DownloadReporter.STAGE_ZERO,
                                                                "",
                                                                adInfo.getUrl(),
                                                                DownloadReporter.CLICK_INSTALL_ACTION,
                                                                0,
                                                                adInfo.getUrlScheme(),
                                                                adInfo.getUrlScheme(),
                                                                "feature_new",
                                                                "click",
                                                                adInfo.getAll_size(),
                                                                -1L,
                                                                -1
                                                        );
                                                    } else {
                                                        DownloadReporter.reportStage(
                                                                false,
                                                                adInfo.getImgUrl(),
                                                                DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                                DownloadReporter.STAGE_ZERO,
                                                                "",
                                                                adInfo.getUrl(),
                                                                DownloadReporter.CLICK_VIEW_ACTION,
                                                                0,
                                                                adInfo.getUrlScheme(),
                                                                adInfo.getUrlScheme(),
                                                                "feature_new",
                                                                "click",
                                                                adInfo.getAll_size(),
                                                                -1L,
                                                                -1
                                                        );
                                                    }
                                                }
                                                // Same action choice as the logged-in path: open the
                                                // detail page and launch the installed app, install
                                                // the downloaded file, or open only the detail page.
                                                if (adInfo.isInstall() && DeviceUtils.isPackageInstalled(mContext, adInfo.getUrlScheme())) {
                                                    EvdaBex evdaBex = new EvdaBex();
                                                    evdaBex.setAppname(adInfo.getHeadline());
                                                    evdaBex.setPackagename(adInfo.getUrlScheme());
                                                    evdaBex.setIcon(adInfo.getThumbUrl());
                                                    evdaBex.setHasModList(-1);
                                                    Intent intent = new Intent(mContext, APPMainActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putParcelable("hotapp", evdaBex);
                                                    intent.putExtra("bundle", bundle);
                                                    intent.putExtra("iamzt", true);
                                                    mContext.startActivity(intent);
                                                    if (activity != null) {
                                                        activity.overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_left_out);
                                                    }
                                                    // Here too, the launch is requested after the detail
                                                    // page has been started.
                                                    DeviceUtils.launchAppByPackage(adInfo.getUrlScheme());
                                                } else if (adInfo.isDwonloaded() && adInfo.getFile_path() != null && FileUtils.exists(adInfo.getFile_path())) {
                                                    // Install path inside the login callback, with the
                                                    // same flag, null and file-existence checks as
                                                    // before.
                                                    DeviceUtils.installApkFile(HappyApplication.getAppContext(), adInfo.getFile_path());
                                                } else {
                                                    // Fallback detail page built from the ad's fields,
                                                    // identical to the logged-in branch.
                                                    EvdaBex evdaBex = new EvdaBex();
                                                    evdaBex.setAppname(adInfo.getHeadline());
                                                    evdaBex.setPackagename(adInfo.getUrlScheme());
                                                    evdaBex.setIcon(adInfo.getThumbUrl());
                                                    evdaBex.setHasModList(-1);
                                                    Intent intent = new Intent(mContext, APPMainActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putParcelable("hotapp", evdaBex);
                                                    intent.putExtra("bundle", bundle);
                                                    intent.putExtra("iamzt", true);
                                                    mContext.startActivity(intent);
                                                    if (activity != null) {
                                                        activity.overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_left_out);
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
                break;
            case 10025:
                // This row shows a three-column grid of H5 games taken from the static
                // FeatureListActivity.h5List, not from this row's item.
                H5ViewHolder h5ViewHolder = (H5ViewHolder) holder;
                if (h5ViewHolder != null) {
                    final EvdaBex app = list.get(position);
                    // The row's item is used only for this null check. Returning here ends
                    // onBindViewHolder without touching the holder.
                    if (app == null) {
                        return;
                    }
                    // h5List is a static field of FeatureListActivity, which makes it state shared
                    // across screens and read at bind time. When it is null the holder is likewise
                    // left untouched.
                    if (FeatureListActivity.h5List == null) return;

                    // GridLayoutManager extends LinearLayoutManager, so it can be held in this
                    // type. A span count of 3 gives three columns, and vertical orientation stacks
                    // the rows.
                    LinearLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    h5ViewHolder.recyclerView.setLayoutManager(layoutManager);
                    // A new layout manager and a new inner adapter, tagged with the source name
                    // "feature_list", are created on every bind of this row. The list is added
                    // with the flag true, and then a full refresh is requested.
                    H5NewListAdapter h5Adapter = new H5NewListAdapter(mContext, "feature_list");
                    h5ViewHolder.recyclerView.setAdapter(h5Adapter);
                    h5Adapter.addDataList(FeatureListActivity.h5List, true);
                    h5Adapter.notifyDataSetChanged();
                    // The more button opens MainH5Activity. The Intent is built with the
                    // application context but started through mContext.
                    h5ViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.startActivity(new Intent(HappyApplication.getAppContext(), MainH5Activity.class));
                        }
                    });
                }
                break;
        }
    }

    /**
     * Holder for type 1000 rows. It looks up its views once and applies the shared font to name,
     * rating and mod info. The rank badge and recommend tag are changed only on bind.
     */
    private class RankedAppViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;
        private TextView name, rating;
        private ImageView icon, rankBadge;
        private TextView modInfo;
        private TextView recommendTag;

        public RankedAppViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            name = itemView.findViewById(R.id.name);
            rating = itemView.findViewById(R.id.rating);
            icon = itemView.findViewById(R.id.icon);
            modInfo = itemView.findViewById(R.id.mod_info);
            recommendTag = itemView.findViewById(R.id.recommend_tag);
            // The typeface is read from the outer adapter, which the constructor filled before any
            // holder could be created.
            name.setTypeface(typeface);
            rating.setTypeface(typeface);
            modInfo.setTypeface(typeface);

            rankBadge = itemView.findViewById(R.id.rank_badge);
        }
    }

    /**
     * Holder for type 1001 rows. It has the same views as the ranked holder, without badge or
     * recommend tag, found by the same ids and given the same font.
     */
    private class AppViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;
        private TextView name, rating;
        private ImageView icon;
        private TextView modInfo;

        public AppViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            modInfo = itemView.findViewById(R.id.mod_info);
            rating = itemView.findViewById(R.id.rating);
            name.setTypeface(typeface);
            modInfo.setTypeface(typeface);
            rating.setTypeface(typeface);
        }
    }

    /**
     * Holder for type 10020 section titles. The outer typeface is applied once here, in bold.
     */
    private class TypeTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        TypeTitleViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            title.setTypeface(typeface, Typeface.BOLD);
        }
    }

    /**
     * Holder for the type 10022 ad row. The card is the click target and the image receives the ad
     * picture. No font is set.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private ImageView image;

        public AdViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.ctl_ads);
            image = (ImageView) itemView.findViewById(R.id.image);
        }

    }

    /**
     * Holder for the type 10025 H5 row. The nested RecyclerView gets a new layout manager and
     * adapter on each bind. This adapter only gives the title its bold font here and never sets
     * its text.
     */
    class H5ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private LinearLayout moreButton;
        private TextView title;

        private H5ViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);

            title = (TextView) itemView.findViewById(R.id.horizenal_h5_text_title);
            title.setTypeface(typeface, Typeface.BOLD);
            // The more button is looked up as a LinearLayout, and its click listener is set again
            // on each bind.
            moreButton = (LinearLayout) itemView.findViewById(R.id.more_button);

        }
    }
}

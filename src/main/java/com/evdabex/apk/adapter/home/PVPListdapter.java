/*
 * Fills a RecyclerView with AdInfo entries from the base adapter's list, showing a headline,
 * description and image on each card, and turns a card tap into one of four actions chosen by the
 * item's ad type. Type "0" items are matched by package name against the application-wide
 * adInfoList, and that entry's install and download flags decide between launching the app,
 * installing a saved APK or opening APPMainActivity. Types "3" and the rest copy chosen fields
 * into a fresh AdInfo, which travels as a Parcelable inside a "bundle" extra. Every branch except
 * the last can log the click through DownloadReporter before it acts.
 */
package com.evdabex.apk.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import util.ActivityUtils;
import app.util3.FileUtils;
import app.util3.FontUtils;
import app.util3.ImageLoader2;
import app.util3.NetworkUtil;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.allfunction.appcontent.APPMainActivity;
import com.evdabex.apk.hmmvp.h5game.view.H5WebViewActivity;
import com.evdabex.apk.hmmvp.pvp.PvpActivity;

import app.download.stats.DownloadReporter;
import app.util3.DeviceUtils;

/**
 * Binds EvdaBex rows and routes a card tap by the item's ad type string: "2" opens an external
 * link, "0" promotes an app, "3" starts PvpActivity, and any other value, null included, opens
 * H5WebViewActivity.
 */
public class PVPListdapter extends HappyBaseRecyleAdapter<AdInfo> {

    /**
     * Used to load images, to start every activity, and, cast to Activity, to set transition
     * animations.
     */
    private Context mContext;
    /**
     * Loaded once per adapter; the inner holder class reads this outer field, so every card shares
     * one typeface.
     */
    private Typeface typeface;
    /**
     * Used only as the host for the permission request on type "0" taps.
     */
    private Activity activity;

    public PVPListdapter(Context context, Activity act) {
        super(context);
        mContext = context;
        typeface = FontUtils.loadRobotoTypeface();
        activity = act;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row view itself; the holder
        // looks up all its child views once, here.
        return new PVPListViewHolder(inflater.inflate(R.layout.lists_pvp_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hoder, int position) {
        PVPListViewHolder holder = (PVPListViewHolder) hoder;
        // The cast yields null only when the holder passed in is null; in that case nothing is
        // bound.
        if (holder == null) {
            return;
        }
        // list comes from the base adapter, so position must be within its current size.
        final AdInfo item = list.get(position);
        // The badge is hidden only for types "0" and "2"; types "3", "1" and a null type all show
        // it, since equals on a literal returns false for null.
        if ("0".equals(item.getAdType()) || "2".equals(item.getAdType())) {
            holder.adBadge.setVisibility(View.GONE);
        } else {
            holder.adBadge.setVisibility(View.VISIBLE);
        }
        holder.headline.setText(item.getHeadline());
        holder.description.setText(item.getDescription());

        // The card image uses imgUrl, while the type "2" click report below sends thumbUrl
        // instead.
        ImageLoader2.loadImage(mContext, item.getImgUrl(), holder.icon);

        // Each bind replaces the card's listener, so a recycled holder always acts on the item it
        // currently shows, which the final local captures.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A type "2" item whose link type is anything other than "2" does nothing on tap
                // and logs nothing.
                if ("2".equals(item.getAdType())) {
                    if ("2".equals(item.getlinkUrlType())) {
                        DeviceUtils.openUrlInBrowser(mContext, item.getlinkUrl());
                        // The item's urlScheme is sent in two argument slots, and -1 fills the
                        // size fields because a link has no download.
                        DownloadReporter.reportStage(false, item.getThumbUrl(), DownloadReporter.LOG_TYPE_STAGE_FOUR, DownloadReporter.STAGE_ZERO, "", item.getUrl(), DownloadReporter.CLICK_VIEW_ACTION, 0, item.getUrlScheme(), item.getUrlScheme(), "pvp_home_tab", "click", -1l, -1l, -1);
                    }
                } else if ("0".equals(item.getAdType())) {
                    // With the permission already held the work runs at once; otherwise the same
                    // steps run from the callback set up below.
                    if (NetworkUtil.hasPermission(HappyApplication.getInstance())) {
                        AdInfo ad = null;
                        // A linear scan where the first entry with an equal urlScheme wins; a null
                        // urlScheme on the tapped item never matches, leaving ad null.
                        if (HappyApplication.getInstance().adInfoList != null && HappyApplication.getInstance().adInfoList.size() > 0) {
                            String pk = item.getUrlScheme();
                            for (int i = 0; i < HappyApplication.getInstance().adInfoList.size(); i++) {
                                if (null != pk && pk.equals(HappyApplication.getInstance().adInfoList.get(i).getUrlScheme())) {
                                    ad = HappyApplication.getInstance().adInfoList.get(i);
                                    break;
                                }
                            }
                        }
                        // No matching entry means the tap neither logs nor opens anything.
                        if (null != ad) {
                            // The logged action depends on the flags alone: installed reports
                            // open, downloaded reports install, anything else reports view.
                            if (ad.isInstall()) {
                                DownloadReporter.reportStage(false, ad.getImgUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", ad.getUrl(), DownloadReporter.OPEN_GAME_ACTION, 0, ad.getUrlScheme(), ad.getUrlScheme(), "pvp_home_tab", "click", ad.getAll_size(), -1l, -1);
                            } else if (ad.isDwonloaded()) {
                                DownloadReporter.reportStage(false, ad.getImgUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", ad.getUrl(), DownloadReporter.CLICK_INSTALL_ACTION, 0, ad.getUrlScheme(), ad.getUrlScheme(), "pvp_home_tab", "click", ad.getAll_size(), -1l, -1);
                            } else {
                                DownloadReporter.reportStage(false, ad.getImgUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", ad.getUrl(), DownloadReporter.CLICK_VIEW_STAGE, 0, ad.getUrlScheme(), ad.getUrlScheme(), "pvp_home_tab", "click", ad.getAll_size(), -1l, -1);
                            }
                            // The action also checks the device and the file system, so an entry
                            // flagged installed whose package has been removed logs "open" yet
                            // falls through to the file check and then to APPMainActivity.
                            if (ad.isInstall() && DeviceUtils.isPackageInstalled(mContext, ad.getUrlScheme())) {
                                DeviceUtils.launchAppByPackage(ad.getUrlScheme());
                            } else if (ad.isDwonloaded() && ad.getFile_path() != null && FileUtils.exists(ad.getFile_path())) {
                                DeviceUtils.installApkFile(HappyApplication.getInstance(), ad.getFile_path());
                            } else {
                                // Fallback: a minimal EvdaBex carrying name, package and icon is
                                // handed to APPMainActivity; the extra keys must match the names
                                // that activity reads.
                                EvdaBex apkInfo = new EvdaBex();
                                apkInfo.setAppname(ad.getHeadline());
                                apkInfo.setPackagename(ad.getUrlScheme());
                                apkInfo.setIcon(ad.getThumbUrl());
                                apkInfo.setHasModList(-1);
                                Intent intent = new Intent(mContext, APPMainActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("hotapp", apkInfo);
                                intent.putExtra("bundle", bundle);
                                intent.putExtra("iamzt", true);
                                mContext.startActivity(intent);
                            }
                        }
                    } else {
                        // Only onGranted is overridden here, so the tap acts once the permission
                        // has been granted; adInfoList is read at that moment, not at tap time.
                        NetworkUtil.requestPermission(activity, new NetworkUtil.LoginCallback() {
                            @Override
                            public void onGranted() {
                                // This block repeats the inline path above step for step; a change
                                // to one must be made to the other to keep the two consistent.
                                AdInfo ad = null;
                                if (HappyApplication.getInstance().adInfoList != null && HappyApplication.getInstance().adInfoList.size() > 0) {
                                    String pk = item.getUrlScheme();
                                    for (int i = 0; i < HappyApplication.getInstance().adInfoList.size(); i++) {
                                        if (null != pk && pk.equals(HappyApplication.getInstance().adInfoList.get(i).getUrlScheme())) {
                                            ad = HappyApplication.getInstance().adInfoList.get(i);
                                            break;
                                        }
                                    }
                                }
                                if (null != ad) {
                                    if (ad.isInstall()) {
                                        DownloadReporter.reportStage(false, ad.getImgUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", ad.getUrl(), DownloadReporter.OPEN_GAME_ACTION, 0, ad.getUrlScheme(), ad.getUrlScheme(), "pvp_home_tab", "click", ad.getAll_size(), -1l, -1);
                                    } else if (ad.isDwonloaded()) {
                                        DownloadReporter.reportStage(false, ad.getImgUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", ad.getUrl(), DownloadReporter.CLICK_INSTALL_ACTION, 0, ad.getUrlScheme(), ad.getUrlScheme(), "pvp_home_tab", "click", ad.getAll_size(), -1l, -1);
                                    } else {
                                        DownloadReporter.reportStage(false, ad.getImgUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", ad.getUrl(), DownloadReporter.CLICK_VIEW_STAGE, 0, ad.getUrlScheme(), ad.getUrlScheme(), "pvp_home_tab", "click", ad.getAll_size(), -1l, -1);
                                    }
                                    if (ad.isInstall() && DeviceUtils.isPackageInstalled(mContext, ad.getUrlScheme())) {
                                        DeviceUtils.launchAppByPackage(ad.getUrlScheme());
                                    } else if (ad.isDwonloaded() && ad.getFile_path() != null && FileUtils.exists(ad.getFile_path())) {
                                        DeviceUtils.installApkFile(HappyApplication.getInstance(), ad.getFile_path());
                                    } else {
                                        EvdaBex apkInfo = new EvdaBex();
                                        apkInfo.setAppname(ad.getHeadline());
                                        apkInfo.setPackagename(ad.getUrlScheme());
                                        apkInfo.setIcon(ad.getThumbUrl());
                                        apkInfo.setHasModList(-1);
                                        Intent intent = new Intent(mContext, APPMainActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("hotapp", apkInfo);
                                        intent.putExtra("bundle", bundle);
                                        intent.putExtra("iamzt", true);
                                        mContext.startActivity(intent);
                                    }
                                }
                            }
                        });
                    }
                } else if ("3".equals(item.getAdType())) {
                    // Type "3" clicks log the game URL and bundle id with a stage of -1 instead of
                    // a download stage.
                    DownloadReporter.reportStage(false, item.getImgUrl(), DownloadReporter.LOG_TYPE_STAGE_THREE, -1, "", item.getGameUrl(), "click_enter", 0, item.getBundleId(), "", "pvp_home_tab", "", -1l, -1l, -1);
                    // Login state goes to the next screen as an int, 1 for logged in and 0
                    // otherwise, under the "isLogin" extra.
                    int isLogin = HappyApplication.isLoggedIn() ? 1 : 0;
                    // Only the fields copied here reach PvpActivity, which finds them under the
                    // "pvp_game_info" key.
                    AdInfo adInfo = new AdInfo();
                    adInfo.setHeadline(item.getHeadline());
                    adInfo.setThumbUrl(item.getThumbUrl());
                    adInfo.setBundleId(item.getBundleId());
                    adInfo.setGameUrl(item.getGameUrl());
                    adInfo.setGameScreenType(item.getGameScreenType());
                    adInfo.setAdType(item.getAdType());
                    adInfo.setImgUrl(item.getImgUrl());
                    // The intent targets the class through the application context but is started
                    // from mContext.
                    Intent intent = new Intent(HappyApplication.getInstance(), PvpActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("pvp_game_info", adInfo);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("isLogin", isLogin);
                    mContext.startActivity(intent);
                    // Calling overridePendingTransition straight after startActivity sets the
                    // slide-in and exit animations for this switch.
                    if( null != (Activity) mContext){
                        ((Activity) mContext).overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_activity_out_two);
                    }
                }  else {
                    // Any other ad type, such as "1" or a null type, opens the H5 screen with a
                    // wider copy that adds description, rating count, played time and related
                    // tags.
                    AdInfo adInfo = new AdInfo();
                    adInfo.setBundleId(item.getBundleId());
                    adInfo.setHeadline(item.getHeadline());
                    adInfo.setDescription(item.getDescription());
                    adInfo.setImgUrl(item.getImgUrl());
                    adInfo.setThumbUrl(item.getThumbUrl());
                    adInfo.setRatingnums(item.getRatingnums());
                    adInfo.setAdType(item.getAdType());
                    adInfo.setGameUrl(item.getGameUrl());
                    adInfo.setGameScreenType(item.getGameScreenType());
                    adInfo.setPlayedTime(item.getPlayedTime());
                    adInfo.setRelatedTags(item.getRelatedTags());
                    Intent intent = new Intent(HappyApplication.getInstance(), H5WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    // H5WebViewActivity reads the copy under "game_info", a different key from the
                    // one PvpActivity uses.
                    bundle.putParcelable("game_info", adInfo);
                    intent.putExtra("bundle", bundle);
                    mContext.startActivity(intent);
                    // Same pattern as the PVP branch, but with the H5 open and exit animations.
                    if( null != (Activity) mContext){
                        ((Activity) mContext).overridePendingTransition(R.anim.activity_open_enter_h5game, R.anim.activity_open_exit);
                    }
                }


            }
        });
    }

    /**
     * Declared as a non-static inner class so its constructor can read the adapter's typeface
     * field.
     */
    class PVPListViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView headline;
        private TextView subtitle;
        private TextView description;
        private CardView card;
        /**
         * Shown or hidden on every bind according to the item's ad type.
         */
        private LinearLayout adBadge;

        PVPListViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img_icon);
            headline = (TextView) itemView.findViewById(R.id.txt_headline);
            // The bold style is applied once per holder, not per bind, so recycled rows keep it.
            headline.setTypeface(typeface, Typeface.BOLD);
            subtitle = (TextView) itemView.findViewById(R.id.tv_version);
            subtitle.setTypeface(typeface, Typeface.BOLD);
            description = (TextView) itemView.findViewById(R.id.txt_description);
            card = (CardView) itemView.findViewById(R.id.cd_pvp);
            adBadge = (LinearLayout) itemView.findViewById(R.id.ll_ad_icon);
        }
    }
}

/*
 * Binds the rows of a home tab's mixed list, each an HmParentData whose numeric type picks one of
 * six row layouts and holders. Three row kinds nest another RecyclerView and give it a fresh child
 * adapter on bind: a horizontal item strip, a vertical category list and a three-column H5 game
 * grid. Title rows open category or list screens according to the row's username string. Two ad
 * row kinds share one layout: the banner reads the public adInfo field, and the panel picks an ad
 * from the application's per-tab ad lists by the row's icon number. Ad clicks branch on the ad
 * type string to web-game, PVP, browser or install/launch/detail handling, and the tab type,
 * defaulting to GAME, chooses the category type, the ad list and the reported source label. The
 * context and activity references are dropped by onDetachedFromRecyclerView or clearContext.
 */
package com.evdabex.apk.adapter.main;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.adapter.h5games.H5NewListAdapter;
import com.evdabex.apk.adapter.category.HomeCaretoryAdapter;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.Category;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.bean.HmParentData;
import com.evdabex.apk.hmmvp.h5game.view.H5WebViewActivity;
import com.evdabex.apk.hmmvp.main.HomeActivity;
import com.evdabex.apk.hmmvp.main.hometab.FragmentHomeGameApp;
import com.evdabex.apk.hmmvp.allfunction.caretorylist.CaretoryListActivity;
import com.evdabex.apk.hmmvp.allfunction.home.ModListActivity;
import com.evdabex.apk.hmmvp.pdt.OriginalActivity;
import com.evdabex.apk.hmmvp.pvp.AdaPvpActivity;
import com.evdabex.apk.hmmvp.pvp.PvpActivity;

import app.download.stats.DownloadReporter;

import java.util.ArrayList;

import app.stats.FirebaseEventLogger;

import app.util3.FileUtils;
import app.util3.ImageLoader2;
import app.util3.NetworkUtil;
import app.util3.FontUtils;
import app.util3.DeviceUtils;

/**
 * Rows come from the inherited list and views from the inherited inflater; the banner row needs
 * the public adInfo field to be set from outside before it binds, while BadInfo is scratch space
 * rewritten on each panel bind.
 */
public class HomeGameAppAdapter extends HappyBaseRecyleAdapter<HmParentData> {
    /**
     * Used for transition animations, nested category adapters and permission requests; it may be
     * null, which is why most transition calls test it first.
     */
    private Activity activity;
    /**
     * Loaded once in the constructor and applied to text views inside the holder constructors, so
     * binds never reapply it.
     */
    private final Typeface typeface;
    private Context mContext;
    /**
     * Tab type read by bind and click code to choose the category type, the ad list and the source
     * label; the constructor keeps it non-null.
     */
    private FragmentHomeGameApp.HomeTabType type;
    /**
     * Set true after the first H5 row bind that fills the grid and never reset in this class.
     */
    private boolean refreshHOME_H5ADLIST=false;
    /**
     * A null tab type is replaced by GAME, so later type.equals calls in binds and click listeners
     * always have a receiver.
     */
    public HomeGameAppAdapter(Context mContext, Activity activity, FragmentHomeGameApp.HomeTabType type){
        super(mContext);
        this.mContext=mContext;
        this.activity=activity;
        typeface = FontUtils.loadRobotoTypeface();
        this.type=type;
        if(type==null)this.type= FragmentHomeGameApp.HomeTabType.GAME;
    }

    /**
     * Passes the six known row codes through unchanged and maps any other row type to -1. For
     * example, a row of type 10020 yields 10020, while a row of type 7 yields -1, which matches no
     * case in onBindViewHolder, so nothing is bound for it.
     */
    @Override
    public int getItemViewType(int position) {
        HmParentData hm=list.get(position);
        // This local type hides the tab-type field for the rest of the method.
        int type=hm.getType();

        if(type==1044){
            return 1044;
        }else if(type==10020){
            return 10020;
        }else if(type==1055){
            return 1055;
        }else if(type==10022){
            return 10022;
        }else if (type==10058){
            return 10058;
        }else if(type==10025){
            return 10025;
        }
        return -1;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each case casts the holder to the class that onCreateViewHolder creates for the same
        // code, so the two switches must stay in step.
        switch (getItemViewType(position)){
            case 1044://mod list
                EvdaBexListHolder dummyholder = (EvdaBexListHolder) holder;
                if(dummyholder!=null){
                    HmParentData hm=list.get(position);
                    if(hm!=null){
                    // A new layout manager and adapter are made on every bind. A one-span
                    // GridLayoutManager turned horizontal lays the items out as a single scrolling
                    // row.
                    GridLayoutManager categoryListmanager = new GridLayoutManager(mContext, 1);
                    categoryListmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    dummyholder.contentList.setLayoutManager(categoryListmanager);
                    SixDataAdapter apkListAdapter = new SixDataAdapter(mContext, false);
                    dummyholder.contentList.setAdapter(apkListAdapter);
                    // getEvdaBexList must return an ArrayList, or this cast throws
                    // ClassCastException.
                    apkListAdapter.addDataList((ArrayList<EvdaBex>) hm.getEvdaBexList(),true);
                    // Refreshes the new child adapter after its data was added, so the strip shows
                    // the row's items.
                    apkListAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 10020://section title
                // The listener below captures teamgameData, so each click acts on the row that was
                // bound last to this holder.
                CategoryTitleHolder titleHolder = (CategoryTitleHolder) holder;
                HmParentData teamgameData=list.get(position);
                if(titleHolder!=null&&teamgameData!=null){
                    // Only the title text is bound; the listener is replaced on every bind, so a
                    // recycled holder never keeps a previous row's action.
                    titleHolder.titleView.setText(teamgameData.getTypetitle());
                    titleHolder.clickArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only "category", "game", "app" and "categories" act; any other value
                            // does nothing. The value must be non-null, since a switch on a null
                            // String throws NullPointerException.
                            switch (teamgameData.getUsername()){
                                case "category":
                                    Category category=new Category();
                                    category.setTitle(teamgameData.getTypetitle());
                                    category.setUrl_id(teamgameData.getAppname_id());
                                    // The category type depends on the tab: on the GAME tab the
                                    // row opens as "subcat", on any other tab as "cat", with the
                                    // row's appname_id as the url id.
                                    if(type.equals(FragmentHomeGameApp.HomeTabType.GAME)){
                                        category.setType("subcat");
                                    }else{
                                        category.setType("cat");
                                    }
                                    // The intent is built with the application context but started
                                    // from mContext, so the new screen joins the calling task.
                                    Intent go_category=new Intent(HappyApplication.getInstance(), CaretoryListActivity.class);
                                    go_category.putExtra("what_caretory",category);
                                    mContext.startActivity(go_category);
                                    if(activity!=null)
                                        activity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_activity_out_two);
                                    break;
                                case "game":
                                    Intent gameintent = new Intent(HappyApplication.getInstance(), ModListActivity.class);
                                    // The "game" and "app" cases open the same list screen and
                                    // differ only in the gameorapp extra.
                                    gameintent.putExtra("gameorapp","game");
                                    mContext.startActivity(gameintent);
                                    if(activity!=null)
                                        activity.overridePendingTransition(R.anim.anim_slide_right_in,R.anim.anim_activity_out_two);
                                    break;
                                case "app":
                                    Intent appintent = new Intent(HappyApplication.getInstance(), ModListActivity.class);
                                    appintent.putExtra("gameorapp","app");
                                    mContext.startActivity(appintent);
                                    if(activity!=null)
                                        activity.overridePendingTransition(R.anim.anim_slide_right_in,R.anim.anim_activity_out_two);
                                    break;
                                case "categories":
                                    // The all-categories case sends a category with only a title
                                    // and the "allcategoryname" type, with no url id. Its
                                    // transition casts mContext to Activity instead of testing the
                                    // activity field.
                                    Intent appintent_allcategories = new Intent(HappyApplication.getInstance(), CaretoryListActivity.class);
                                    Category category_allcategories=new Category();
                                    category_allcategories.setTitle(teamgameData.getTypetitle());
                                    category_allcategories.setType("allcategoryname");
                                    appintent_allcategories.putExtra("what_caretory",category_allcategories);
                                    mContext.startActivity(appintent_allcategories);
                                    ((Activity)mContext).overridePendingTransition(R.anim.anim_slide_right_in,R.anim.anim_activity_out_two);
                                    break;
                            }
                        }
                    });
                }

                break;
            case 1055://category list
                // Laid out as a one-column vertical grid, the category list gets the activity as
                // well so its own items can animate transitions.
                CategoryListHolder categorylist = (CategoryListHolder) holder;
                if(categorylist!=null){
                    HmParentData hm=list.get(position);
                    if(hm!=null){
                        GridLayoutManager categoryListmanager = new GridLayoutManager(mContext, 1);
                        categoryListmanager.setOrientation(LinearLayoutManager.VERTICAL);
                        categorylist.categoryList.setLayoutManager(categoryListmanager);
                        HomeCaretoryAdapter singleCategoryNameAdapter = new HomeCaretoryAdapter(mContext, activity
                        );
                        categorylist.categoryList.setAdapter(singleCategoryNameAdapter);
                        // The row's category list replaces the new adapter's data and is redrawn
                        // by the following notify.
                        singleCategoryNameAdapter.addDataList(hm.getCategoryList(),true);
                        singleCategoryNameAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 10022://banner ad from the adInfo field
                // The banner ignores its row's data and shows the single adInfo field; when that
                // field is null the holder is left as it was last bound.
                AdBannerHolder adBannerHolder = (AdBannerHolder) holder;
                if(adBannerHolder!=null&&adInfo!=null){
                    if(adInfo.getImgUrl() != null){
                        ImageLoader2.loadImage(mContext, adInfo.getImgUrl(), adBannerHolder.imageView);
                    }
                    // The ad type decides which overlay shows over the image: "0" shows the text
                    // block (headline, description, thumb), "1", "3" and "4" show the PVP block
                    // (headline, bundle id, thumb), and any other value, such as "2", hides both
                    // so only the image shows.
                    String adBannerHolderadType=adInfo.getAdType();
                    if("0".equals(adBannerHolderadType)) {
                        adBannerHolder.textLayout.setVisibility(View.VISIBLE);
                        adBannerHolder.pvpLayout.setVisibility(View.GONE);
                        adBannerHolder.titleView.setText(adInfo.getHeadline());
                        adBannerHolder.descriptionView.setText(adInfo.getDescription());
                        ImageLoader2.loadIcon(mContext, adInfo.getThumbUrl(), adBannerHolder.thumbView);
                    }else if ("1".equals(adBannerHolderadType)||"3".equals(adBannerHolderadType)||"4".equals(adBannerHolderadType)) {
                        adBannerHolder.textLayout.setVisibility(View.GONE);
                        adBannerHolder.pvpLayout.setVisibility(View.VISIBLE);
                        adBannerHolder.pvpTitleView.setText(adInfo.getHeadline());
                        adBannerHolder.pvpPackageView.setText(adInfo.getBundleId());
                        ImageLoader2.loadIcon(mContext, adInfo.getThumbUrl(), adBannerHolder.pvpThumbView);
                    }else{
                        adBannerHolder.textLayout.setVisibility(View.GONE);
                        adBannerHolder.pvpLayout.setVisibility(View.GONE);
                    }
                    // adBannerHolderadType is read at bind time, but the click body reads adInfo
                    // when tapped, so a field changed later affects URLs and ids, not which branch
                    // runs.
                    adBannerHolder.cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The reported source is "home_pvp_gamebanner" on the GAME tab and
                            // "home_pvp_appbanner" on any other tab.
                            String source=type.equals(FragmentHomeGameApp.HomeTabType.GAME)?"home_pvp_gamebanner":"home_pvp_appbanner";
                            if("4".equals(adBannerHolderadType)){
                                // Types "4" and "3" both report stage seven with the game URL and
                                // bundle id before starting, and differ only in the target screen,
                                // AdaPvpActivity or PvpActivity.
                                DownloadReporter.reportStage(false,adInfo.getImgUrl(),DownloadReporter.LOG_TYPE_STAGE_SEVEN,-1,"",adInfo.getGameUrl(),"click_enter",0,adInfo.getBundleId(),"",source,"",-1L,-1L,-1);
                                // isLogin is 1 when HappyApplication holds a current user and 0
                                // otherwise, and goes to the PVP screen as an int extra.
                                int isLogin=(HappyApplication.currentUser==null)?0:1;
                                Intent intent = new Intent(HappyApplication.getInstance(), AdaPvpActivity.class);
                                Bundle bundle = new Bundle();
                                // The ad is handed over as a Parcelable under "pvp_game_info"
                                // inside a nested "bundle" extra, the same layout the panel uses
                                // for PVP ads.
                                bundle.putParcelable("pvp_game_info", adInfo);
                                intent.putExtra("bundle", bundle);
                                intent.putExtra("isLogin",isLogin);
                                mContext.startActivity(intent);
                                if(mContext!=null)
                                    ((Activity)mContext).overridePendingTransition(R.anim.anim_slide_right_in,R.anim.anim_activity_out_two);
                            }else if("3".equals(adBannerHolderadType)){
                                DownloadReporter.reportStage(false,adInfo.getImgUrl(),DownloadReporter.LOG_TYPE_STAGE_SEVEN,-1,"",adInfo.getGameUrl(),"click_enter",0,adInfo.getBundleId(),"",source,"",-1L,-1L,-1);
                                int isLogin=(HappyApplication.currentUser==null)?0:1;
                                Intent intent = new Intent(HappyApplication.getInstance(), PvpActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("pvp_game_info", adInfo);
                                intent.putExtra("bundle", bundle);
                                intent.putExtra("isLogin",isLogin);
                                mContext.startActivity(intent);
                                if(mContext!=null)
                                    ((Activity)mContext).overridePendingTransition(R.anim.anim_slide_right_in,R.anim.anim_activity_out_two);
                            }else if("2".equals(adBannerHolderadType)){
                                // A type "2" banner acts only when its link is not the literal
                                // "h5_list" and its link type is "2"; then the link opens in a
                                // browser through the activity and a click-view stage is reported.
                                // Any other combination does nothing.
                                if(!"h5_list".equals(adInfo.getlinkUrl())){
                                    if("2".equals(adInfo.getlinkUrlType())){
                                        DeviceUtils.openUrlInBrowser(activity, adInfo.getlinkUrl());
                                        DownloadReporter.reportStage(false,adInfo.getThumbUrl(),DownloadReporter.LOG_TYPE_STAGE_FOUR,DownloadReporter.STAGE_ZERO,"",adInfo.getUrl(),DownloadReporter.CLICK_VIEW_ACTION,0,adInfo.getUrlScheme(),adInfo.getUrlScheme(),source,"click",-1L,-1L,-1);
                                    }
                                }
                            } else if("1".equals(adBannerHolderadType)){
                                // A type "1" banner opens the web game screen with the ad itself
                                // under "game_info", uses the H5 open animation and reports stage
                                // three after starting.
                                Intent intent = new Intent(HappyApplication.getInstance(), H5WebViewActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("game_info", adInfo);
                                intent.putExtra("bundle", bundle);
                                mContext.startActivity(intent);
                                if(mContext!=null)
                                    ((Activity)mContext).overridePendingTransition(R.anim.activity_open_enter_h5game,R.anim.activity_open_exit);
                                DownloadReporter.reportStage(false,adInfo.getImgUrl(),DownloadReporter.LOG_TYPE_STAGE_THREE,-1,"",adInfo.getGameUrl(),"click_enter",0,adInfo.getBundleId(),"",source,"",-1L,-1L,-1);
                            }else{
                                // Type "0" and every type not matched above, null included, go to
                                // clickZhitouAdinfo. When the permission is missing, the same call
                                // runs from the grant callback, so nothing happens if it is
                                // refused.
                                if(NetworkUtil.hasPermission(HappyApplication.getInstance())){
                                    clickZhitouAdinfo(adInfo,source,mContext);
                                }else{
                                    NetworkUtil.requestPermission(activity, new NetworkUtil.LoginCallback() {
                                        @Override
                                        public void onGranted() {
                                            clickZhitouAdinfo(adInfo,source,mContext);
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
                break;
            // Unlike the banner, the panel reads its ad from application-wide lists, so what it
            // shows depends on which list was loaded when the row binds.
            case 10058://ad panel picked from the application's ad lists by icon number
                AdPanelHolder adAd_Item_Panel = (AdPanelHolder) holder;
                if(adAd_Item_Panel!=null){
                    // The row's icon number is used as the index into the tab's ad list.
                    int adAd_Item_Panelposition = list.get(position).getIcon_num();
                    // Cleared first so an ad left over from an earlier bind of any panel can never
                    // appear when the lookup below fails.
                    BadInfo = null;
                    if (type.equals(FragmentHomeGameApp.HomeTabType.GAME)) {
                        // The icon number is a zero-based index into the shared ad list of the
                        // current tab. The size test needs at least index + 1 entries, so icon
                        // number 2 needs three ads. If the list is null or too short, BadInfo
                        // stays null and the panel is cleared.
                        if (HappyApplication.getInstance().gameAdList != null && HappyApplication.getInstance().gameAdList.size() >= adAd_Item_Panelposition + 1) {
                            BadInfo = HappyApplication.getInstance().gameAdList.get(adAd_Item_Panelposition);
                        }
                    } else {
                        // Worked example for a non-GAME tab: icon number 1 with an appAdList of
                        // one entry fails 1 >= 2, so the panel is cleared; with two entries it
                        // shows the second ad.
                        if (HappyApplication.getInstance().appAdList != null && HappyApplication.getInstance().appAdList.size() >= adAd_Item_Panelposition + 1) {
                            BadInfo = HappyApplication.getInstance().appAdList.get(adAd_Item_Panelposition);
                        }
                    }
                    if (BadInfo != null) {
                        if(BadInfo.getImgUrl() != null){
                            ImageLoader2.loadImage(mContext, BadInfo.getImgUrl(), adAd_Item_Panel.imageView);
                        }
                        // Overlay rules match the banner row: "0" text block, "1"/"3"/"4" PVP
                        // block, anything else image only.
                        String adAd_Item_PanelHolderadType=BadInfo.getAdType();
                        if("0".equals(adAd_Item_PanelHolderadType)) {
                            adAd_Item_Panel.textLayout.setVisibility(View.VISIBLE);
                            adAd_Item_Panel.pvpLayout.setVisibility(View.GONE);
                            adAd_Item_Panel.titleView.setText(BadInfo.getHeadline());
                            adAd_Item_Panel.descriptionView.setText(BadInfo.getDescription());
                            ImageLoader2.loadIcon(mContext, BadInfo.getThumbUrl(), adAd_Item_Panel.thumbView);
                        }else if ("1".equals(adAd_Item_PanelHolderadType)||"3".equals(adAd_Item_PanelHolderadType)||"4".equals(adAd_Item_PanelHolderadType)) {
                            adAd_Item_Panel.textLayout.setVisibility(View.GONE);
                            adAd_Item_Panel.pvpLayout.setVisibility(View.VISIBLE);
                            adAd_Item_Panel.pvpTitleView.setText(BadInfo.getHeadline());
                            adAd_Item_Panel.pvpPackageView.setText(BadInfo.getBundleId());
                            ImageLoader2.loadIcon(mContext, BadInfo.getThumbUrl(), adAd_Item_Panel.pvpThumbView);
                        }else{
                            adAd_Item_Panel.textLayout.setVisibility(View.GONE);
                            adAd_Item_Panel.pvpLayout.setVisibility(View.GONE);
                        }
                        adAd_Item_Panel.cardView.setOnClickListener(new View.OnClickListener() {
                            // Copies the shared field at bind time into the listener, so a later
                            // bind of another panel, which overwrites BadInfo, does not change
                            // which ad this card opens.
                            private final AdInfo BadInfo = HomeGameAppAdapter.this.BadInfo;
                            @Override
                            public void onClick(View v) {
                                if (BadInfo == null)
                                    return;
                                // Panels report "home_game_bottom" on the GAME tab and
                                // "home_app_bottom" on other tabs, so panel and banner clicks stay
                                // apart in reports.
                                String source=type.equals(FragmentHomeGameApp.HomeTabType.GAME)?"home_game_bottom":"home_app_bottom";
                                if("1".equals(BadInfo.getAdType())){
                                    // For type "1" a new AdInfo is filled from the listed fields
                                    // only and that copy goes to the web game screen, not the list
                                    // entry itself; a field added to the web screen's needs must
                                    // be copied here too.
                                    AdInfo adInfo = new AdInfo();
                                    adInfo.setBundleId(BadInfo.getBundleId());
                                    adInfo.setHeadline(BadInfo.getHeadline());
                                    adInfo.setDescription(BadInfo.getDescription());
                                    adInfo.setImgUrl(BadInfo.getImgUrl());
                                    adInfo.setThumbUrl(BadInfo.getThumbUrl());
                                    adInfo.setRatingnums(BadInfo.getRatingnums());
                                    adInfo.setAdType(BadInfo.getAdType());
                                    adInfo.setGameUrl(BadInfo.getGameUrl());
                                    adInfo.setGameScreenType(BadInfo.getGameScreenType());
                                    adInfo.setPlayedTime(BadInfo.getPlayedTime());
                                    adInfo.setRelatedTags(BadInfo.getRelatedTags());
                                    Intent intent = new Intent(HappyApplication.getInstance(), H5WebViewActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("game_info", adInfo);
                                    intent.putExtra("bundle", bundle);
                                    mContext.startActivity(intent);
                                    if(mContext!=null)
                                    ((Activity)mContext).overridePendingTransition(R.anim.activity_open_enter_h5game,R.anim.activity_open_exit);
                                    DownloadReporter.reportStage(false, BadInfo.getImgUrl(), DownloadReporter.LOG_TYPE_STAGE_THREE, -1, "", BadInfo.getGameUrl(), "click_enter", 0, BadInfo.getBundleId(), "", source, "", -1L, -1L, -1);
                                }else if("2".equals(BadInfo.getAdType())){
                                    // Unlike the banner, the panel does not test for the "h5_list"
                                    // link and opens the browser with mContext; link type "2" is
                                    // still required.
                                    if("2".equals(BadInfo.getlinkUrlType())){
                                        DeviceUtils.openUrlInBrowser(mContext, BadInfo.getlinkUrl());
                                        DownloadReporter.reportStage(false,BadInfo.getThumbUrl(),DownloadReporter.LOG_TYPE_STAGE_FOUR,DownloadReporter.STAGE_ZERO,"",BadInfo.getUrl(),DownloadReporter.CLICK_VIEW_ACTION,0,BadInfo.getUrlScheme(),BadInfo.getUrlScheme(),source,"click",-1L,-1L,-1);
                                    }
                                }else if("4".equals(BadInfo.getAdType())){
                                    DownloadReporter.reportStage(false,BadInfo.getImgUrl(),DownloadReporter.LOG_TYPE_STAGE_SEVEN,-1,"",BadInfo.getGameUrl(),"click_enter",0,BadInfo.getBundleId(),"",source,"",-1L,-1L,-1);
                                    // Same isLogin rule as the banner: 1 when a current user
                                    // exists, 0 otherwise.
                                    int isLogin=(HappyApplication.currentUser==null)?0:1;
                                    Intent intent = new Intent(HappyApplication.getInstance(), AdaPvpActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("pvp_game_info", BadInfo);
                                    intent.putExtra("bundle", bundle);
                                    intent.putExtra("isLogin",isLogin);
                                    mContext.startActivity(intent);
                                    if(mContext!=null)
                                        ((Activity)mContext).overridePendingTransition(R.anim.anim_slide_right_in,R.anim.anim_activity_out_two);
                                }else if("3".equals(BadInfo.getAdType())){
                                    DownloadReporter.reportStage(false,BadInfo.getImgUrl(),DownloadReporter.LOG_TYPE_STAGE_SEVEN,-1,"",BadInfo.getGameUrl(),"click_enter",0,BadInfo.getBundleId(),"",source,"",-1L,-1L,-1);
                                    int isLogin=(HappyApplication.currentUser==null)?0:1;
                                    Intent intent = new Intent(HappyApplication.getInstance(), PvpActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("pvp_game_info", BadInfo);
                                    intent.putExtra("bundle", bundle);
                                    intent.putExtra("isLogin",isLogin);
                                    mContext.startActivity(intent);
                                    if(mContext!=null)
                                        ((Activity)mContext).overridePendingTransition(R.anim.anim_slide_right_in,R.anim.anim_activity_out_two);
                                }else if("0".equals(BadInfo.getAdType())){
                                    // Same permission gate as the banner: direct call when
                                    // granted, deferred to the grant callback otherwise.
                                    if(NetworkUtil.hasPermission(HappyApplication.getInstance())){
                                        clickZhitouAdinfo(BadInfo,source,mContext);
                                    }else{
                                        NetworkUtil.requestPermission(activity, new NetworkUtil.LoginCallback() {
                                            @Override
                                            public void onGranted() {
                                                clickZhitouAdinfo(BadInfo,source,mContext);
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    } else {
                        // Clearing the listener, image and both overlays keeps a recycled card
                        // from showing or opening a previous ad when no ad fits the index.
                        adAd_Item_Panel.cardView.setOnClickListener(null);
                        adAd_Item_Panel.imageView.setImageDrawable(null);
                        adAd_Item_Panel.textLayout.setVisibility(View.GONE);
                        adAd_Item_Panel.pvpLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case 10025://游戏H5
                H5GamesHolder h5GamesHolder = (H5GamesHolder) holder;
                // This row's setup runs once per holder. The flag flips on the first bind that
                // fills the grid and is never reset in this class, so later binds of a holder that
                // already has a grid skip the whole body, including the H5 grid and its click
                // listener. Only a new adapter starts with the flag false.
                if(h5GamesHolder!=null&&(!refreshHOME_H5ADLIST||h5GamesHolder.h5List.getAdapter()==null)){
                    HmParentData hm=list.get(position);
                    // HomeActivity.h5HomeList is a static list shared with the home screen; while
                    // it is null the flag stays false and the next bind tries again.
                    if(hm!=null&& HomeActivity.h5HomeList!=null){
                        refreshHOME_H5ADLIST=true;
                        // Three columns in a vertical grid; the "home_center" label passed to
                        // H5NewListAdapter is given as is.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
                        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        h5GamesHolder.h5List.setLayoutManager(gridLayoutManager);
                        H5NewListAdapter apkListAdapter = new H5NewListAdapter(mContext,"home_center");
                        h5GamesHolder.h5List.setAdapter(apkListAdapter);
                        // The child adapter takes HomeActivity.h5HomeList as its data; the list is
                        // passed straight from the static field.
                        apkListAdapter.addDataList(HomeActivity.h5HomeList,true);
                        apkListAdapter.notifyDataSetChanged();
                        h5GamesHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The "more" tap logs enter_minigame with source "gameapp", then
                                // starts HomeActivity with open_minegame set to true.
                                FirebaseEventLogger.logEventWithValue("enter_minigame", "source", "gameapp");
                                Intent intent = new Intent(HappyApplication.getInstance(), HomeActivity.class);
                                intent.putExtra("open_minegame",true);
                                mContext.startActivity(intent);
                                if(activity!=null)
                                    activity.overridePendingTransition(R.anim.anim_slide_right_in,R.anim.anim_activity_out_two);
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Each known code inflates its layout with attachToRoot false and wraps it in the matching
     * holder; codes 10022 and 10058 share one layout because both ad holders look up the same view
     * ids. Any other code returns null.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case 1044://列表
                // Passing the parent without attaching gives the row the parent's layout params;
                // the parent test below removes the view only if it already has one.
                itemView = inflater.inflate(2131427528, parent, false);
                ViewGroup contentviewGroup = (ViewGroup) itemView.getParent();
                if (contentviewGroup != null) {
                    contentviewGroup.removeView(itemView);
                }
                return new EvdaBexListHolder(itemView);
            case 10020:
                itemView = inflater.inflate(2131427530, parent, false);
                ViewGroup ViewGrouptitle = (ViewGroup) itemView.getParent();
                if (ViewGrouptitle != null) {
                    ViewGrouptitle.removeView(itemView);
                }
                return new CategoryTitleHolder(itemView);
            case 1055://列表
                itemView = inflater.inflate(2131427527, parent, false);
                ViewGroup category_listviewGroup = (ViewGroup) itemView.getParent();
                if (category_listviewGroup != null) {
                    category_listviewGroup.removeView(itemView);
                }
                return new CategoryListHolder(itemView);
            case 10022:
                itemView= inflater.inflate(2131427531, parent, false);
                ViewGroup viewGroup = (ViewGroup) itemView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(itemView);
                }
                return new AdBannerHolder(itemView);
            case 10058:
                // Same layout as the banner row, wrapped in AdPanelHolder instead.
                itemView= inflater.inflate(2131427531, parent, false);
                ViewGroup panelviewGroup = (ViewGroup) itemView.getParent();
                if (panelviewGroup != null) {
                    panelviewGroup.removeView(itemView);
                }
                return new AdPanelHolder(itemView);
            case 10025://游戏H5

                itemView = inflater.inflate(2131427520, parent, false);
                ViewGroup h5GamesviewGroup = (ViewGroup) itemView.getParent();
                if (h5GamesviewGroup != null) {
                    h5GamesviewGroup.removeView(itemView);
                }
                return new H5GamesHolder(itemView);
        }
        return null;
    }

    /**
     * Drops the context and activity when the adapter leaves its RecyclerView; the transition and
     * permission calls in click listeners read these fields at tap time.
     */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mContext=null;
        activity=null;
    }
    /**
     * Drops the same two references as onDetachedFromRecyclerView, on demand.
     */
    public void clearContext(){
        mContext=null;
        activity=null;
    }



    /**
     * Holds the nested horizontal list; the bind creates its layout manager and adapter each time.
     */
    private class EvdaBexListHolder extends RecyclerView.ViewHolder {
        private RecyclerView contentList;

        private EvdaBexListHolder(View v) {
            super(v);
            contentList = itemView.findViewById(R.id.content_list_di);
        }
    }

    /**
     * Holds the nested vertical category list, filled on bind with a new HomeCaretoryAdapter.
     */
    private class CategoryListHolder extends RecyclerView.ViewHolder {
        private RecyclerView categoryList;

        private CategoryListHolder(View v) {
            super(v);
            categoryList = itemView.findViewById(R.id.content_category_list);
        }
    }
    /**
     * The title and subtitle get the shared typeface here; bind sets only the title text and the
     * click area listener.
     */
    private class CategoryTitleHolder extends RecyclerView.ViewHolder {
        private LinearLayout clickArea;
        private TextView titleView;
        private TextView subtitleView;
        CategoryTitleHolder(View v){
            super(v);

            clickArea =v.findViewById(R.id.category_title_click);
            titleView = v.findViewById(R.id.title);
            titleView.setTypeface(typeface);
            subtitleView = v.findViewById(R.id.text_category_title_view_more);
            subtitleView.setTypeface(typeface);

        }
    }
    /**
     * The grid, title and "more" area of the H5 row; the title and "more" label are styled here,
     * while the grid and listener are set only on the bind that passes the flag check.
     */
    private class H5GamesHolder extends RecyclerView.ViewHolder {
        private RecyclerView h5List;
        private TextView h5Title;
        private LinearLayout moreLayout;
        private TextView moreLabel;
        private H5GamesHolder(View v){
            super(v);
            h5List =v.findViewById(R.id.h5_list);
            h5Title= v.findViewById(R.id.h5_title);
            h5Title.setTypeface(typeface);
            moreLayout= v.findViewById(R.id.more_layout_bottom);
            moreLabel= v.findViewById(R.id.more_label);
            moreLabel.setTypeface(typeface);

        }
    }

    /**
     * Looks up the same view ids as AdBannerHolder. Bind touches the card, image, both overlays,
     * thumbs, title, description and package views; the footer and PVP extra labels only get the
     * typeface.
     */
    private class AdPanelHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private ImageView imageView;
        private LinearLayout textLayout;
        private ImageView thumbView;
        private TextView titleView;
        private TextView descriptionView;
        private TextView footerView;
        private LinearLayout pvpLayout;
        private TextView pvpTitleView;
        private TextView pvpPackageView;
        private TextView pvpExtraView;
        private ImageView pvpThumbView;

        public AdPanelHolder(View v){
            super(v);
            this.cardView = v.findViewById(R.id.cardview);
            this.imageView = v.findViewById(R.id.ad_backgroud);
            textLayout = v.findViewById(R.id.ad_info_lay);
            thumbView = v.findViewById(R.id.detail_small_icon);
            pvpThumbView = v.findViewById(R.id.pvp_detail_small_icon);
            titleView = v.findViewById(R.id.detail_title);
            descriptionView = v.findViewById(R.id.detail_description);
            footerView = v.findViewById(R.id.btn_button);
            titleView.setTypeface(typeface);
            descriptionView.setTypeface(typeface);
            footerView.setTypeface(typeface);
            pvpLayout = v.findViewById(R.id.pvp_ad_info_lay);
            pvpTitleView = v.findViewById(R.id.pvp_detail_title);
            pvpPackageView = v.findViewById(R.id.pvp_detail_package);
            pvpExtraView = v.findViewById(R.id.pvp_action_text);
            pvpTitleView.setTypeface(typeface);
            pvpPackageView.setTypeface(typeface);
            pvpExtraView.setTypeface(typeface);


        }
    }
    /**
     * Built from the shared ad layout; bound only from the adInfo field.
     */
    private class AdBannerHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private ImageView imageView;
        private LinearLayout textLayout;
        private ImageView thumbView;
        private TextView titleView;
        private TextView descriptionView;
        private TextView footerView;
        private LinearLayout pvpLayout;
        private TextView pvpTitleView;
        private TextView pvpPackageView;
        private TextView pvpExtraView;
        private ImageView pvpThumbView;

        public AdBannerHolder(View v){
            super(v);
            this.cardView = v.findViewById(R.id.cardview);
            this.imageView = v.findViewById(R.id.ad_backgroud);
            textLayout = v.findViewById(R.id.ad_info_lay);
            thumbView = v.findViewById(R.id.detail_small_icon);
            pvpThumbView = v.findViewById(R.id.pvp_detail_small_icon);
            titleView = v.findViewById(R.id.detail_title);
            descriptionView = v.findViewById(R.id.detail_description);
            footerView = v.findViewById(R.id.btn_button);
            titleView.setTypeface(typeface);
            descriptionView.setTypeface(typeface);
            footerView.setTypeface(typeface);
            pvpLayout = v.findViewById(R.id.pvp_ad_info_lay);
            pvpTitleView = v.findViewById(R.id.pvp_detail_title);
            pvpPackageView = v.findViewById(R.id.pvp_detail_package);
            pvpExtraView = v.findViewById(R.id.pvp_action_text);
            pvpTitleView.setTypeface(typeface);
            pvpPackageView.setTypeface(typeface);
            pvpExtraView.setTypeface(typeface);
        }

    }

    /**
     * Three outcomes for a direct ad: launch an app already installed, install a downloaded file,
     * or open the detail screen. A null ad does nothing. The mContext parameter hides the field of
     * the same name; callers pass the field's value.
     */
    private void clickZhitouAdinfo(final AdInfo adInfo, final String source, Context mContext) {
        if (adInfo != null) {
            // Launching needs both the ad's install flag and the package named by its url scheme
            // to be present on the device; it then reports the open action with the ad's total
            // size.
            if (adInfo.isInstall() && DeviceUtils.isPackageInstalled(mContext, adInfo.getUrlScheme())) {//已安装
                DeviceUtils.launchAppByPackage(adInfo.getUrlScheme());
                DownloadReporter.reportStage(false, adInfo.getThumbUrl(),DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "",adInfo.getUrl(),DownloadReporter.OPEN_GAME_ACTION, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), source, "click", adInfo.getAll_size(),-1L, -1);
            } else if (adInfo.isDwonloaded() && adInfo.getFile_path() != null
                    && FileUtils.exists(adInfo.getFile_path())) {//已下载未安装找到了本地local安装文件
                // Reached when the ad is marked downloaded and its file path exists; the file is
                // installed through the application context and a click-install action is
                // reported.
                DeviceUtils.installApkFile(HappyApplication.getInstance(), adInfo.getFile_path());
                DownloadReporter.reportStage(false, adInfo.getThumbUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", adInfo.getUrl(), DownloadReporter.CLICK_INSTALL_ACTION, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), source, "click", adInfo.getAll_size(), -1L, -1);
            } else {//都没有，进入详情
                // The ad is neither installed nor installable, so the view click is reported and
                // then the original-app page opens with a EvdaBex built from the ad. That page
                // also receives hasModList -1 and the iamzt extra.
                DownloadReporter.reportStage(false, adInfo.getThumbUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD, DownloadReporter.STAGE_ZERO, "", adInfo.getUrl(), DownloadReporter.CLICK_VIEW_STAGE, 0, adInfo.getUrlScheme(), adInfo.getUrlScheme(), source, "click", adInfo.getAll_size(), -1L, -1);
                EvdaBex hotapp = new EvdaBex();
                hotapp.setAppname(adInfo.getHeadline());
                hotapp.setPackagename(adInfo.getUrlScheme());
                hotapp.setIcon(adInfo.getThumbUrl());
                hotapp.setHasModList(-1);
                // This intent is built directly with the passed context, and the transition below
                // casts it to Activity, so the context given must be an Activity.
                Intent intent = new Intent(mContext, OriginalActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("hotapp", hotapp);
                intent.putExtra("bundle", bundle);
                intent.putExtra("iamzt", true);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_activity_out_two);
            }
        }
    }
    /**
     * adInfo feeds the 10022 banner row; BadInfo is overwritten on every 10058 bind, and panel
     * listeners keep their own copy.
     */
    public AdInfo BadInfo,adInfo;

}

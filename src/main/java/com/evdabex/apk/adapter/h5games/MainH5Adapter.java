/*
 * Builds the mixed home list of H5 games, where each row is an AdInfo whose adapter type (1050 to
 * 1056) picks one holder class and one layout. getItemViewType reads the type from the backing
 * list, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills that holder
 * and attaches click handlers that open other activities and, for game rows, report the click. The
 * played row draws from Toplist, which is filled separately through addTopRecyclePlayedDatas, so
 * that call has to happen before the row binds for the row to show anything. The constructor works
 * out hot_space once from the screen width, and hot-game rows use it for their padding.
 */
package com.evdabex.apk.adapter.h5games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.evdabex.apk.R;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.hmmvp.h5game.view.AllTagsActivity;
import com.evdabex.apk.hmmvp.h5game.view.H5NewListActivity;
import com.evdabex.apk.hmmvp.h5game.view.H5WebViewActivity;

import app.util3.FontUtils;
import app.util3.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

import app.download.stats.DownloadReporter;
import app.stats.FirebaseEventLogger;
import app.stats.ThemeHelper;

/**
 * Takes the list and inflater fields from HappyBaseRecyleAdapter and uses them in every bind and
 * create path. Each list entry's getAdapterType value has to be one of the seven handled types.
 */
public class MainH5Adapter extends HappyBaseRecyleAdapter<AdInfo> {

    /**
     * Kept for starting activities and loading images. Game-row clicks cast it to Activity to set
     * the transition animation, so it has to be an Activity for those clicks to complete.
     */
    private Context mContext;
    /**
     * Stays null until addTopRecyclePlayedDatas is first called, and it is only ever appended to.
     * It is created as an ArrayList, which is what lets the played-row bind cast it to ArrayList.
     */
    private List<AdInfo> Toplist;
    /**
     * Filled only by getItBottomImageSpace, as a quarter of the screen width left after 80dp is
     * taken out.
     */
    private int Imagespace = 0;
    /**
     * Half of the slack between one third of the usable width and a 104dp item. The hot-game bind
     * uses it to centre three cells per row.
     */
    private int hot_space = 0;
    /**
     * Set on the first bind of the played row that finds Toplist non-null and never reset. The
     * inner horizontal list is set up on every bind of that row, so each holder gets the current
     * data.
     */
    private boolean refrush = false;


    /**
     * Computes hot_space here and nowhere else, so HappyApplication.screenWidth must already be
     * set when the adapter is built. A later change in screen width does not update it.
     */
    public MainH5Adapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        getHotGameSpace();
    }


    //获取Top列表
    public void addTopRecyclePlayedDatas(List<AdInfo> addTopRecyclePlayedDatas) {
        // The first call creates the list and copies the items into it. Later calls append, so
        // passing the same items twice shows them twice. A null argument throws from addAll. Items
        // added after the played row has bound appear only when that row binds again.
        if (Toplist == null) {
            Toplist = new ArrayList<>();
            Toplist.addAll(addTopRecyclePlayedDatas);
        } else {
            Toplist.addAll(addTopRecyclePlayedDatas);
        }
    }


    //判断ViewType
    @Override
    public int getItemViewType(int position) {
        // Any adapter type outside 1050 to 1056 becomes -1, and onCreateViewHolder has no case for
        // -1.
        AdInfo adInfo = list.get(position);
        int adapterType = adInfo.getAdapterType();
        if (adapterType == 1050) {
            return 1050;
        } else if (adapterType == 1051) {
            return 1051;
        } else if (adapterType == 1052) {
            return 1052;
        } else if (adapterType == 1053) {
            return 1053;
        } else if (adapterType == 1054) {
            return 1054;
        } else if (adapterType == 1055) {
            return 1055;
        } else if (adapterType == 1056) {
            return 1056;
        }
        return -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with the parent and attachToRoot set to false gives the new view the parent's
        // layout params without adding it yet; RecyclerView attaches it itself.
        switch (i) {
            case 1051:
                return new CategoryTitleViewHolder(inflater.inflate(R.layout.h5_main_item_title, viewGroup, false));
            case 1050:
                return new PlayedViewHolder(inflater.inflate(R.layout.h5_main_item_played, viewGroup, false));
            case 1052:
                return new HotGameViewHolder(inflater.inflate(R.layout.h5_main_item_hot, viewGroup, false));
            case 1053:
                return new NewGameViewHolder(inflater.inflate(R.layout.h5_main_item_new, viewGroup, false));
            case 1054:
                return new TagViewHolder(inflater.inflate(R.layout.h5_main_item_tag, viewGroup, false));
            case 1055:
                return new GameGridViewHolder(inflater.inflate(R.layout.h5_main_item_grid, viewGroup, false));
            case 1056:
                return new BannerViewHolder(inflater.inflate(R.layout.h5_main_item_banner, viewGroup, false));
        }
        return null;
    }


    //热游游戏空间
    private void getHotGameSpace() {
        // Integer pixel maths. At density 3 on a 1080px screen, dip2px(8) is 24, so width is (1080
        // - 24) / 3 = 352. dip2px(104) is 312, so hot_space is (352 - 312) / 2 = 20. When the
        // screen is narrow enough that a third is under 104dp, the result goes negative.
        int width = (HappyApplication.screenWidth - DensityUtil.dip2px(8)) / 3;
        hot_space = (width - DensityUtil.dip2px(104)) / 2;
    }

    private void getItBottomImageSpace() {
        // At density 3 on a 1080px screen this is (1080 - 240) / 4 = 210.
        Imagespace = (HappyApplication.screenWidth - DensityUtil.dip2px(80)) / 4;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Reads the view type again from the position rather than from the holder. The cast in
        // each case relies on onCreateViewHolder having built that same holder class for that
        // type.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1051:
                CategoryTitleViewHolder baseViewHolder = (CategoryTitleViewHolder) viewHolder;
                if (baseViewHolder != null) {
                    AdInfo titleInfo = (AdInfo) list.get(position);
                    baseViewHolder.titleName.setText(titleInfo.getHeadline());
                    // Hides only the arrow. The click listener below is attached either way, so a
                    // row marked no-click still responds to taps on titleLayout.
                    if (titleInfo.getTitleNoClick()) {//是否可以点击
                        baseViewHolder.arrowMore.setVisibility(View.GONE);
                    } else {
                        baseViewHolder.arrowMore.setVisibility(View.VISIBLE);
                    }
                    final String whatTitle = titleInfo.getWhatTitle();
                    // When whatTitle is null, btnMore and tvMore keep whatever visibility the
                    // reused holder last had.
                    if (whatTitle != null) {
                        if ("category".equals(whatTitle)) {//全部Element
                            baseViewHolder.btnMore.setVisibility(View.GONE);
                            baseViewHolder.tvMore.setVisibility(View.GONE);
                        } else {
                            baseViewHolder.btnMore.setVisibility(View.VISIBLE);
                            baseViewHolder.tvMore.setVisibility(View.VISIBLE);
                        }
                    }
                    baseViewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // whatTitle is matched exactly against the three strings below; any
                            // other value makes the tap do nothing. Each Intent is built from the
                            // application context but started through mContext.
                            if (whatTitle != null) {
                                switch (whatTitle) {
                                    case "category"://全部Element
                                        mContext.startActivity(new Intent(HappyApplication.getAppContext(), AllTagsActivity.class));
                                        break;
                                    case "newincoming"://New Incoming
                                        Intent newIntent = new Intent(HappyApplication.getAppContext(), H5NewListActivity.class);
                                        newIntent.putExtra("whatactivity", "newcoming");
                                        mContext.startActivity(newIntent);
                                        break;
                                    case "catrgorytitle":
                                        Intent intent = new Intent(HappyApplication.getAppContext(), AllTagsActivity.class);

                                        // Opens the same AllTagsActivity as the "category" case,
                                        // but adds the tag id of this title row.
                                        intent.putExtra("tagid", titleInfo.getTagId());
                                        mContext.startActivity(intent);
                                        break;
                                }
                            }
                        }
                    });
                }
                break;


            case 1050:
                PlayedViewHolder holder = (PlayedViewHolder) viewHolder;
                // The cast of a null holder yields null, so this check only skips a missing
                // holder. It does not protect against a holder of the wrong type.
                if (holder != null) {
                    final AdInfo ad = (AdInfo) list.get(position);
                    // Runs whenever Toplist exists. If the played row binds before
                    // addTopRecyclePlayedDatas is called, it is retried on the next bind.
                    if (Toplist != null) {
                        refrush = true;
                        // Each bind builds a new layout manager and a new RecyclePlayedAdapter, so
                        // the inner list always shows the full current Toplist. The setup is not
                        // repeated per item.
                        LinearLayoutManager manager0 = new LinearLayoutManager(HappyApplication.getAppContext());
                        manager0.setOrientation(RecyclerView.HORIZONTAL);
                        holder.playedList.setLayoutManager(manager0);
                        // Nested scrolling is turned off so that vertical drags over the
                        // horizontal strip scroll the outer list.
                        holder.playedList.setNestedScrollingEnabled(false);
                        holder.playedList.setFocusable(false);
                        RecyclePlayedAdapter adapter = new RecyclePlayedAdapter(mContext);
                        holder.playedList.setAdapter(adapter);
                        // The cast is valid only because addTopRecyclePlayedDatas creates Toplist
                        // as an ArrayList. Replacing that list type would throw ClassCastException
                        // here.
                        adapter.addDataList((ArrayList<AdInfo>) Toplist, true);
                        adapter.notifyDataSetChanged();
                        holder.playedLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the same list activity as the "newincoming" title but with
                                // "played" as the whatactivity extra.
                                Intent intent = new Intent(HappyApplication.getAppContext(), H5NewListActivity.class);
                                intent.putExtra("whatactivity", "played");
                                mContext.startActivity(intent);
                            }
                        });
                    }
                }
                break;

            case 1052:
                HotGameViewHolder hotGameViewHolder = (HotGameViewHolder) viewHolder;
                final AdInfo itembeanHot = (AdInfo) list.get(position);
                // Unlike the title and played cases, this reads the item before checking the
                // holder.
                if (itembeanHot != null && hotGameViewHolder != null) {
                    ImageLoader2.loadImage(mContext, itembeanHot.getThumbUrl(), hotGameViewHolder.icon);
                    hotGameViewHolder.title.setText(itembeanHot.getHeadline());
                    // Appends " players" directly to the weekly hit value, with no number
                    // formatting or plural handling.
                    hotGameViewHolder.hits.setText(itembeanHot.getWeeklyHits() + " players");
                    hotGameViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The item goes into a Bundle as the "game_info" parcelable, nested
                            // under the "bundle" extra. H5WebViewActivity is expected to read it
                            // from there.
                            Intent intent = new Intent(HappyApplication.getAppContext(), H5WebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("game_info", itembeanHot);
                            intent.putExtra("bundle", bundle);
                            mContext.startActivity(intent);
                            if (mContext != null)
                                ((Activity) mContext).overridePendingTransition(R.anim.activity_open_enter_h5game, R.anim.activity_open_exit);
                            // Reports the click as stage three, with the game URL, bundle id and
                            // "hot_home" as the source tag. This runs after startActivity returns.
                            DownloadReporter.reportStage(false, null, DownloadReporter.LOG_TYPE_STAGE_THREE, -1, "",
                                    itembeanHot.getGameUrl(), "click_enter", 0, itembeanHot.getBundleId(),
                                    "", "hot_home", "", -1L, -1L, -1);
                        }
                    });
                    // The column comes from getChildPosition() % 3. Each branch gives left plus
                    // right padding of 2 * hot_space, so all three cells keep the same content
                    // width. With hot_space 20 and 12dp = 36px, the padding is 36/4 in column 0,
                    // 20/20 in column 1 and 4/36 in column 2. Columns 0 and 1 get 8dp bottom
                    // padding and column 2 gets none. A negative child position gives a negative
                    // remainder and falls to the column-0 branch.
                    if (itembeanHot.getChildPosition() % 3 == 2) {
                        hotGameViewHolder.itemLayout.setPadding(2 * hot_space - DensityUtil.dip2px(12), 0, DensityUtil.dip2px(12), 0);
                    } else if (itembeanHot.getChildPosition() % 3 == 1) {
                        hotGameViewHolder.itemLayout.setPadding(hot_space, 0, hot_space, DensityUtil.dip2px(8));
                    } else {
                        hotGameViewHolder.itemLayout.setPadding(DensityUtil.dip2px(12), 0, 2 * hot_space - DensityUtil.dip2px(12), DensityUtil.dip2px(8));
                    }
                    // Values 0 to 8 each pass their own theme attribute to ThemeHelper, together
                    // with the same h5_hot_bg drawable. Any other value sets nothing, so the
                    // reused holder keeps its previous background.
                    switch (itembeanHot.getcorBgNum()) {
                        case 0:
                            hotGameViewHolder.background.setBackgroundResource(ThemeHelper.resolveThemeResourceId(mContext,
                                    R.attr.h5_hot_bg_0, R.drawable.h5_hot_bg));
                            break;
                        case 1:
                            hotGameViewHolder.background.setBackgroundResource(ThemeHelper.resolveThemeResourceId(mContext,
                                    R.attr.h5_hot_bg_1, R.drawable.h5_hot_bg));
                            break;
                        case 2:
                            hotGameViewHolder.background.setBackgroundResource(ThemeHelper.resolveThemeResourceId(mContext,
                                    R.attr.h5_hot_bg_2, R.drawable.h5_hot_bg));
                            break;
                        case 3:
                            hotGameViewHolder.background.setBackgroundResource(ThemeHelper.resolveThemeResourceId(mContext,
                                    R.attr.h5_hot_bg_3, R.drawable.h5_hot_bg));
                            break;
                        case 4:
                            hotGameViewHolder.background.setBackgroundResource(ThemeHelper.resolveThemeResourceId(mContext,
                                    R.attr.h5_hot_bg_4, R.drawable.h5_hot_bg));
                            break;
                        case 5:
                            hotGameViewHolder.background.setBackgroundResource(ThemeHelper.resolveThemeResourceId(mContext,
                                    R.attr.h5_hot_bg_5, R.drawable.h5_hot_bg));
                            break;
                        case 6:
                            hotGameViewHolder.background.setBackgroundResource(ThemeHelper.resolveThemeResourceId(mContext,
                                    R.attr.h5_hot_bg_6, R.drawable.h5_hot_bg));
                            break;
                        case 7:
                            hotGameViewHolder.background.setBackgroundResource(ThemeHelper.resolveThemeResourceId(mContext,
                                    R.attr.h5_hot_bg_7, R.drawable.h5_hot_bg));
                            break;
                        case 8:
                            hotGameViewHolder.background.setBackgroundResource(ThemeHelper.resolveThemeResourceId(mContext,
                                    R.attr.h5_hot_bg_8, R.drawable.h5_hot_bg));
                            break;
                        default:
                            break;
                    }
                }
                break;

            case 1053:
                NewGameViewHolder newGameViewHolder = (NewGameViewHolder) viewHolder;
                if (newGameViewHolder != null) {
                    // The item is read only after the holder is known to be non-null, but the item
                    // itself is not null-checked before its getters are called.
                    final AdInfo itembeanNew = (AdInfo) list.get(position);
                    ImageLoader2.loadImage(mContext, itembeanNew.getThumbUrl(), newGameViewHolder.icon);
                    newGameViewHolder.title.setText(itembeanNew.getHeadline());
                    // Uses " people played" where the hot and grid rows use " players".
                    newGameViewHolder.hits.setText(itembeanNew.getWeeklyHits() + " people played");
                    // A single listener is shared by the whole row and the play button, so both
                    // open the game the same way and report with the "new_home" tag.
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HappyApplication.getAppContext(), H5WebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("game_info", itembeanNew);
                            intent.putExtra("bundle", bundle);
                            mContext.startActivity(intent);
                            if (mContext != null)
                                ((Activity) mContext).overridePendingTransition(R.anim.activity_open_enter_h5game, R.anim.activity_open_exit);
                            DownloadReporter.reportStage(false, null, DownloadReporter.LOG_TYPE_STAGE_THREE, -1,
                                    "", itembeanNew.getGameUrl(), "click_enter", 0,
                                    itembeanNew.getBundleId(), "", "new_home", "", -1L, -1L, -1);
                        }
                    };

                    newGameViewHolder.itemLayout.setOnClickListener(onClickListener);
                    newGameViewHolder.playButton.setOnClickListener(onClickListener);
                }
                break;

            case 1054:
                TagViewHolder tagViewHolder = (TagViewHolder) viewHolder;
                final AdInfo itembeanTag = (AdInfo) list.get(position);
                // A null item or null holder skips the whole bind, leaving the reused views
                // unchanged.
                if (itembeanTag != null && tagViewHolder != null) {
                    tagViewHolder.tagName.setText(itembeanTag.getTagNmae());
                    tagViewHolder.tagCount.setText(itembeanTag.getTagCount());
                    // Exactly one view of each text pair and of each arrow pair is visible: the
                    // block pair when getIsShowBlock is true, the normal pair otherwise.
                    if (itembeanTag.getIsShowBlock()) {
                        tagViewHolder.blockText.setVisibility(View.VISIBLE);
                        tagViewHolder.normalText.setVisibility(View.GONE);
                        tagViewHolder.normalArrow.setVisibility(View.GONE);
                        tagViewHolder.blockArrow.setVisibility(View.VISIBLE);
                    } else {
                        tagViewHolder.blockText.setVisibility(View.GONE);
                        tagViewHolder.normalText.setVisibility(View.VISIBLE);
                        tagViewHolder.normalArrow.setVisibility(View.VISIBLE);
                        tagViewHolder.blockArrow.setVisibility(View.GONE);
                    }
                    tagViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens AllTagsActivity filtered by this tag's id, then logs the click
                            // with the tag name. Logging runs after startActivity returns.
                            Intent intent = new Intent(HappyApplication.getAppContext(), AllTagsActivity.class);
                            intent.putExtra("tagid", itembeanTag.getTagId());
                            mContext.startActivity(intent);
                            FirebaseEventLogger.logH5CategoryClick(itembeanTag.getTagNmae());
                        }
                    });
                }
                break;

            case 1055:
                GameGridViewHolder gameGridViewHolder = (GameGridViewHolder) viewHolder;
                final AdInfo itembeanGrid = (AdInfo) list.get(position);
                // Same fill and click path as the hot row, but without the column padding or the
                // background switch, and it reports with "category_home" as the source.
                if (itembeanGrid != null && gameGridViewHolder != null) {
                    ImageLoader2.loadImage(mContext, itembeanGrid.getThumbUrl(), gameGridViewHolder.icon);
                    gameGridViewHolder.title.setText(itembeanGrid.getHeadline());
                    gameGridViewHolder.hits.setText(itembeanGrid.getWeeklyHits() + " players");
                    gameGridViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HappyApplication.getAppContext(), H5WebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("game_info", itembeanGrid);
                            intent.putExtra("bundle", bundle);
                            mContext.startActivity(intent);
                            if (mContext != null)
                                ((Activity) mContext).overridePendingTransition(R.anim.activity_open_enter_h5game, R.anim.activity_open_exit);
                            DownloadReporter.reportStage(false, null, DownloadReporter.LOG_TYPE_STAGE_THREE, -1, "",
                                    itembeanGrid.getGameUrl(), "click_enter", 0,
                                    itembeanGrid.getBundleId(), "", "category_home", "", -1L, -1L, -1);
                        }
                    });
                }
                break;

            case 1056:
                BannerViewHolder bannerViewHolder = (BannerViewHolder) viewHolder;
                // The home list's banner row carries only its position; its ad is the one HomeAdLoader keeps app-wide.
                final AdInfo itembeanBanner = "home_bottom_one".equals(list.get(position).getBannerGgPosition()) && HappyApplication.getInstance().homeBottomAdInfo != null
                        ? HappyApplication.getInstance().homeBottomAdInfo : (AdInfo) list.get(position);
                // itembeanBanner is the app-wide homeBottomAdInfo only when this entry's banner
                // position is "home_bottom_one" and that field is set; otherwise it is the list
                // entry. Display, click payload and report all use the chosen ad.
                if (itembeanBanner != null && bannerViewHolder != null) {
                    // The small icon goes through loadIcon and the large picture through
                    // loadBanner, unlike the other rows, which use loadImage.
                    ImageLoader2.loadIcon(mContext, itembeanBanner.getThumbUrl(), bannerViewHolder.icon);
                    bannerViewHolder.title.setText(itembeanBanner.getHeadline());
                    bannerViewHolder.hits.setText(itembeanBanner.getWeeklyHits() + " players");
                    ImageLoader2.loadBanner(mContext, itembeanBanner.getImgUrl(), bannerViewHolder.bannerImage);
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HappyApplication.getAppContext(), H5WebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("game_info", itembeanBanner);
                            intent.putExtra("bundle", bundle);
                            mContext.startActivity(intent);
                            if (mContext != null)
                                ((Activity) mContext).overridePendingTransition(R.anim.activity_open_enter_h5game, R.anim.activity_open_exit);
                            // Reports as stage seven instead of three, and passes the ad's own
                            // banner position as the source in place of a fixed tag.
                            DownloadReporter.reportStage(false, null, DownloadReporter.LOG_TYPE_STAGE_SEVEN, -1, "",
                                    itembeanBanner.getGameUrl(), "click_enter", 0, itembeanBanner.getBundleId(),
                                    "", itembeanBanner.getBannerGgPosition(), "", -1L, -1L, -1);
                        }
                    };
                    bannerViewHolder.itemLayout.setOnClickListener(onClickListener);
                }
                break;
        }
    }


    //CategoryTitle
    private class CategoryTitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleName;
        private FrameLayout titleLayout;
        private ImageView arrowMore; //点击箭头
        private TextView btnMore;//点击
        private TextView tvMore;//点击


        /**
         * All views are looked up once per holder, so binds only set content. The bold typeface is
         * applied here because it does not depend on the item.
         */
        CategoryTitleViewHolder(View itemView) {
            super(itemView);
            titleLayout = itemView.findViewById(2131296644);
            titleName = itemView.findViewById(2131296827);
            titleName.setTypeface(FontUtils.loadRobotoTypeface(), Typeface.BOLD);
            arrowMore = itemView.findViewById(2131296857);
            btnMore = itemView.findViewById(2131297599);
            tvMore = itemView.findViewById(2131297600);
        }
    }

    //Played
    private class PlayedViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout playedLayout;
        private RecyclerView playedList;

        /**
         * Only the header layout and the horizontal list are held; the list's layout manager and
         * adapter are set up at bind time.
         */
        public PlayedViewHolder(View view) {
            super(view);
            playedLayout = view.findViewById(2131296574);
            playedList = view.findViewById(2131297361);
        }
    }

    //Game
    private class HotGameViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout background;
        private FrameLayout itemLayout;
        private ImageView icon;
        private TextView title;
        private TextView hits;

        /**
         * The background view is separate from itemLayout. Padding goes on itemLayout, while the
         * colour switch changes the background.
         */
        HotGameViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(2131296982);
            itemLayout = itemView.findViewById(2131296817);
            icon = itemView.findViewById(2131296353);
            title = itemView.findViewById(R.id.title);
            hits = itemView.findViewById(2131297336);
        }
    }

    //New
    private class NewGameViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout itemLayout;
        private ImageView icon;
        private TextView title;
        private TextView hits;
        private Button playButton;

        /**
         * Keeps a reference to the play button so the bind can give it the same listener as the
         * row.
         */
        NewGameViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(2131296820);
            icon = itemView.findViewById(2131296353);
            title = itemView.findViewById(2131296355);
            hits = itemView.findViewById(2131297334);
            playButton = itemView.findViewById(2131296383);
        }
    }

    //Tag
    private class TagViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout itemLayout;
        private TextView tagName;
        private TextView tagCount;
        private TextView blockText;
        private TextView normalText;
        private TextView normalArrow;
        private TextView blockArrow;

        /**
         * Holds both the block and normal variants of the label text and of the arrow. The bind
         * toggles their visibility instead of changing any text.
         */
        TagViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(2131296636);
            tagName = itemView.findViewById(2131296408);
            tagCount = itemView.findViewById(2131296476);
            blockText = itemView.findViewById(2131297738);
            normalText = itemView.findViewById(2131297739);
            normalArrow = itemView.findViewById(2131297300);
            blockArrow = itemView.findViewById(2131297301);
        }
    }

    //Grid
    private class GameGridViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout itemLayout;
        private ImageView icon;
        private TextView title;
        private TextView hits;

        /**
         * Holds the same four views as the hot holder, without the separate background view.
         */
        GameGridViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(2131296819);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(2131297245);
            hits = itemView.findViewById(2131297334);
        }
    }

    //Banner
    private class BannerViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout itemLayout;
        private ImageView bannerImage;
        private ImageView icon;
        private TextView title;
        private TextView hits;

        /**
         * The banner size is fixed when the holder is created, not at bind time. This relies on
         * the layout params that inflating with a parent supplies.
         */
        BannerViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(2131296666);
            bannerImage = itemView.findViewById(2131296720);
            icon = itemView.findViewById(2131296861);
            title = itemView.findViewById(2131296723);
            hits = itemView.findViewById(2131296721);
            // 16:9 banner across the screen width
            ViewGroup.LayoutParams params = bannerImage.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The division happens before the multiply, so the result is truncated to a multiple
            // of 9. On a 1080px screen at density 3 this gives (1080 - 24) / 16 * 9 = 66 * 9 =
            // 594. The width is MATCH_PARENT, while the height is based on the screen width minus
            // 8dp.
            params.height = (HappyApplication.screenWidth - DensityUtil.dip2px(8)) / 16 * 9;
            bannerImage.setLayoutParams(params);
        }
    }


}

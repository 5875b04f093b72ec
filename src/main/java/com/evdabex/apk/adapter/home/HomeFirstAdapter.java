/*
 * Binds the home feed's list of EvdaBex rows to eight kinds of RecyclerView rows: recommended app
 * cards, a header menu of shortcuts, plain app rows, an auto-scrolling carousel, a bottom
 * single-image ad, section titles, a banner ad and game image cards. getItemViewType maps each
 * row's stored type number to a view type, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it and sets click listeners that start other screens with Intents. Ad
 * content does not come from the row list but from shared fields on HappyApplication
 * (carouselList, bottomAds, updatedTopAds, bannerAd) and from DmcaStore.dmcaList. Adapter-level
 * flags make carousel setup and some show-event reports happen at most once per adapter instance.
 */
package com.evdabex.apk.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.bean.Category;
import com.evdabex.apk.bean.DmcaBean;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.customview.AutoscrollTextview;
import com.evdabex.apk.hmmvp.allfunction.allrequesrupload.AllRequestUploadActivity;
import com.evdabex.apk.hmmvp.allfunction.appcontent.APPMainActivity;
import com.evdabex.apk.hmmvp.allfunction.caretorylist.CaretoryListActivity;
import com.evdabex.apk.hmmvp.allfunction.home.FeatureListActivity;
import com.evdabex.apk.hmmvp.allfunction.home.HomeCommunityActivity;
import com.evdabex.apk.hmmvp.h5game.view.H5WebViewActivity;
import com.evdabex.apk.hmmvp.h5game.view.MainH5Activity;
import com.evdabex.apk.hmmvp.pvp.PvpActivity;
import com.evdabex.apk.hmmvp.request.upload.view.ExclusizeListAppActivity;

import app.stats.FirebaseEventLogger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import common.DmcaStore;

import java.util.ArrayList;

import org.xutils.common.util.DensityUtil;

import pl.pzienowicz.autoscrollviewpager.AutoScrollViewPager;

import app.download.stats.DownloadReporter;
import app.util3.DeviceUtils;

import app.util3.FileUtils;
import app.util3.FontUtils;
import app.util3.ImageLoader2;
import app.util3.NetworkUtil;

/**
 * Feed adapter; the row list and the inflater come from HappyBaseRecyleAdapter, and every holder
 * class below is an inner class so it can share the typeface, context and activity.
 */
public class HomeFirstAdapter extends HappyBaseRecyleAdapter<EvdaBex> {
    /**
     * Activity used for transition animations, permission requests, the carousel's pager adapter
     * and some launches; the transition calls check it for null first.
     */
    Activity activity;

    /**
     * Becomes true once a carousel row has been configured and is never reset in this class, so
     * later binds of a carousel row leave the pager as it is.
     */
    private boolean startPlay = false;

    //精品推荐
    private final static int ITEM_TYPE_RECOMMEND = 1000;
    // 头部标题按钮部分
    private final static int ITEM_TYPE_HEADMENU = 10010;
    //精彩推荐图片、视频
    private final static int ITEM_TYPE_OPENIMAGE_VIDEO = 10043;
    //精彩推荐，轮播图
    private final static int ITEM_TYPE_CAROUSEL = 10030;
    //普通应用
    private final static int ITEM_TYPE_APP = 10042;
    //普通应用的显示Item的section title 的bean
    private final static int ITEM_TYPE_SECTION = 10020;
    //最底部推荐的单一图片
    private final static int ITEM_TYPE_SINGLE_IMAGE = 10031;
    //zt 广告
    private final static int ITEM_TYPE_ZTG = 10060;

    /**
     * Context used for starting screens, loading images and reading resources; the game-card
     * transitions and AdClickListener cast it to Activity.
     */
    Context mContext;
    /**
     * Flipped on the first bind of the bottom image ad, which limits that ad's show report to one
     * per adapter.
     */
    private boolean showBottom;//下面热门推荐页面还有没有
    private boolean showUpdated;//下面热门更新的页面有没有
    private boolean showRecycle;//轮播有没有
    /**
     * Set on the first bind of an updated-top ad whose link type is "2", so that ad's show event
     * is reported only once per adapter.
     */
    private boolean updateShow;//上面更新处有没有

    /**
     * Shared typeface loaded once in the constructor and applied to text views as each holder is
     * created.
     */
    private Typeface typeface;
    /**
     * 4dp converted to pixels, e.g. 12px at density 3; used as the top gap between plain app rows.
     */
    private int px_4;

    /**
     * Loads the typeface and converts 4dp to pixels once here, so every holder reuses the results
     * instead of computing them per row.
     */
    public HomeFirstAdapter(Context context, Activity activity) {
        super(context);
        mContext = context;
        this.activity = activity;
        typeface = FontUtils.loadRobotoTypeface();
        px_4 = DensityUtil.dip2px(4f);
    }

    /**
     * Because each view-type constant equals the stored number it matches, a known type comes back
     * unchanged, e.g. 10042 gives ITEM_TYPE_APP, and any other value gives -1.
     */
    @Override
    public int getItemViewType(int position) {
        int type = list.get(position).getType();
        if (type == 1000) {
            return ITEM_TYPE_RECOMMEND;
        } else if (type == 10043) {
            return ITEM_TYPE_OPENIMAGE_VIDEO;
        } else if (type == 10030) {
            return ITEM_TYPE_CAROUSEL;
        } else if (type == 10031) {
            return ITEM_TYPE_SINGLE_IMAGE;
        } else if (type == 10042) {
            return ITEM_TYPE_APP;
        } else if (type == 10020) {
            return ITEM_TYPE_SECTION;
        } else if (type == 10010) {
            return ITEM_TYPE_HEADMENU;
        } else if (type == 10060) {
            return ITEM_TYPE_ZTG;
        } else
            return -1;
    }


    /**
     * Holder for recommended-app cards; the shared typeface is applied to name, rating and price
     * once at creation, so binds do not repeat it.
     */
    private class RecommendHolder extends RecyclerView.ViewHolder {
        private FrameLayout root;
        private TextView name;
        private TextView rating;
        private ImageView icon;
        private TextView price;
        private TextView recommendTag;
        private TextView priceTag;

        public RecommendHolder(View view) {
            super(view);
            root = view.findViewById(R.id.root);
            name = (TextView) view.findViewById(R.id.name);
            rating = view.findViewById(R.id.rating);
            icon = (ImageView) view.findViewById(R.id.icon);
            price = view.findViewById(R.id.price);
            recommendTag = view.findViewById(R.id.recommend_tag);
            priceTag = view.findViewById(R.id.price_tag);
            name.setTypeface(typeface);
            rating.setTypeface(typeface);
            price.setTypeface(typeface);
        }
    }


    /**
     * Holder for a plain app row, also reused to show an updated-top ad; in onBindViewHolder
     * badgeFrame forwards its taps to root.
     */
    private class AppItemHolder extends RecyclerView.ViewHolder {
        private FrameLayout root;
        private ImageView icon;
        private TextView name;
        private TextView modInfo;
        private TextView rating;
        private FrameLayout badgeFrame;
        private LinearLayout tagLayout;

        public AppItemHolder(View view) {
            super(view);
            root = view.findViewById(R.id.app_root);
            icon = (ImageView) view.findViewById(R.id.app_icon);
            name = (TextView) view.findViewById(R.id.app_name);
            modInfo = (TextView) view.findViewById(R.id.mod_info);
            rating = view.findViewById(R.id.app_rating);
            badgeFrame = view.findViewById(R.id.badge_frame);
            tagLayout = view.findViewById(R.id.tag_layout);
            name.setTypeface(typeface);
            modInfo.setTypeface(typeface);
            rating.setTypeface(typeface);
        }
    }


    /**
     * Holder for the carousel; the pager and indicator dots are configured in onBindViewHolder
     * only on the first bind that finds carousel data.
     */
    private class CarouselHolder extends RecyclerView.ViewHolder {
        private AutoScrollViewPager pager;
        private LinearLayout indicatorContainer;
        private FrameLayout frameTop;
        private FrameLayout frameBottom;

        CarouselHolder(View view) {
            super(view);
            pager = view.findViewById(R.id.vp);
            indicatorContainer = view.findViewById(R.id.ll_point_container);
            frameTop = view.findViewById(R.id.frame_top);
            frameBottom = view.findViewById(R.id.frame_bottom);
        }
    }


    /**
     * Holder for the banner ad row, whose image height is set to a 16:9 ratio of the screen width.
     */
    private class AdBannerHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;
        private ImageView image;
        private TextView title;

        AdBannerHolder(View view) {
            super(view);
            image = view.findViewById(R.id.banner_image);
            container = view.findViewById(R.id.frame);
            title = view.findViewById(R.id.banner_title);
            // Any exception here, such as the image having no layout params yet, is swallowed and
            // the inflated layout's size stays.
            try {
                ViewGroup.LayoutParams params = image.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Screen width minus 8dp, divided by 16 and multiplied by 9 in integer math: with
                // a 1080px screen at density 3 this is (1080 - 24) / 16 * 9 = 594px. The division
                // truncates first, so a 1000px screen at density 2 gives 984 / 16 = 61, then
                // 549px.
                params.height = (HappyApplication.screenWidth - DensityUtil.dip2px(8)) / 16 * 9;
                image.setLayoutParams(params);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Holder for game image cards showing a thumbnail, icon, headline, player count and a bold
     * description over a tinted banner background.
     */
    private class GameItemHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private ImageView icon;
        private TextView headline;
        private TextView hitCount;
        private TextView description;
        private ImageView bannerBackground;
        private LinearLayout bannerContainer;
        private FrameLayout frame;

        GameItemHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            icon = view.findViewById(R.id.game_icon);
            headline = view.findViewById(R.id.headline);
            hitCount = view.findViewById(R.id.hit_count);
            description = view.findViewById(R.id.description);
            description.setTypeface(typeface, Typeface.BOLD);
            bannerBackground = view.findViewById(R.id.banner_background);
            bannerContainer = view.findViewById(R.id.banner_container);
            frame = view.findViewById(R.id.game_frame);
        }
    }

    /**
     * Holder for the bottom single-image ad, sized with the same 16:9 formula as AdBannerHolder.
     */
    private class SingleImageHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private FrameLayout container;

        SingleImageHolder(View view) {
            super(view);
            image = view.findViewById(R.id.v_image);
            container = view.findViewById(R.id.single_frame);
            ViewGroup.LayoutParams params = image.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = (HappyApplication.screenWidth - DensityUtil.dip2px(8)) / 16 * 9;
            image.setLayoutParams(params);
        }
    }


    /**
     * Holder for a section title row with free, paid and quick-game badges that the bind toggles
     * per section.
     */
    private class SectionHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;
        private TextView title;
        private TextView freeBadge;
        private TextView paidBadge;
        private TextView quickGameBadge;
        private Drawable defaultBackground;

        SectionHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            title.setTypeface(typeface, Typeface.BOLD);
            container = view.findViewById(R.id.section_frame);
            // Keeps the layout's original background so a recycled row can switch back from white
            // to it for the "quickgames" section.
            defaultBackground = container.getBackground();
            freeBadge = view.findViewById(R.id.free_badge);
            paidBadge = view.findViewById(R.id.paid_badge);
            quickGameBadge = view.findViewById(R.id.quick_game_badge);
        }
    }


    /**
     * Holder for the header menu: eight shortcut layouts whose text is set bold here, plus a
     * scrolling strip of DMCA notice titles.
     */
    private class HeaderMenuHolder extends RecyclerView.ViewHolder {
        private LinearLayout h5Layout;
        private TextView h5Text;
        private LinearLayout allRequestLayout;
        private TextView allRequestText;
        private LinearLayout offlineLayout;
        private TextView offlineText;
        private LinearLayout allUploadLayout;
        private TextView allUploadText;
        private LinearLayout singlePlayerLayout;
        private TextView singlePlayerText;
        private LinearLayout communityLayout;
        private TextView communityText;
        private TextView paidText;
        private LinearLayout paidLayout;
        private LinearLayout exclusiveLayout;
        private TextView exclusiveText;
        private ImageView iconImage;
        private String iconUrl;


        private LinearLayout dmcaLayout;
        private AutoscrollTextview dmcaScroller;

        HeaderMenuHolder(View view) {
            super(view);
            dmcaScroller = view.findViewById(R.id.dmca_scroller);
            dmcaLayout = view.findViewById(R.id.dmca_layout);
            // The notice strip is shown only when DmcaStore holds at least one entry, and it is
            // built when the holder is created, so entries added later are not picked up by an
            // existing holder.
            if (DmcaStore.dmcaList != null && DmcaStore.dmcaList.size() > 0) {
                dmcaLayout.setVisibility(View.VISIBLE);
                try {
                    ArrayList<String> stringList = new ArrayList<>();//要滚动的文字列表
                    // Titles are copied in list order, so a scroller index is also an index into
                    // DmcaStore.dmcaList, which both click handlers below rely on.
                    for (int i = 0; i < DmcaStore.dmcaList.size(); i++) {
                        stringList.add(DmcaStore.dmcaList.get(i).getTitle());
                    }
                    dmcaScroller.setTextStyle(12, 0, mContext.getResources().getColor(R.color.colorAssist));
                    dmcaScroller.setTextStillTime(3000);//每条公告停留3秒
                    dmcaScroller.setTextList(stringList);
                    dmcaScroller.setAnimTime(300);//动画时间/毫秒
                    dmcaScroller.startAutoScroll();
                    // Tapping the strip opens the link of the title currently shown through an
                    // ACTION_VIEW intent. An index out of range, a bad link or no activity to
                    // handle it throws, and the exception is swallowed so the tap does nothing.
                    dmcaLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int position = dmcaScroller.getCurrentId();
                            try {
                                DmcaBean dmcaBean = DmcaStore.dmcaList.get(position);
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(dmcaBean.getLink_url());
                                intent.setData(content_url);
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    });
                    // Same lookup as the strip listener, but using the index the scroller reports
                    // for the tapped item.
                    dmcaScroller.setOnItemClickListener(new AutoscrollTextview.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            try {
                                DmcaBean dmcaBean = DmcaStore.dmcaList.get(position);
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(dmcaBean.getLink_url());
                                intent.setData(content_url);
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (Exception e) {
                }
            } else {
                // With no notices the strip is removed from layout entirely.
                dmcaLayout.setVisibility(View.GONE);
            }
            h5Layout = view.findViewById(R.id.home_h5_layout);
            h5Text = view.findViewById(R.id.h5_txt);
            allRequestLayout = view.findViewById(R.id.home_request_layout);
            allRequestText = view.findViewById(R.id.request_txt);
            offlineLayout = view.findViewById(R.id.home_offline_layout);
            offlineText = view.findViewById(R.id.offline_txt);
            allUploadLayout = view.findViewById(R.id.home_allupload_layout);
            allUploadText = view.findViewById(R.id.upload_txt);
            singlePlayerLayout = view.findViewById(R.id.home_singleplayer_layout);
            singlePlayerText = view.findViewById(R.id.singleplayer_txt);
            communityLayout = view.findViewById(R.id.home_community_layout);
            communityText = view.findViewById(R.id.community_txt);
            paidText = view.findViewById(R.id.paid_txt);
            paidLayout = view.findViewById(R.id.home_paid_layout);
            // Every shortcut label uses the shared typeface in bold.
            h5Text.setTypeface(typeface,Typeface.BOLD);
            allRequestText.setTypeface(typeface,Typeface.BOLD);
            offlineText.setTypeface(typeface,Typeface.BOLD);
            allUploadText.setTypeface(typeface,Typeface.BOLD);
            singlePlayerText.setTypeface(typeface,Typeface.BOLD);
            communityText.setTypeface(typeface,Typeface.BOLD);
            paidText.setTypeface(typeface,Typeface.BOLD);
            exclusiveLayout = view.findViewById(R.id.home_exclusive_layout);
            exclusiveText = view.findViewById(R.id.exclusive_txt);
            exclusiveText.setTypeface(typeface,Typeface.BOLD);
            iconImage = view.findViewById(R.id.icon1);
            ImageLoader2.loadImage(activity, iconUrl, iconImage);
        }
    }

    /**
     * Inflates each layout with attachToRoot false, as RecyclerView requires, so the parent's
     * layout params are applied; a view type not listed here gets null.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_RECOMMEND) {
            return new RecommendHolder(inflater.inflate(R.layout.item_list_recommend, parent, false));
        } else if (viewType == ITEM_TYPE_HEADMENU) {
            return new HeaderMenuHolder(inflater.inflate(R.layout.home_header_button, parent, false));
        } else if (viewType == ITEM_TYPE_APP) {
            return new AppItemHolder(inflater.inflate(R.layout.home_app_layout_item, parent, false));

        } else if (viewType == ITEM_TYPE_CAROUSEL) {
            return new CarouselHolder(inflater.inflate(R.layout.item_search_recommends, parent, false));
        } else if (viewType == ITEM_TYPE_SINGLE_IMAGE) {
            return new SingleImageHolder(inflater.inflate(R.layout.item_home_single_image, parent, false));
        } else if (viewType == ITEM_TYPE_SECTION) {
            return new SectionHolder(inflater.inflate(R.layout.item_feature_section, parent, false));
        } else if (viewType == ITEM_TYPE_ZTG) {
            return new AdBannerHolder(inflater.inflate(R.layout.banner_ad_view, parent, false));
        } else if (viewType == ITEM_TYPE_OPENIMAGE_VIDEO) {
            return new GameItemHolder(inflater.inflate(R.layout.item_list_recommend_imgvideo, parent, false));
        } else return null;

    }


    /**
     * Re-derives the view type from the position and casts the holder to the matching class.
     * Holders are recycled, so each branch has to set every view state it can change, or a
     * previous row's state shows through.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        if (type == ITEM_TYPE_RECOMMEND) {
            RecommendHolder holder1 = (RecommendHolder) holder;
            if (holder1 != null) {
                final EvdaBex app = list.get(position);
                // Visibility is set in both directions because the holder may have shown a
                // different row before.
                if (app.getShowRecommendSixDp()) {
                    holder1.recommendTag.setVisibility(View.VISIBLE);
                } else {
                    holder1.recommendTag.setVisibility(View.GONE);
                }
                // The price tag starts hidden and is shown again only when a struck-through price
                // is displayed.
                holder1.priceTag.setVisibility(View.GONE);
                holder1.name.setText(app.getAppname());
                holder1.rating.setText(app.getRating());
                // Non-empty mod info wins over price, and setFlags(0) clears any strike-through
                // left by a recycled row. Otherwise a non-null price gets a "$" prefix unless
                // empty, e.g. "2.99" becomes "$2.99", and is drawn struck through. When both are
                // missing nothing is written to the price view.
                if (app.getMod_info() != null && !"".equals(app.getMod_info())) {
                    holder1.price.setText(app.getMod_info());
                    holder1.price.getPaint().setFlags(0);
                } else {
                    String price = app.getPrice();
                    if (price != null) {
                        if (!"".equals(price)) {
                            price = "$" + price;
                        }
                        holder1.price.setText(price);
                        holder1.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        holder1.priceTag.setVisibility(View.VISIBLE);
                    }
                }
                ImageLoader2.loadIcon(mContext, app.getIcon(), holder1.icon);
                // Opens the app detail screen with this row's EvdaBex parcelled into a "bundle"
                // Bundle under "hotapp".
                holder1.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, APPMainActivity.class);
                        // For rows with isIamZhiTou, the intent carries "iamzt" true and the row
                        // object itself is set to hasModList -1 before being parcelled, so the
                        // list item keeps that value afterwards.
                        if (app.isIamZhiTou()) {
                            intent.putExtra("iamzt", true);
                            app.setHasModList(-1);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("hotapp", app);
                        intent.putExtra("bundle", bundle);
                        mContext.startActivity(intent);
                        if (activity != null) {
                            activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                        }
                    }
                });
            }

        } else if (type == ITEM_TYPE_HEADMENU) {
            // One listener serves all eight header shortcuts, choosing the target screen by the
            // tapped view's id; it is rebuilt on every bind.
            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int viewId = view.getId();
                        // The H5 shortcut opens the mini-game screen with no extras.
                        if (viewId == R.id.home_h5_layout) {
                            Intent intent = new Intent(HappyApplication.getInstance(), MainH5Activity.class);
                            mContext.startActivity(intent);
                            if (activity != null) {
                                activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                            }
                        } else if (viewId == R.id.home_community_layout) {
                            Intent intent1;
                            intent1 = new Intent(HappyApplication.getInstance(), HomeCommunityActivity.class);
                            activity.startActivity(intent1);
                            if (activity != null) {
                                activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                            }
                        } else if (viewId == R.id.home_offline_layout) {
                            // Offline and Single Player open the same category list screen,
                            // differing only in the title and url id of the Category passed under
                            // "what_caretory".
                            Intent intent2 = new Intent(HappyApplication.getInstance(), CaretoryListActivity.class);
                            Category category = new Category();
                            category.setTitle("Offline");
                            category.setUrl_id("offline");
                            intent2.putExtra("what_caretory", category);
                            mContext.startActivity(intent2);
                            if (activity != null) {
                                activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                            }
                        } else if (viewId == R.id.home_singleplayer_layout) {
                            Intent intent3 = new Intent(HappyApplication.getInstance(), CaretoryListActivity.class);
                            Category category3 = new Category();
                            category3.setTitle("Single Player");
                            category3.setUrl_id("single-player");
                            intent3.putExtra("what_caretory", category3);
                            mContext.startActivity(intent3);
                            if (activity != null) {
                                activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                            }
                        } else if (viewId == R.id.home_allupload_layout) {
                            // Upload and request lists share AllRequestUploadActivity; the
                            // "uploadorupload" extra, "allupload" or "allrequest", selects which
                            // list it shows.
                            Intent intent4 = new Intent(HappyApplication.getInstance(), AllRequestUploadActivity.class);
                            intent4.putExtra("uploadorupload", "allupload");
                            activity.startActivity(intent4);
                            if (activity != null) {
                                activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                            }
                        } else if (viewId == R.id.home_request_layout) {
                            Intent intent5 = new Intent(HappyApplication.getInstance(), AllRequestUploadActivity.class);
                            intent5.putExtra("uploadorupload", "allrequest");
                            activity.startActivity(intent5);
                            if (activity != null) {
                                activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                            }

                        } else if (viewId == R.id.home_paid_layout) {
                            // Builds the same Category as a tap on the "paidforfree" section:
                            // localized title, url id "paid", type "cat".
                            Category category1 = new Category();
                            category1.setTitle(mContext.getResources().getString(R.string.happy_paid));
                            category1.setUrl_id("paid");
                            category1.setType("cat");
                            Intent intent6 = new Intent(HappyApplication.getInstance(), CaretoryListActivity.class);
                            intent6.putExtra("what_caretory", category1);
                            mContext.startActivity(intent6);
                            if (activity != null) {
                                activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                            }

                        } else if (viewId == R.id.home_exclusive_layout) {
                            // The exclusive shortcut opens its list with no extras.
                            Intent e_intent = new Intent(HappyApplication.getInstance(), ExclusizeListAppActivity.class);
                            mContext.startActivity(e_intent);
                            if (activity != null) {
                                activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                            }

                    }
                }
            };
            // All eight layouts get the same listener, which dispatches on view id.
            HeaderMenuHolder holder1 = (HeaderMenuHolder) holder;

            if (holder1 != null) {
                holder1.h5Layout.setOnClickListener(onClickListener);
                holder1.allRequestLayout.setOnClickListener(onClickListener);
                holder1.offlineLayout.setOnClickListener(onClickListener);
                holder1.allUploadLayout.setOnClickListener(onClickListener);
                holder1.singlePlayerLayout.setOnClickListener(onClickListener);
                holder1.communityLayout.setOnClickListener(onClickListener);
                holder1.paidLayout.setOnClickListener(onClickListener);
                holder1.exclusiveLayout.setOnClickListener(onClickListener);
            }


        } else if (type == ITEM_TYPE_OPENIMAGE_VIDEO) {
            GameItemHolder holder1 = (GameItemHolder) holder;
            if (holder1 != null) {
                final EvdaBex app = list.get(position);
                // The icon view shows the thumb URL, while the larger thumbnail view gets the
                // image URL further down.
                ImageLoader2.loadIcon(mContext, app.getThumbUrl(), holder1.icon);
                holder1.headline.setText(app.getHeadline());
                // The hit count is shown with a suffix, e.g. "120 players".
                holder1.hitCount.setText(app.getHitNum() + " players");
                holder1.description.setText(app.getDescription());
                // Only the thumbnail is clickable. Ad type "3" goes to the PvP screen and any
                // other type to the web game screen; each path copies its own subset of fields
                // into a new AdInfo, so a field the target screen needs must be added to that
                // path's copy block.
                holder1.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("3".equals(app.getAdType())) {
                            // Logs the entry under source "feature_bottom_pvp" before the screen
                            // opens.
                            DownloadReporter.reportStage(false, app.getImgUrl(), DownloadReporter.LOG_TYPE_STAGE_SEVEN, -1, "",
                                    app.getGameUrl(), "click_enter", 0, app.getBundleId(), "",
                                    "feature_bottom_pvp", "",
                                    -1L, -1L, -1);
                            int isLogin = 0;
                            if (HappyApplication.isLoggedIn()) {
                                isLogin = 1;
                            }
                            // The PvP screen receives headline, thumb, bundle id, game url, screen
                            // type, ad type and image url under "pvp_game_info", plus isLogin as 1
                            // or 0.
                            AdInfo feathurData = new AdInfo();
                            feathurData.setHeadline(app.getHeadline());
                            feathurData.setThumbUrl(app.getThumbUrl());
                            feathurData.setBundleId(app.getBundleId());
                            feathurData.setGameUrl(app.getGameUrl());
                            feathurData.setGameScreenType(app.getGameScreenType());
                            feathurData.setAdType(app.getAdType());
                            feathurData.setImgUrl(app.getImgUrl());
                            Intent intent = new Intent(HappyApplication.getInstance(), PvpActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("pvp_game_info", feathurData);
                            intent.putExtra("bundle", bundle);
                            intent.putExtra("isLogin", isLogin);
                            mContext.startActivity(intent);
                            if (mContext != null) {
                                ((Activity) mContext).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                            }

                        } else {

                            // The web game copy also carries description, rating count, played
                            // time and related tags, and it goes under "game_info" instead.
                            AdInfo feathurData = new AdInfo();
                            feathurData.setBundleId(app.getBundleId());
                            feathurData.setHeadline(app.getHeadline());
                            feathurData.setDescription(app.getDescription());
                            feathurData.setImgUrl(app.getImgUrl());
                            feathurData.setThumbUrl(app.getThumbUrl());
                            feathurData.setRatingnums(app.getRatingnums());
                            feathurData.setAdType(app.getAdType());
                            feathurData.setGameUrl(app.getGameUrl());
                            feathurData.setGameScreenType(app.getGameScreenType());
                            feathurData.setPlayedTime(app.getPlayedTime());
                            feathurData.setRelatedTags(app.getRelatedTags());

                            Intent intent = new Intent(HappyApplication.getInstance(), H5WebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("game_info", feathurData);
                            intent.putExtra("bundle", bundle);
                            mContext.startActivity(intent);
                            // Web games use their own enter animation with the usual exit
                            // animation.
                            if (mContext != null) {
                                ((Activity) mContext).overridePendingTransition(R.anim.activity_open_enter_h5game, R.anim.activity_open_exit);
                            }
                        }
                    }
                });


                // Image loading errors are only printed, leaving the thumbnail as it was.
                try {
                    if (mContext != null) {
                        // 6dp in pixels from the system display metrics, e.g. 18px at density 3;
                        // only the two top corners are rounded.
                        int dp = (int) (6 * Resources.getSystem().getDisplayMetrics().density);
                        GranularRoundedCorners transformationTop = new GranularRoundedCorners(dp, dp, 0, 0);


                        // Center crop runs before rounding, so the corners are cut from the final
                        // cropped image.
                        MultiTransformation multiTransformation = new MultiTransformation<>(new CenterCrop(), transformationTop);
                        Glide.with(mContext).load(app.getImgUrl()).placeholder(R.drawable.defaultimg).apply(RequestOptions.bitmapTransform(multiTransformation))
                        .into(holder1.thumbnail);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                try {
                    // Color.parseColor throws on a null or malformed string; the filter is then
                    // cleared, so a recycled card does not keep the previous row's tint.
                    holder1.bannerBackground.setColorFilter(Color.parseColor(app.getbannerBgColler()));
                } catch (Exception e) {
                    holder1.bannerBackground.clearColorFilter();
                }

            }
        } else if (type == ITEM_TYPE_CAROUSEL) {
            // The carousel row's own data is only null-checked; its slides come from
            // HappyApplication.carouselList.
            CarouselHolder holder1 = (CarouselHolder) holder;
            EvdaBex feathurData = list.get(position);
            if (feathurData != null && holder1 != null) {
                // Until setup has happened every part of the carousel is hidden, so the row shows
                // nothing while carouselList is null or empty. frameTop is never made visible
                // again in this branch.
                if (!startPlay) {
                    holder1.frameBottom.setVisibility(View.GONE);
                    holder1.frameTop.setVisibility(View.GONE);
                    holder1.indicatorContainer.setVisibility(View.GONE);
                    holder1.pager.setVisibility(View.GONE);
                }

                // the carousel is set up only once, as soon as its data is available
                if (!startPlay && HappyApplication.getInstance().carouselList != null && HappyApplication.getInstance().carouselList.size() != 0) {
                    // Set before configuring, so this block runs for only one holder, even if the
                    // row is bound again later.
                    startPlay = true;
                    holder1.frameBottom.setVisibility(View.VISIBLE);
                    holder1.indicatorContainer.setVisibility(View.VISIBLE);
                    holder1.pager.setVisibility(View.VISIBLE);
                    if (!showRecycle) {
                        showRecycle = true;
                    }
                    if (HappyApplication.getInstance().carouselList.size() == 1) {
                        holder1.pager.stopAutoScroll();
                    }
                    ViewGroup.LayoutParams layoutParams = holder1.pager.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Same 16:9 height formula as the banner, e.g. 594px for a 1080px screen at
                    // density 3.
                    layoutParams.height = (HappyApplication.screenWidth - (int) DensityUtil.dip2px(8)) / 16 * 9;
                    holder1.pager.setLayoutParams(layoutParams);
                    // Pages come from a GridviewAdapter created with activity for both of its
                    // arguments.
                    holder1.pager.setAdapter(new GridviewAdapter(activity, activity));
                    // Pages advance every 5000 ms to the right and wrap at the ends; page
                    // animation is slowed by a factor of 5, and scrolling stops while the pager is
                    // touched.
                    holder1.pager.setInterval(5000);
                    holder1.pager.setDirection(AutoScrollViewPager.Direction.RIGHT);
                    holder1.pager.setCycle(true);
                    holder1.pager.setScrollDurationFactor(5);
                    holder1.pager.setBorderAnimation(true);
                    holder1.pager.setStopScrollWhenTouch(true);
                    // Old dots are cleared before getIndicator adds one per slide, keeping the dot
                    // count equal to the carouselList size.
                    holder1.indicatorContainer.removeAllViews();
                    getIndicator(holder1);
                    holder1.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            try {
                                // The page position can exceed the slide count, so it is taken
                                // modulo the size. With 3 slides, page 4 enables dot 1 and
                                // disables dot 0; page 3 enables dot 0, and since 0 - 1 is below
                                // zero, dot 2 is disabled. A missing dot throws and is ignored.
                                holder1.indicatorContainer.getChildAt(position % HappyApplication.getInstance().carouselList.size()).setEnabled(true);
                                int lastPosition = (position % HappyApplication.getInstance().carouselList.size()) - 1;
                                if (lastPosition < 0) {
                                    lastPosition = HappyApplication.getInstance().carouselList.size() - 1;
                                }
                                holder1.indicatorContainer.getChildAt(lastPosition)
                                        .setEnabled(false);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });

                    // Starts auto-scrolling once every setting above is in place.
                    holder1.pager.startAutoScroll();
                }
            }
        } else if (type == ITEM_TYPE_SINGLE_IMAGE) {
            EvdaBex feathurData = list.get(position);
            SingleImageHolder holder1 = (SingleImageHolder) holder;
            if (feathurData != null && holder1 != null) {
                // The frame is hidden and the image shown on every bind; only the first entry of
                // bottomAds is displayed.
                holder1.container.setVisibility(View.GONE);
                holder1.image.setVisibility(View.VISIBLE);
                if (HappyApplication.getInstance().bottomAds != null && HappyApplication.getInstance().bottomAds.size() > 0) {
                    final AdInfo ad = HappyApplication.getInstance().bottomAds.get(0);
                    ImageLoader2.loadBanner(mContext, ad.getImgUrl(), holder1.image);
                    // The show event is reported once per adapter and only for a type "2" ad with
                    // link type "2" whose link is not "h5_list"; showBottom turns true on the
                    // first bind with any ad, whichever branch is taken.
                    if (!showBottom) {
                        if ("2".equals(ad.getAdType()) && !"h5_list".equals(ad.getlinkUrl())) {
                            if ("2".equals(ad.getlinkUrlType())) {
                                DownloadReporter.reportStage(false, ad.getThumbUrl(), DownloadReporter.LOG_TYPE_STAGE_FOUR, DownloadReporter.STAGE_ZERO, "", ad.getUrl(), DownloadReporter.SHOW_ACTION,
                                        0, ad.getUrlScheme(), ad.getUrlScheme(),
                                        "feature_bottom", "show", -1L, -1L, -1);

                            }

                        }
                        showBottom = true;
                    }
                    // The tap action depends on ad type: "3" opens the PvP screen, "2" opens the
                    // mini-game screen or a browser, and any other type goes through the
                    // permission-gated install/open flow.
                    if ("3".equals(ad.getAdType())) {
                        holder1.image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Logs the entry under source "feature_pvp_baooton_banner", then
                                // passes the ad itself, not a copy, to the PvP screen.
                                DownloadReporter.reportStage(false, ad.getImgUrl(), DownloadReporter.LOG_TYPE_STAGE_SEVEN,
                                        -1, "", ad.getGameUrl(), "click_enter", 0, ad.getBundleId(), "",
                                        "feature_pvp_baooton_banner",
                                        "", -1L, -1L, -1);

                                int isLogin = 0;
                                if (HappyApplication.isLoggedIn()) {
                                    isLogin = 1;
                                }
                                Intent intent = new Intent(HappyApplication.getInstance(), PvpActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("pvp_game_info", ad);
                                intent.putExtra("bundle", bundle);
                                intent.putExtra("isLogin", isLogin);
                                mContext.startActivity(intent);
                                if (activity != null) {
                                    activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                                }
                            }
                        });
                    } else if ("2".equals(ad.getAdType())) {
                        holder1.image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A link of "h5_list" opens the mini-game screen and logs an
                                // enter_minigame event with source "home". Otherwise only link
                                // type "2" does anything: it opens the link in a browser and
                                // reports a click.
                                if ("h5_list".equals(ad.getlinkUrl())) {
                                    FirebaseEventLogger.logEventWithValue("enter_minigame", "source", "home");
                                    Intent intent = new Intent(HappyApplication.getInstance(), MainH5Activity.class);//H5网页
                                    activity.startActivity(intent);
                                } else {
                                    if ("2".equals(ad.getlinkUrlType())) {
                                        DeviceUtils.openUrlInBrowser(activity, ad.getlinkUrl());
                                        DownloadReporter.reportStage(false, ad.getThumbUrl(), DownloadReporter.LOG_TYPE_STAGE_FOUR, DownloadReporter.STAGE_ZERO, "", ad.getUrl(), DownloadReporter.CLICK_VIEW_ACTION,
                                                0, ad.getUrlScheme(), ad.getUrlScheme(),
                                                "feature_bottom", "click", -1L, -1L, -1);
                                    }
                                }

                            }
                        });
                    } else {
                        holder1.image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // With permission the flow runs at once; without it the same steps
                                // run from onGranted, whose copy starts no transition animations
                                // but reaches the same screens.
                                if (NetworkUtil.hasPermission(HappyApplication.getInstance())) {
                                    if (ad != null) {
                                        // One event is reported per tap, chosen in order:
                                        // OPEN_GAME_ACTION if the ad says it is installed, else
                                        // CLICK_INSTALL_ACTION if downloaded, else
                                        // CLICK_VIEW_STAGE, each with the ad's total size.
                                        if (ad.isInstall()) {
                                            DownloadReporter.reportStage(false, ad.getImgUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                    DownloadReporter.STAGE_ZERO, "", ad.getUrl(), DownloadReporter.OPEN_GAME_ACTION, 0, ad.getUrlScheme(), ad.getUrlScheme(),
                                                    "feature_bottom", "click", ad.getAll_size(), -1L, -1);
                                        } else if (ad.isDwonloaded()) {
                                            DownloadReporter.reportStage(false, ad.getImgUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                    DownloadReporter.STAGE_ZERO, "", ad.getUrl(), DownloadReporter.CLICK_INSTALL_ACTION, 0, ad.getUrlScheme(), ad.getUrlScheme(),
                                                    "feature_bottom", "click", ad.getAll_size(), -1L, -1);
                                        } else {
                                            DownloadReporter.reportStage(false, ad.getImgUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                    DownloadReporter.STAGE_ZERO, "", ad.getUrl(), DownloadReporter.CLICK_VIEW_STAGE,
                                                    0, ad.getUrlScheme(), ad.getUrlScheme(),
                                                    "feature_bottom", "click",
                                                    ad.getAll_size(), -1L, -1);
                                        }
                                        // The isInstall flag alone is not enough; the package must
                                        // also be present on the device, or the tap falls through
                                        // to the download checks.
                                        if (ad.isInstall() && DeviceUtils.isPackageInstalled(mContext, ad.getUrlScheme())) {
                                            // The detail page gets a minimal EvdaBex built from
                                            // the ad: name, package and icon. It has hasModList
                                            // set to -1 and the "iamzt" flag.
                                            EvdaBex appInfo = new EvdaBex();
                                            appInfo.setAppname(ad.getHeadline());
                                            appInfo.setPackagename(ad.getUrlScheme());
                                            appInfo.setIcon(ad.getThumbUrl());
                                            appInfo.setHasModList(-1);
                                            Intent intent = new Intent(mContext, APPMainActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("hotapp", appInfo);
                                            intent.putExtra("bundle", bundle);
                                            intent.putExtra("iamzt", true);

                                            mContext.startActivity(intent);
                                            if (activity != null) {
                                                activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                                            }
                                            // After the detail screen is started, the app itself
                                            // is launched by its package name.
                                            DeviceUtils.launchAppByPackage(ad.getUrlScheme());
                                        } else if (ad.isDwonloaded()) {
                                            // A downloaded ad installs from its file only when the
                                            // path is set and the file exists; otherwise the
                                            // detail screen opens instead.
                                            if (ad.getFile_path()!=null && FileUtils.exists(ad.getFile_path())){
                                                DeviceUtils.installApkFile(HappyApplication.getInstance(), ad.getFile_path());
                                            } else {
                                                EvdaBex appInfo = new EvdaBex();
                                                appInfo.setAppname(ad.getHeadline());
                                                appInfo.setPackagename(ad.getUrlScheme());
                                                appInfo.setIcon(ad.getThumbUrl());
                                                appInfo.setHasModList(-1);
                                                Intent intent = new Intent(mContext, APPMainActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putParcelable("hotapp", appInfo);
                                                intent.putExtra("bundle", bundle);
                                                intent.putExtra("iamzt", true);
                                                mContext.startActivity(intent);
                                                if (activity != null) {
                                                    activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                                                }
                                            }
                                        } else {
                                            // Neither installed nor downloaded: the detail screen
                                            // opens with the same minimal EvdaBex.
                                            EvdaBex appInfo = new EvdaBex();
                                            appInfo.setAppname(ad.getHeadline());
                                            appInfo.setPackagename(ad.getUrlScheme());
                                            appInfo.setIcon(ad.getThumbUrl());
                                            appInfo.setHasModList(-1);
                                            Intent intent = new Intent(mContext, APPMainActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("hotapp", appInfo);
                                            intent.putExtra("bundle", bundle);
                                            intent.putExtra("iamzt", true);
                                            mContext.startActivity(intent);
                                            if (activity != null) {
                                                activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                                            }
                                        }
                                    }
                                } else {
                                    // onGranted repeats the reporting and routing above, with the
                                    // downloaded and file-exists checks merged into one condition.
                                    NetworkUtil.requestPermission(activity, new NetworkUtil.LoginCallback() {
                                        @Override
                                        public void onGranted() {
                                            if (ad != null) {
                                                if (ad.isInstall()) {
                                                    DownloadReporter.reportStage(false, ad.getImgUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                            DownloadReporter.STAGE_ZERO, "", ad.getUrl(), DownloadReporter.OPEN_GAME_ACTION, 0,
                                                            ad.getUrlScheme(), ad.getUrlScheme(),
                                                            "feature_bottom", "click", ad.getAll_size(), -1L, -1);
                                                } else if (ad.isDwonloaded()) {
                                                    DownloadReporter.reportStage(false, ad.getImgUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                            DownloadReporter.STAGE_ZERO, "", ad.getUrl(), DownloadReporter.CLICK_INSTALL_ACTION, 0,
                                                            ad.getUrlScheme(), ad.getUrlScheme(),
                                                            "feature_bottom", "click", ad.getAll_size(), -1L, -1);
                                                } else {
                                                    DownloadReporter.reportStage(false, ad.getImgUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                            DownloadReporter.STAGE_ZERO, "", ad.getUrl(), DownloadReporter.CLICK_VIEW_STAGE, 0,
                                                            ad.getUrlScheme(), ad.getUrlScheme(),
                                                            "feature_bottom", "click",
                                                            ad.getAll_size(), -1L, -1);
                                                }
                                                if (ad.isInstall() && DeviceUtils.isPackageInstalled(mContext, ad.getUrlScheme())) {
                                                    EvdaBex appInfo = new EvdaBex();
                                                    appInfo.setAppname(ad.getHeadline());
                                                    appInfo.setPackagename(ad.getUrlScheme());
                                                    appInfo.setIcon(ad.getThumbUrl());
                                                    appInfo.setHasModList(-1);
                                                    Intent intent = new Intent(mContext, APPMainActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putParcelable("hotapp", appInfo);
                                                    intent.putExtra("bundle", bundle);
                                                    intent.putExtra("iamzt", true);
                                                    mContext.startActivity(intent);
                                                    DeviceUtils.launchAppByPackage(ad.getUrlScheme());
                                                } else if (ad.isDwonloaded() && ad.getFile_path()!=null && FileUtils.exists(ad.getFile_path())) {
                                                    DeviceUtils.installApkFile(HappyApplication.getInstance(), ad.getFile_path());
                                                } else {
                                                    EvdaBex appInfo = new EvdaBex();
                                                    appInfo.setAppname(ad.getHeadline());
                                                    appInfo.setPackagename(ad.getUrlScheme());
                                                    appInfo.setIcon(ad.getThumbUrl());
                                                    appInfo.setHasModList(-1);
                                                    Intent intent = new Intent(mContext, APPMainActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putParcelable("hotapp", appInfo);
                                                    intent.putExtra("bundle", bundle);
                                                    intent.putExtra("iamzt", true);
                                                    mContext.startActivity(intent);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
        } else if (type == ITEM_TYPE_APP) {
            final AppItemHolder holder1 = (AppItemHolder) holder;
            if (holder1 != null) {
                final EvdaBex app = list.get(position);
                // Rows flagged isZtgG show the updatedTopAds entry at the row's ztPosition in
                // place of the row's own data. An index out of range or any other exception in
                // this block is swallowed, leaving the holder as it was.
                if (app.isZtgG() && HappyApplication.getInstance().updatedTopAds != null) {
                    try {
                        final AdInfo ad = HappyApplication.getInstance().updatedTopAds.get(app.getZtPosition());
                        if (ad != null) {
                            if (!showUpdated) {
                                showUpdated = true;
                            }
                            // Only the first bound ad with link type "2" reports a show event for
                            // the whole adapter; later binds and other link types report nothing.
                            if (!updateShow && "2".equals(ad.getlinkUrlType())) {
                                updateShow = true;
                                DownloadReporter.reportStage(false, ad.getThumbUrl(), DownloadReporter.LOG_TYPE_STAGE_FOUR, DownloadReporter.STAGE_ZERO, "", ad.getUrl(), DownloadReporter.SHOW_ACTION,
                                        0, ad.getUrlScheme(), ad.getUrlScheme(),
                                        "feature_updatedtop", "show",
                                        -1L, -1L, -1);
                            }

                            ImageLoader2.loadIcon(mContext, ad.getThumbUrl(), holder1.icon);
                            holder1.name.setText(ad.getHeadline());

                            // Ads hide the tag layout and blank the rating and, when there is no
                            // description, the mod info; the plain-app branch sets these views
                            // again, so both branches must keep writing them.
                            holder1.tagLayout.setVisibility(View.GONE);
                            holder1.rating.setText("");
                            if (ad.getDescription() != null) {
                                holder1.modInfo.setText(ad.getDescription());
                            } else {
                                holder1.modInfo.setText("");
                            }
                            // Taps on the badge are forwarded to root, so both views run the same
                            // listener.
                            holder1.badgeFrame.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    holder1.root.performClick();
                                }
                            });
                            holder1.root.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Link type "2" opens the link in a browser and reports a
                                    // click; any other link type runs the same permission-gated
                                    // install/open flow as the bottom ad, reported under
                                    // "feature_updatedtop".
                                    if ("2".equals(ad.getlinkUrlType())) {
                                        DeviceUtils.openUrlInBrowser(activity, ad.getlinkUrl());
                                        DownloadReporter.reportStage(false, ad.getThumbUrl(), DownloadReporter.LOG_TYPE_STAGE_FOUR, DownloadReporter.STAGE_ZERO, "", ad.getUrl(), DownloadReporter.CLICK_VIEW_ACTION,
                                                0, ad.getUrlScheme(), ad.getUrlScheme(),
                                                "feature_updatedtop", "click",
                                                -1L, -1L, -1);
                                    } else {
                                        if (NetworkUtil.hasPermission(HappyApplication.getInstance())) {
                                            if (ad != null) {
                                                if (ad.isInstall()) {
                                                    DownloadReporter.reportStage(false, ad.getImgUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                            DownloadReporter.STAGE_ZERO, "", ad.getUrl(), DownloadReporter.OPEN_GAME_ACTION, 0,
                                                            ad.getUrlScheme(), ad.getUrlScheme(),
                                                            "feature_updatedtop", "click", ad.getAll_size(), -1L, -1);
                                                } else if (ad.isDwonloaded()) {
                                                    DownloadReporter.reportStage(false, ad.getImgUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                            DownloadReporter.STAGE_ZERO, "", ad.getUrl(), DownloadReporter.CLICK_INSTALL_ACTION, 0,
                                                            ad.getUrlScheme(), ad.getUrlScheme(),
                                                            "feature_updatedtop", "click", ad.getAll_size(), -1L, -1);
                                                } else {
                                                    DownloadReporter.reportStage(false, ad.getImgUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                            DownloadReporter.STAGE_ZERO, "", ad.getUrl(), DownloadReporter.CLICK_VIEW_STAGE, 0,
                                                            ad.getUrlScheme(), ad.getUrlScheme(),
                                                            "feature_updatedtop", "click", ad.getAll_size(), -1L, -1);
                                                }
                                                // Same routing as the bottom ad: open the installed
                                                // app after its detail screen, install a downloaded
                                                // file that exists, or fall back to the detail
                                                // screen.
                                                if (ad.isInstall() && DeviceUtils.isPackageInstalled(mContext, ad.getUrlScheme())) {
                                                    EvdaBex appInfo = new EvdaBex();
                                                    appInfo.setAppname(ad.getHeadline());
                                                    appInfo.setPackagename(ad.getUrlScheme());
                                                    appInfo.setIcon(ad.getThumbUrl());
                                                    appInfo.setHasModList(-1);
                                                    Intent intent = new Intent(mContext, APPMainActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putParcelable("hotapp", appInfo);
                                                    intent.putExtra("bundle", bundle);
                                                    intent.putExtra("iamzt", true);
                                                    mContext.startActivity(intent);
                                                    if (activity != null) {
                                                        activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                                                    }
                                                    DeviceUtils.launchAppByPackage(ad.getUrlScheme());
                                                } else if (ad.isDwonloaded()) {
                                                    if (ad.getFile_path()!=null && FileUtils.exists(ad.getFile_path())) {
                                                        DeviceUtils.installApkFile(HappyApplication.getInstance(), ad.getFile_path());
                                                    } else {
                                                        EvdaBex appInfo = new EvdaBex();
                                                        appInfo.setAppname(ad.getHeadline());
                                                        appInfo.setPackagename(ad.getUrlScheme());
                                                        appInfo.setIcon(ad.getThumbUrl());
                                                        appInfo.setHasModList(-1);
                                                        Intent intent = new Intent(mContext, APPMainActivity.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putParcelable("hotapp", appInfo);
                                                        intent.putExtra("bundle", bundle);
                                                        intent.putExtra("iamzt", true);
                                                        mContext.startActivity(intent);
                                                        if (activity != null) {
                                                            activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                                                        }
                                                    }
                                                } else {
                                                    EvdaBex appInfo = new EvdaBex();
                                                    appInfo.setAppname(ad.getHeadline());
                                                    appInfo.setPackagename(ad.getUrlScheme());
                                                    appInfo.setIcon(ad.getThumbUrl());
                                                    appInfo.setHasModList(-1);
                                                    Intent intent = new Intent(mContext, APPMainActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putParcelable("hotapp", appInfo);
                                                    intent.putExtra("bundle", bundle);
                                                    intent.putExtra("iamzt", true);
                                                    mContext.startActivity(intent);
                                                    if (activity != null) {
                                                        activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                                                    }
                                                }
                                            }
                                        } else {
                                            // Deferred copy of the flow above that runs once
                                            // permission is granted, without transition
                                            // animations.
                                            NetworkUtil.requestPermission(activity, new NetworkUtil.LoginCallback() {
                                                @Override
                                                public void onGranted() {
                                                    if (ad != null) {
                                                        if (ad.isInstall()) {
                                                            DownloadReporter.reportStage(false, ad.getImgUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                                    DownloadReporter.STAGE_ZERO, "", ad.getUrl(), DownloadReporter.OPEN_GAME_ACTION, 0,
                                                                    ad.getUrlScheme(), ad.getUrlScheme(),
                                                                    "feature_updatedtop", "click", ad.getAll_size(), -1L, -1);
                                                        } else if (ad.isDwonloaded()) {
                                                            DownloadReporter.reportStage(false, ad.getImgUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                                    DownloadReporter.STAGE_ZERO, "", ad.getUrl(), DownloadReporter.CLICK_INSTALL_ACTION, 0, ad.getUrlScheme(), ad.getUrlScheme(),
                                                                    "feature_updatedtop", "click", ad.getAll_size(), -1L, -1);
                                                        } else {
                                                            DownloadReporter.reportStage(false, ad.getImgUrl(), DownloadReporter.LOG_TYPE_DOWNLOAD,
                                                                    DownloadReporter.STAGE_ZERO, "",
                                                                    ad.getUrl(), DownloadReporter.CLICK_VIEW_STAGE, 0,
                                                                    ad.getUrlScheme(), ad.getUrlScheme(),
                                                                    "feature_updatedtop", "click",
                                                                    ad.getAll_size(), -1L, -1);
                                                        }
                                                        if (ad.isInstall() && DeviceUtils.isPackageInstalled(mContext, ad.getUrlScheme())) {
                                                            EvdaBex appInfo = new EvdaBex();
                                                            appInfo.setAppname(ad.getHeadline());
                                                            appInfo.setPackagename(ad.getUrlScheme());
                                                            appInfo.setIcon(ad.getThumbUrl());
                                                            appInfo.setHasModList(-1);
                                                            Intent intent = new Intent(mContext, APPMainActivity.class);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putParcelable("hotapp", appInfo);
                                                            intent.putExtra("bundle", bundle);
                                                            intent.putExtra("iamzt", true);
                                                            mContext.startActivity(intent);
                                                            DeviceUtils.launchAppByPackage(ad.getUrlScheme());
                                                        } else if (ad.isDwonloaded() && ad.getFile_path()!=null && FileUtils.exists(ad.getFile_path())) {
                                                            DeviceUtils.installApkFile(HappyApplication.getInstance(), ad.getFile_path());
                                                        } else {
                                                            EvdaBex appInfo = new EvdaBex();
                                                            appInfo.setAppname(ad.getHeadline());
                                                            appInfo.setPackagename(ad.getUrlScheme());
                                                            appInfo.setIcon(ad.getThumbUrl());
                                                            appInfo.setHasModList(-1);
                                                            Intent intent = new Intent(mContext, APPMainActivity.class);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putParcelable("hotapp", appInfo);
                                                            intent.putExtra("bundle", bundle);
                                                            intent.putExtra("iamzt", true);
                                                            mContext.startActivity(intent);
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // The app's rating is shown only on this branch. mod_info is set when it is
                    // non-null and cleared otherwise.
                    holder1.tagLayout.setVisibility(View.VISIBLE);
                    // Name, rating and icon come from the row itself here, not from an ad.
                    holder1.name.setText(app.getAppname());
                    holder1.rating.setText(app.getRating());
                    if (app.getMod_info() != null) {
                        holder1.modInfo.setText(app.getMod_info());
                    } else {
                        holder1.modInfo.setText("");
                    }
                    ImageLoader2.loadIcon(mContext, app.getIcon(), holder1.icon);
                    holder1.badgeFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder1.root.performClick();
                        }
                    });
                    // Same detail-screen launch as the recommended card, including the hasModList
                    // -1 change to the row for isIamZhiTou rows.
                    holder1.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, APPMainActivity.class);
                            if (app.isIamZhiTou()) {
                                intent.putExtra("iamzt", true);
                                app.setHasModList(-1);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("hotapp", app);
                            intent.putExtra("bundle", bundle);
                            mContext.startActivity(intent);
                            if (activity != null) {
                                activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                            }
                        }
                    });
                }
                // Spacing between app rows: position 0 is left as it is, the last row gets no top
                // margin, a row after an item of type 1001 gets none, and any other row gets px_4,
                // e.g. 12px at density 3.
                if (position != 0) {
                    if (list.size() == 1) {
                        setMargins(holder1.root, 0, px_4, 0, 0);
                    } else if (position == list.size() - 1) {
                        setMargins(holder1.root, 0, 0, 0, 0);
                    } else {
                        EvdaBex preAppInfo =  list.get(position - 1);
                        // A null previous item leaves the margin unchanged.
                        if (preAppInfo != null) {
                            if (preAppInfo.getType() != 1001) {
                                setMargins(holder1.root, 0, px_4, 0, 0);
                            } else {
                                setMargins(holder1.root, 0, 0, 0, 0);
                            }
                        }
                    }
                }
            }
        } else if (type == ITEM_TYPE_SECTION) {
            final SectionHolder holder1 = (SectionHolder) holder;
            if (holder1 != null) {
                final EvdaBex app = list.get(position);
                // The section title comes from the row's typetitle, while test_des picks badges,
                // background and tap target.
                holder1.title.setText(app.getTypetitle());
                // Every section gets the white1 background except "quickgames", which restores the
                // layout's saved background.
                if (!"quickgames".equals(app.getTest_des())) {
                    holder1.container.setBackgroundResource(R.color.white1);
                } else {
                    holder1.container.setBackground(holder1.defaultBackground);
                }
                // Exactly one of the free and paid badges is visible; quick games also show their
                // own badge.
                if ("paidforfree".equals(app.getTest_des())) {
                    holder1.paidBadge.setVisibility(View.VISIBLE);
                    holder1.freeBadge.setVisibility(View.GONE);
                } else {
                    holder1.paidBadge.setVisibility(View.GONE);
                    holder1.freeBadge.setVisibility(View.VISIBLE);
                }
                if ("quickgames".equals(app.getTest_des())) {
                    holder1.quickGameBadge.setVisibility(View.VISIBLE);
                } else {
                    holder1.quickGameBadge.setVisibility(View.GONE);
                }
                holder1.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first three cases open FeatureListActivity with a list code in
                        // "whatlistActivity" (10046, 10045, 10044), and an unmatched value does
                        // nothing. A switch on a null String throws NullPointerException, so
                        // test_des must be set for a tap to work.
                        String test_des = app.getTest_des();
                        switch (test_des) {
                            case "lastedupdated": {//最新更新
                                Intent intent = new Intent(HappyApplication.getInstance(), FeatureListActivity.class);
                                intent.putExtra("whatlistActivity", 10046);
                                mContext.startActivity(intent);
                            }
                            break;
                            case "popularin24": {//24小时热门
                                Intent intent = new Intent(HappyApplication.getInstance(), FeatureListActivity.class);
                                intent.putExtra("whatlistActivity", 10045);
                                mContext.startActivity(intent);
                            }
                            break;
                            case "editpick": {//精彩推荐
                                Intent intent = new Intent(HappyApplication.getInstance(), FeatureListActivity.class);
                                intent.putExtra("whatlistActivity", 10044);
                                mContext.startActivity(intent);
                            }
                            break;
                            // Quick Games opens the same mini-game screen as the H5 header
                            // shortcut.
                            case "quickgames": {//Quick Games
                                Intent intent = new Intent(HappyApplication.getInstance(), MainH5Activity.class);
                                mContext.startActivity(intent);
                            }
                            break;
                            case "paidforfree": {
                                //Paid For Free
                                Category category = new Category();
                                category.setTitle(mContext.getResources().getString(R.string.happy_paid));
                                category.setUrl_id("paid");
                                category.setType("cat");
                                Intent intent = new Intent(HappyApplication.getInstance(), CaretoryListActivity.class);
                                intent.putExtra("what_caretory", category);
                                mContext.startActivity(intent);
                            }
                            break;
                        }
                    }
                });
            }
        } else if (type == ITEM_TYPE_ZTG) {
            AdBannerHolder viewHolder = (AdBannerHolder) holder;
            // The banner comes from HappyApplication.bannerAd, not from the row; without it both
            // container and image are hidden.
            if (HappyApplication.getInstance().bannerAd != null) {
                final AdInfo ad = HappyApplication.getInstance().bannerAd;
                viewHolder.container.setVisibility(View.VISIBLE);
                viewHolder.image.setVisibility(View.VISIBLE);
                ImageLoader2.loadBanner(mContext, ad.getImgUrl(), viewHolder.image);
                // The banner's title view is always hidden, leaving only the image.
                viewHolder.title.setVisibility(View.GONE);
                // A new AdClickListener is attached on each bind and keeps this adapter to reach
                // mContext and activity.
                viewHolder.image.setOnClickListener(new AdClickListener(this, ad));
            } else {
                viewHolder.container.setVisibility(View.GONE);
                viewHolder.image.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Adds one dot per carousel slide with a 10px right margin; only the first starts enabled,
     * matching page 0, and onPageSelected moves the enabled state afterwards. carouselList is read
     * without a null check, so the caller must have confirmed it is non-empty.
     */
    private void getIndicator(CarouselHolder holder) {
        for (int i = 0; i < HappyApplication.getInstance().carouselList.size(); i++) {
            ImageView point = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 10;
            point.setLayoutParams(params);
            point.setBackgroundResource(R.drawable.indicator_selector);
            if (i == 0) {
                point.setEnabled(true);
            } else {
                point.setEnabled(false);
            }
            holder.indicatorContainer.addView(point);
        }
    }

    /**
     * The view's layout params must be MarginLayoutParams or the cast throws; requestLayout makes
     * the new margins take effect.
     */
    private static void setMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        view.requestLayout();
    }

}

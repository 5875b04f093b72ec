/*
 * Shows finished downloads of two kinds mixed in one inherited list: DownloadInfo items (HTTP) and
 * ModTorrentUrlInfo items (torrent). getItemViewType picks a type from the item's class.
 * onCreateViewHolder turns that type into AppViewHolder or BtViewHolder, and onBindViewHolder
 * branches on the holder class to fill the row and wire its open, review, delete and row clicks.
 * Open tries an install and falls back to a detail screen, a row click goes straight to that
 * screen, and delete hands off to a dialog listener chain that later removes the item from the
 * list and notifies this adapter.
 */
package com.evdabex.apk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import btdownload.model.ModTorrentUrlInfo;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.bean.DownloadInfo;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.allfunction.appcontent.APPMainActivity;
import com.evdabex.apk.hmmvp.allfunction.appcontent.ModPdtActivity;
import com.evdabex.apk.hmmvp.allfunction.appcontent.SendReviewActivity;

import app.user.UserSession;
import app.download3.DownloadInstaller;
import app.util3.DeviceUtils;
import org.xutils.common.util.DensityUtil;
import app.util3.FontUtils;
import app.util3.ImageLoader2;

public class FinishedAdapter extends HappyBaseRecyleAdapter<Object> {
    /**
     * Package-visible because the delete listeners read adapter.mContext for strings and colours
     * and cast it to Activity to show their dialogs.
     */
    Context mContext;
    /**
     * May be null; it is used only for the slide transition after starting a screen, and each use
     * is guarded.
     */
    private Activity activity;
    /**
     * 8 dp converted to pixels once in the constructor and used for every card margin, for example
     * about 16 px on a 2.0-density screen.
     */
    private int cardPadding;
    /**
     * View type codes shared by getItemViewType and onCreateViewHolder; TYPE_HTTP also serves as
     * the fallback in both.
     */
    private static final int TYPE_HTTP = 0;
    private static final int TYPE_BT = 1;

    public FinishedAdapter(Context context, Activity activity) {
        super(context);
        mContext = context;
        this.activity = activity;
        cardPadding = DensityUtil.dip2px(8.0F);
    }

    /**
     * Copies a DownloadInfo into an EvdaBex and opens ModPdtActivity for type "mod" or
     * APPMainActivity for type "app". Any other type, including null, starts nothing, because
     * equals is called on the literal. When b is true, the target screen also gets
     * "startDownload".
     */
    private void goAppMainOrPdtActivity(DownloadInfo info, boolean b) {
        if ("mod".equals(info.getType())) {
            EvdaBex modPdtInfo = new EvdaBex();
            modPdtInfo.setPackagename(info.getPackage_name());
            modPdtInfo.setIcon(info.getIcon());
            modPdtInfo.setAppname(info.getTitle());
            modPdtInfo.setAppname_id(info.getTitle_id());
            modPdtInfo.setAuthor(info.getPublisher());
            modPdtInfo.setVersion(info.getVersion());
            // Only the mod branch carries the original package name and title id; the app branch
            // carries the has-mod-list flag instead.
            modPdtInfo.setOrginal_packagename(info.getOrginal_packagename());
            modPdtInfo.setOrginal_title_id(info.getOrginal_title_id());
            Intent i = new Intent(mContext, ModPdtActivity.class);
            Bundle bundle = new Bundle();
            // Both branches wrap the EvdaBex in a Bundle stored under "bundle". The key inside
            // the bundle tells the kind apart: "modpdt" or "hotapp".
            bundle.putParcelable("modpdt", modPdtInfo);
            i.putExtra("bundle", bundle);
            // The open button passes true here after a failed install, and a plain row click
            // passes false.
            if (b) {
                i.putExtra("startDownload", true);
            }
            mContext.startActivity(i);
            // overridePendingTransition needs an Activity, so without one the screen opens with
            // the default animation.
            if (activity != null) {
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_stays);
            }
        } else if ("app".equals(info.getType())) {
            EvdaBex happyApp = new EvdaBex();
            happyApp.setPackagename(info.getPackage_name());
            happyApp.setIcon(info.getIcon());
            happyApp.setAppname(info.getTitle());
            happyApp.setAppname_id(info.getTitle_id());
            happyApp.setAuthor(info.getPublisher());
            happyApp.setVersion(info.getVersion());
            happyApp.setHasModList(info.getHas_Modlist());
            Intent intent = new Intent(mContext, APPMainActivity.class);
            Bundle bundle1 = new Bundle();
            bundle1.putParcelable("hotapp", happyApp);
            intent.putExtra("bundle", bundle1);
            if (b) {
                intent.putExtra("startDownload", true);
            }
            // Only the app screen receives "fromdownload"; the mod screen gets no such flag.
            intent.putExtra("fromdownload", true);
            mContext.startActivity(intent);
            if (activity != null) {
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_stays);
            }
        }
    }

    /**
     * Chooses the screen from torrent ids. It is a mod when url_id differs from the original
     * package name and that name is non-empty. For example, ("x","y") opens ModPdtActivity, while
     * ("x","x") and ("x","") open APPMainActivity. Both getters must return non-null, since equals
     * is called on them.
     */
    private void goAppMainOrPdtActivityForBT(ModTorrentUrlInfo modTorrentUrlInfo) {
        if (!modTorrentUrlInfo.getUrl_id().equals(modTorrentUrlInfo.getOrginalPackageName()) && !modTorrentUrlInfo.getOrginalPackageName().equals("")) {
            EvdaBex modPdtInfo = new EvdaBex();
            modPdtInfo.setPackagename(modTorrentUrlInfo.getUrl_id());
            modPdtInfo.setIcon(modTorrentUrlInfo.getIcon());
            modPdtInfo.setAppname(modTorrentUrlInfo.getTitle());
            modPdtInfo.setVersion(modTorrentUrlInfo.getVersion());
            modPdtInfo.setOrginal_packagename(modTorrentUrlInfo.getOrginalPackageName());
            Intent i = new Intent(mContext, ModPdtActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("modpdt", modPdtInfo);
            i.putExtra("bundle", bundle);
            mContext.startActivity(i);
            if (activity != null) {
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_stays);
            }
        } else {
            EvdaBex happyApp = new EvdaBex();
            happyApp.setPackagename(modTorrentUrlInfo.getUrl_id());
            happyApp.setIcon(modTorrentUrlInfo.getIcon());
            happyApp.setAppname(modTorrentUrlInfo.getTitle());
            happyApp.setVersion(modTorrentUrlInfo.getVersion());
            // A torrent opened as an app is always marked as having no mod list, and this path
            // never adds "startDownload".
            happyApp.setHasModList(0);
            Intent intent = new Intent(mContext, APPMainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("hotapp", happyApp);
            intent.putExtra("bundle", bundle);
            intent.putExtra("fromdownload", true);
            mContext.startActivity(intent);
            if (activity != null) {
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_stays);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = list.get(position);
        if (obj instanceof DownloadInfo) {
            return TYPE_HTTP;
        } else if (obj instanceof ModTorrentUrlInfo) {
            return TYPE_BT;
        }
        return TYPE_HTTP;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder tempview, final int position) {
        if (tempview instanceof AppViewHolder) {
            AppViewHolder holder = (AppViewHolder) tempview;
            if (holder != null) {
                final DownloadInfo info = (DownloadInfo) list.get(position);
                holder.titleView.setText(info.getTitle());
                ImageLoader2.loadImage(mContext, info.getIcon(), holder.iconView);
                holder.sizeView.setText(info.getFile_size());
                // INVISIBLE rather than GONE keeps the tag's space, so HTTP rows line up whether
                // or not the tag shows.
                if (info.isFormHt()) {
                    holder.httpTag.setVisibility(View.VISIBLE);
                } else {
                    holder.httpTag.setVisibility(View.INVISIBLE);
                }
                // The review card always shows. Unrated items get the main colour and a rate
                // prompt, and rated ones get the secondary colour and the already-reviewed label.
                holder.reviewCard.setVisibility(View.VISIBLE);
                if (!info.isIsrate()) {
                    holder.reviewCard.setCardBackgroundColor(mContext.getResources().getColor(R.color.btn_main));
                    holder.reviewLabel.setText(R.string.dialog_rate_text1);
                } else {
                    holder.reviewCard.setCardBackgroundColor(mContext.getResources().getColor(R.color.btn_sub));
                    holder.reviewLabel.setText(R.string.already_reviewed);
                }

                // Only the last row also gets a bottom margin. With 3 items, position 2 gets 8 dp
                // on all sides and positions 0 and 1 get none below. This is why removals notify
                // the whole range, so the new last row binds again.
                if (position == list.size() - 1) {
                    DeviceUtils.setViewMargins(holder.itemLayout, cardPadding, cardPadding, cardPadding, cardPadding);
                } else {
                    DeviceUtils.setViewMargins(holder.itemLayout, cardPadding, cardPadding, cardPadding, 0);
                }

                holder.openCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The install step returns a status code. When it returns -1, the detail
                        // screen opens with "startDownload" set.
                        int j = DownloadInstaller.install(mContext, info);
                        if (j == -1) {
                            goAppMainOrPdtActivity(info, true);
                        }
                    }
                });
                holder.reviewCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Does nothing for an already-rated item. Otherwise it asks for login
                        // first and only opens SendReviewActivity once the user is logged in.
                        if (!info.isIsrate()) {
                            if (!HappyApplication.isLoggedIn()) {
                                UserSession.openLoginScreen();
                            } else {
                                Intent intent = new Intent(HappyApplication.getAppContext(), SendReviewActivity.class);
                                // is_mod is 0 only for type "app"; "mod" and any other type send
                                // 1.
                                if ("app".equals(info.getType())) {
                                    intent.putExtra("is_mod", 0);
                                } else {
                                    intent.putExtra("is_mod", 1);
                                }
                                intent.putExtra("appTitle", info.getTitle());
                                intent.putExtra("appurlid", info.getPackage_name());
                                intent.putExtra("reviewFromWhere", "downloadOk");
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });
                // The listener captures this bind's position. After a delete, the range-changed
                // notification binds rows again, so positions captured here are replaced rather
                // than left stale.
                holder.deleteCard.setOnClickListener(new DeleteClickListener(this, position, info));
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goAppMainOrPdtActivity(info, false);
                    }
                });
            }
        } else if (tempview instanceof BtViewHolder) {
            BtViewHolder holder = (BtViewHolder) tempview;
            // Torrent rows have no HTTP tag handling and read their size from getSize instead of a
            // file size.
            final ModTorrentUrlInfo info = (ModTorrentUrlInfo) list.get(position);
            holder.titleView.setText(info.getTitle());
            ImageLoader2.loadImage(mContext, info.getIcon(), holder.iconView);
            holder.sizeView.setText(info.getSize());
            // The second call wins, so the review card ends up visible for torrent rows as well.
            holder.reviewCard.setVisibility(View.GONE);
            holder.reviewCard.setVisibility(View.VISIBLE);
            if (!info.isRated()) {
                holder.reviewCard.setCardBackgroundColor(mContext.getResources().getColor(R.color.btn_main));
                holder.reviewLabel.setText(R.string.dialog_rate_text1);
            } else {
                holder.reviewCard.setCardBackgroundColor(mContext.getResources().getColor(R.color.btn_sub));
                holder.reviewLabel.setText(R.string.already_reviewed);
            }

            // Same last-row margin rule as HTTP rows, so mixed lists get one bottom margin at the
            // true end.
            if (position == list.size() - 1) {
                DeviceUtils.setViewMargins(holder.itemLayout, cardPadding, cardPadding, cardPadding, cardPadding);
            } else {
                DeviceUtils.setViewMargins(holder.itemLayout, cardPadding, cardPadding, cardPadding, 0);
            }

            holder.openCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On a -1 result it opens the detail screen through the torrent id rule,
                    // without asking it to start a download.
                    int i = DownloadInstaller.installTorrent(mContext, info);
                    if (i == -1) {
                        goAppMainOrPdtActivityForBT(info);
                    }
                }
            });
            holder.reviewCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!info.isRated()) {
                        if (!HappyApplication.isLoggedIn()) {
                            UserSession.openLoginScreen();
                        } else {
                            Intent intent = new Intent(HappyApplication.getAppContext(), SendReviewActivity.class);
                            // Uses the same id test as goAppMainOrPdtActivityForBT: matching ids
                            // or an empty original name count as an app (0), and anything else
                            // counts as a mod (1).
                            if (info.getUrl_id().equals(info.getOrginalPackageName()) || info.getOrginalPackageName().equals("")) {
                                intent.putExtra("is_mod", 0);
                            } else {
                                intent.putExtra("is_mod", 1);
                            }
                            intent.putExtra("appTitle", info.getTitle());
                            intent.putExtra("appurlid", info.getUrl_id());
                            intent.putExtra("reviewFromWhere", "downloadOk");
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
            // Torrent rows get the BT delete chain, which deletes through TorrentDeleter instead
            // of DownloadTasks.
            holder.deleteCard.setOnClickListener(new BtDeleteClickListener(this, position, info));
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goAppMainOrPdtActivityForBT(info);
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HTTP) {
            return new AppViewHolder(inflater.inflate(R.layout.going_and_finished_apk_item, parent, false));
        } else if (viewType == TYPE_BT) {
            return new BtViewHolder(inflater.inflate(R.layout.going_and_finished_apk_item, parent, false));
        }
        return new AppViewHolder(inflater.inflate(R.layout.going_and_finished_apk_item, parent, false));
    }

    /**
     * Finds the row's views by id once per holder and applies the Roboto typeface to five of its
     * text views. infoView and statusView are styled but never filled during binding.
     */
    private class AppViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout itemLayout;
        private ImageView iconView;
        private TextView titleView;
        private TextView sizeView;
        private CardView openCard;
        private TextView infoView;
        private CardView reviewCard;
        private TextView reviewLabel;

        private CardView deleteCard;
        private TextView statusView;
        private TextView httpTag;

        public AppViewHolder(View itemView) {
            super(itemView);
            Typeface typeface = FontUtils.loadRobotoTypeface();
            itemLayout = itemView.findViewById(R.id.layout_item);
            iconView = itemView.findViewById(R.id.img_view);
            titleView = itemView.findViewById(R.id.title_view);
            sizeView = itemView.findViewById(R.id.size_view);
            openCard = itemView.findViewById(R.id.open_card);
            infoView = itemView.findViewById(R.id.info_view);
            reviewCard = itemView.findViewById(R.id.review_card);
            reviewLabel = itemView.findViewById(R.id.review_label);

            deleteCard = itemView.findViewById(R.id.delete_card);
            statusView = itemView.findViewById(R.id.status_view);
            httpTag = itemView.findViewById(R.id.tv_http);
            titleView.setTypeface(typeface);
            sizeView.setTypeface(typeface);
            reviewLabel.setTypeface(typeface);
            statusView.setTypeface(typeface);
            infoView.setTypeface(typeface);
        }
    }

    /**
     * Same lookups as AppViewHolder. httpTag is found but never touched when binding torrent rows,
     * so it keeps the layout's visibility. RecyclerView pools holders by view type, so an HTTP
     * row's tag setting cannot carry over.
     */
    private class BtViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout itemLayout;
        private ImageView iconView;
        private TextView titleView;
        private TextView sizeView;
        private CardView openCard;
        private TextView infoView;
        private CardView reviewCard;
        private TextView reviewLabel;
        private CardView deleteCard;
        private TextView statusView;
        private TextView httpTag;

        public BtViewHolder(View itemView) {
            super(itemView);
            Typeface typeface = FontUtils.loadRobotoTypeface();
            itemLayout = itemView.findViewById(R.id.layout_item);
            iconView = itemView.findViewById(R.id.img_view);
            titleView = itemView.findViewById(R.id.title_view);
            sizeView = itemView.findViewById(R.id.size_view);
            openCard = itemView.findViewById(R.id.open_card);
            infoView = itemView.findViewById(R.id.info_view);
            reviewCard = itemView.findViewById(R.id.review_card);
            reviewLabel = itemView.findViewById(R.id.review_label);

            deleteCard = itemView.findViewById(R.id.delete_card);
            statusView = itemView.findViewById(R.id.status_view);
            httpTag = itemView.findViewById(R.id.tv_http);
            titleView.setTypeface(typeface);
            sizeView.setTypeface(typeface);
            reviewLabel.setTypeface(typeface);
            statusView.setTypeface(typeface);
            infoView.setTypeface(typeface);
        }
    }
}

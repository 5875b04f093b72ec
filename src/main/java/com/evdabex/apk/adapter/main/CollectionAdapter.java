/*
 * Binds EvdaBex entries to featured-collection cards with a title, a description and a banner.
 * Tapping a card logs a "collection_feature_click" event and opens CollectionPDTActivity with the
 * entry's name, id, description and banner. The holder applies the shared typeface when it is
 * created. onBindViewHolder fills the card and installs its click listener. The context is held
 * through a weak reference that clearContext and onDetachedFromRecyclerView drop; once it is gone,
 * a tap neither logs an event nor starts the screen.
 */
package com.evdabex.apk.adapter.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.R;
import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.main.list.CollectionPDTActivity;

import java.lang.ref.WeakReference;

import app.stats.FirebaseEventLogger;

import app.util3.FontUtils;
import app.util3.ImageLoader2;

public class CollectionAdapter extends HappyBaseRecyleAdapter<EvdaBex> {
    /**
     * Loaded once in the constructor and reused by every holder.
     */
    private final Typeface typeface;
    /**
     * May become null through clearContext or onDetachedFromRecyclerView, so the field itself is
     * checked before get() in the click handler.
     */
    private WeakReference<Context> mContext;

    public CollectionAdapter(Context context) {
        super(context);
        mContext = new WeakReference<>(context);
        typeface = FontUtils.loadRobotoTypeface();
    }

    /**
     * Bound cards keep their text and banners after this call, but taps do nothing.
     */
    public void clearContext() {
        mContext = null;
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Valid only because onCreateViewHolder returns CollectionHolder for every view type.
        CollectionHolder pdtHolder = (CollectionHolder) holder;
        if (pdtHolder != null) {
            // A null item skips binding entirely, leaving the recycled card's earlier content and
            // listener in place.
            final EvdaBex item = list.get(position);
            if (item != null) {
                pdtHolder.titleText.setText(item.getAppname());
                pdtHolder.descriptionText.setText(item.getDescription());
                // The banner loads through the card's own context, independent of the weak
                // reference.
                ImageLoader2.loadBanner(pdtHolder.itemView.getContext(), item.getdmcaBanner(), pdtHolder.bannerImage);
                pdtHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is read once into a local, so a concurrent clear cannot make
                        // get() run on null.
                        Context context = mContext != null ? mContext.get() : null;
                        if (context == null)
                            return;
                        // Logged only after the context check, so taps that start nothing are not
                        // counted.
                        FirebaseEventLogger.logEventNoParams("collection_feature_click");
                        // Keys "title", "title_id", "des" and "banner" must match what the detail
                        // activity expects; the item's current values are read at tap time.
                        Intent intent = new Intent(context, CollectionPDTActivity.class);
                        intent.putExtra("title",item.getAppname());
                        intent.putExtra("title_id",item.getOrginal_title_id());
                        intent.putExtra("des",item.getDescription());
                        intent.putExtra("banner",item.getdmcaBanner());
                        context.startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.anim.pdtenterenter,R.anim.pdtenternexit);
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the card layout, unlike the list-style row layout, and lets RecyclerView attach the
        // view to its parent.
        View view = inflater.inflate(R.layout.collection_item_layout, parent, false);
        return new CollectionHolder(view);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Detaching drops the context so the adapter's listeners no longer refer to the screen.
        mContext = null;
    }


    /**
     * An inner class so it can reach the outer adapter's typeface field.
     */
    private class CollectionHolder extends RecyclerView.ViewHolder {
        private final LinearLayout itemLayout;
        private final TextView titleText;
        private final ImageView bannerImage;
        private final TextView descriptionText;
        public CollectionHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.list_item_layout);
            titleText = itemView.findViewById(R.id.list_nickname_text);
            bannerImage = itemView.findViewById(R.id.banner_image);
            descriptionText = itemView.findViewById(R.id.des_text);
            // Applied at creation, so rebinding never resets the fonts.
            titleText.setTypeface(typeface);
            descriptionText.setTypeface(typeface);
        }
    }
}

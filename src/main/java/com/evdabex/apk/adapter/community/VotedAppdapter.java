/*
 * Binds EvdaBex app entries into RecyclerView rows showing name, rating, hits, size, version, like
 * votes and the share of like votes among all votes. Tapping a row opens ModPdtActivity with that
 * entry.
 */
package com.evdabex.apk.adapter.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.FontUtils;
import app.util3.ImageLoader2;

import com.evdabex.apk.R;
import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.allfunction.appcontent.ModPdtActivity;

public class VotedAppdapter extends HappyBaseRecyleAdapter<EvdaBex> {
    private Context mContext;
    private Typeface typeface;
    public VotedAppdapter(Context context) {
        super(context);
        this.mContext = context;
        typeface = FontUtils.loadRobotoTypeface();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VotedViewHolder(inflater.inflate(R.layout.item_voted_app, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VotedViewHolder myholder = (VotedViewHolder) holder;
        if (myholder != null) {

            final EvdaBex item = list.get(position);
            // Both counts are read once and used for the vote label and the percentage below.
            int like_voted_num = item.getLikeVotedNum();
            int hate_voted_num = item.getHateVotedNum();

            myholder.appName.setText(item.getAppname());
            myholder.ratingText.setText(item.getRating());
            myholder.weeklyHits.setText(item.getWeekly_hits());
            myholder.ratingCount.setText(item.getRating_count());
            myholder.size.setText(item.getSize());
            myholder.version.setText(item.getVersion());
            myholder.voteCount.setText(like_voted_num + "");
            // With no votes at all, the label is fixed at "0%", which also keeps the division from
            // running with a zero divisor.
            if(like_voted_num == 0 && hate_voted_num == 0){
                myholder.votePercent.setText("0%");
            }else {
                // Share of like votes, truncated toward zero by the int cast. 3 likes and 1 hate
                // give 0.75 and "75%"; 2 and 1 give 0.666 and "66%".
                double percent = (double) like_voted_num / (double) (like_voted_num + hate_voted_num);
                myholder.votePercent.setText((int) (percent * 100) + "%");
            }

            myholder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item goes inside a Bundle under "bundle", so ModPdtActivity must read
                    // that Bundle before "modpdt". putParcelable requires EvdaBex to be
                    // Parcelable.
                    Intent itemIntent = new Intent(new Intent(mContext, ModPdtActivity.class));
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("modpdt", item);
                    itemIntent.putExtra("bundle", bundle);
                    mContext.startActivity(itemIntent);
                }
            });

            // Called on every bind, so a recycled row's icon is replaced with this entry's icon.
            ImageLoader2.loadImage(mContext, item.getIcon(), myholder.icon);
        }
    }

    private class VotedViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;
        private ImageView icon;
        private TextView appName;
        private TextView weeklyHits;
        private TextView ratingText;
        private TextView ratingCount;
        private TextView size;
        private TextView votePercent;
        private TextView voteCount;
        private TextView version;

        /**
         * Row views are looked up once per holder, and onBindViewHolder reuses them on every bind.
         */
        VotedViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(2131296631);
            icon = itemView.findViewById(2131297216);
            appName = itemView.findViewById(2131297223);
            version = itemView.findViewById(2131297221);
            weeklyHits = itemView.findViewById(2131297816);
            ratingText = itemView.findViewById(2131297688);
            ratingCount = itemView.findViewById(2131297678);
            size = itemView.findViewById(2131297702);
            votePercent = itemView.findViewById(2131297614);
            voteCount = itemView.findViewById(2131297737);
        }
    }
}

/*
 * Binds apps to small tiles of icon, name and rating. The info line appears only when the adapter
 * is built with mods true. The same flag picks the tap target: ModPdtActivity with the app under
 * "modpdt", or APPMainActivity under "hotapp", each wrapped in a Bundle under the "bundle" extra.
 */
package com.evdabex.apk.adapter.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.R;
import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.allfunction.appcontent.APPMainActivity;
import com.evdabex.apk.hmmvp.allfunction.appcontent.ModPdtActivity;

import app.util3.ImageLoader2;

/**
 * One strip of apps in a home section (HomeGameAppAdapter row 1044): icon, name and rating. A tap
 * opens the app's page; for a strip of mods (mods true) it shows the mod info too and opens the mod's
 * page.
 */
public class SixDataAdapter extends HappyBaseRecyleAdapter<EvdaBex> {
    private final Context mContext;
    /**
     * The flag is fixed for the adapter's life, so every tile in one strip behaves the same way.
     */
    private final boolean mods;

    public SixDataAdapter(Context context, boolean mods) {
        super(context);
        this.mContext = context;
        this.mods = mods;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppHolder(inflater.inflate(R.layout.lists_item_six, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AppHolder h = (AppHolder) holder;
        // The position indexes the base class's list directly, because this adapter has no header
        // row.
        final EvdaBex app = list.get(position);
        h.name.setText(app.getAppname());
        h.rating.setText(app.getRating());
        // GONE leaves no room for the info line on a plain app tile, though its text is still set
        // below.
        h.info.setVisibility(mods ? View.VISIBLE : View.GONE);
        h.info.setText(app.getMod_info());
        ImageLoader2.loadIcon(mContext, app.getIcon(), h.icon);
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tile's own context starts the screen, so the adapter holds no Activity.
                Intent intent = new Intent(v.getContext(), mods ? ModPdtActivity.class : APPMainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable(mods ? "modpdt" : "hotapp", app);
                intent.putExtra("bundle", bundle);
                v.getContext().startActivity(intent);
            }
        });
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name, info, rating;

        AppHolder(View view) {
            super(view);
            // The views are found once per holder and reused on every bind.
            icon = view.findViewById(R.id.six_icon);
            name = view.findViewById(R.id.six_name);
            info = view.findViewById(R.id.six_info);
            rating = view.findViewById(R.id.six_rating);
        }
    }
}

/*
 * Binds each mod to a row with its icon, name, HTML-rendered mod info and rating, and starts
 * APPMainActivity for the tapped mod. The data list and inflater come from HappyBaseRecyleAdapter.
 * Each row keeps its views in a ModHolder, so binding only sets text, loads the icon and sets a
 * click handler.
 */
package com.evdabex.apk.adapter.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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

import app.util3.ImageLoader2;

/**
 * The mods of one category: icon, name, mod info and rating. A tap opens the app's page.
 */
public class CategoryListdapter extends HappyBaseRecyleAdapter<EvdaBex> {
    private final Context mContext;
    private final Activity activity;

    public CategoryListdapter(Context context, Activity activity, String categoryId) {
        super(context);
        this.mContext = context;
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ModHolder(inflater.inflate(R.layout.item_category_mod, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates a ModHolder.
        ModHolder h = (ModHolder) holder;
        final EvdaBex mod = list.get(position);
        h.name.setText(mod.getAppname());
        // Mod info may hold HTML markup; a null value shows an empty line instead of reaching
        // Html.fromHtml.
        h.info.setText(mod.getMod_info() == null ? "" : Html.fromHtml(mod.getMod_info()));
        h.rating.setText(mod.getRating());
        ImageLoader2.loadIcon(mContext, mod.getIcon(), h.icon);
        // The listener captures this position's mod, and every bind replaces it, so a recycled row
        // opens the mod it shows now.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, APPMainActivity.class);
                Bundle bundle = new Bundle();
                // The mod travels as a Parcelable under "hotapp" inside a Bundle, and that Bundle
                // goes under the "bundle" extra.
                bundle.putParcelable("hotapp", mod);
                intent.putExtra("bundle", bundle);
                activity.startActivity(intent);
            }
        });
    }

    static class ModHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name, info, rating;

        ModHolder(View view) {
            super(view);
            // The views are looked up once per holder, not on every bind.
            icon = view.findViewById(R.id.category_mod_icon);
            name = view.findViewById(R.id.category_mod_name);
            info = view.findViewById(R.id.category_mod_info);
            rating = view.findViewById(R.id.category_mod_rating);
        }
    }
}

/*
 * Renders a mixed list in which each EvdaBex item carries its own row type. That type serves both
 * as the RecyclerView view type and as the choice of binding. A 2222 row holds a nested horizontal
 * RecyclerView filled by a new SixDataAdapter in mods mode. Type 3333 and any unknown type fall to
 * the single-mod row, which opens ModPdtActivity. The lead row has nothing to bind.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.R;
import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.EvdaBex;
import com.evdabex.apk.hmmvp.allfunction.appcontent.ModPdtActivity;

import app.util3.ImageLoader2;

/**
 * The "100% working" list, with the row types ModListLoader gives: 1111 the lead line, 4444 a
 * section title, 2222 the section's mods in a strip, 3333 one mod with its rating. A tap on a mod
 * opens the mod's page.
 */
public class WorkingListAdapter extends HappyBaseRecyleAdapter<EvdaBex> {
    private final Context mContext;

    public WorkingListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type is the view type, so onCreateViewHolder and onBindViewHolder must agree
        // on the same four values.
        return list.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1111:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.lists_working_lead, parent, false)) { };
            case 4444:
                View title = inflater.inflate(R.layout.lists_home_title, parent, false);
                // The "view more" link is hidden once, at creation, and binding never shows it
                // again.
                title.findViewById(R.id.text_category_title_view_more).setVisibility(View.GONE);
                return new RecyclerView.ViewHolder(title) { };
            case 2222:
                // The cast requires the root of this layout to be a RecyclerView.
                RecyclerView strip = (RecyclerView) inflater.inflate(R.layout.lists_home_apps, parent, false);
                // A horizontal layout lets a section's mods scroll sideways inside the vertical
                // list.
                strip.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                return new RecyclerView.ViewHolder(strip) { };
            // Covers 3333 and every other type, matching the default branch of the bind switch.
            default:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_category_mod, parent, false)) { };
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final EvdaBex item = list.get(position);
        View v = holder.itemView;
        // Switching on the same type as getItemViewType ensures each case finds the views its
        // layout created.
        switch (item.getType()) {
            case 1111:
                break;
            case 4444:
                ((TextView) v.findViewById(R.id.title)).setText(item.getTypetitle());
                break;
            case 2222:
                // A new inner adapter on every bind keeps a recycled strip from showing another
                // section's mods.
                SixDataAdapter mods = new SixDataAdapter(mContext, true);
                ((RecyclerView) v).setAdapter(mods);
                // A null inner list leaves the strip empty instead of failing.
                if (item.getHappyList() != null) {
                    mods.addDataList(item.getHappyList(), true);
                }
                break;
            // The info line shows the rating count here, whereas the category list shows mod info
            // in the same item_category_mod layout.
            default:
                ((TextView) v.findViewById(R.id.category_mod_name)).setText(item.getAppname());
                ((TextView) v.findViewById(R.id.category_mod_info)).setText(item.getRatingnums());
                ((TextView) v.findViewById(R.id.category_mod_rating)).setText(item.getRating());
                ImageLoader2.loadIcon(mContext, item.getIcon(), (ImageView) v.findViewById(R.id.category_mod_icon));
                // Each bind sets a new listener that captures this row's item, which goes to
                // ModPdtActivity under "modpdt".
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(view.getContext(), ModPdtActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("modpdt", item);
                        intent.putExtra("bundle", bundle);
                        view.getContext().startActivity(intent);
                    }
                });
                break;
        }
    }
}

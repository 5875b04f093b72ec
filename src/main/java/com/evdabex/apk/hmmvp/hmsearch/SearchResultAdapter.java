/*
 * Binds each EvdaBex in the adapter's list to a search result row and turns a tap on a row into a
 * move to ModPdtActivity. The Activity given to the constructor has three uses: it is the base
 * adapter's context, the image loader's context, and the screen that starts the product page and
 * its slide transition. Rows are built once in onCreateViewHolder and filled in onBindViewHolder,
 * which reads the list by position.
 */
package com.evdabex.apk.hmmvp.hmsearch;

import android.app.Activity;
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
import com.evdabex.apk.hmmvp.allfunction.appcontent.ModPdtActivity;

import app.util3.ImageLoader2;

/**
 * The found products: icon, name, mod info, size and rating. A tap opens the product page.
 */
public class SearchResultAdapter extends HappyBaseRecyleAdapter<EvdaBex> {
    /**
     * Kept alongside the base class's state because the click handler needs an Activity, not just
     * a Context, to call overridePendingTransition.
     */
    private final Activity activity;

    public SearchResultAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResultHolder(inflater.inflate(R.layout.search_item_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ResultHolder row = (ResultHolder) holder;
        final EvdaBex item = list.get(position);
        row.title.setText(item.getAppname());
        // A missing mod_info gives an empty text; otherwise its HTML markup is rendered as styled
        // text, so the tags themselves do not show.
        row.info.setText(item.getMod_info() == null ? "" : Html.fromHtml(item.getMod_info()));
        row.size.setText(item.getSize());
        row.rating.setText(item.getRating());
        ImageLoader2.loadIcon(activity, item.getIcon(), row.icon);
        // The listener is set again on every bind, so a recycled row opens the item it now shows,
        // captured here as the final item.
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ModPdtActivity.class);
                Bundle bundle = new Bundle();
                // The item travels as a Parcelable under 'modpdt', nested in a Bundle under the
                // 'bundle' extra, so a receiver has to use both keys.
                bundle.putParcelable("modpdt", item);
                intent.putExtra("bundle", bundle);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    private static class ResultHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title, info, size, rating;

        ResultHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.search_result_icon);
            title = view.findViewById(R.id.search_result_title);
            info = view.findViewById(R.id.search_result_info);
            size = view.findViewById(R.id.search_result_size);
            rating = view.findViewById(R.id.search_result_rating);
        }
    }
}

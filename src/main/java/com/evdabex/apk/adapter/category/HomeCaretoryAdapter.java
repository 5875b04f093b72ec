/*
 * Shows each home category as an icon and a title. A tap starts CaretoryListActivity with the
 * whole Category object as an extra. The data and inflater come from HappyBaseRecyleAdapter, and
 * CategoryHolder keeps the two views it finds once per row.
 */
package com.evdabex.apk.adapter.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.R;
import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.Category;
import com.evdabex.apk.hmmvp.allfunction.caretorylist.CaretoryListActivity;

import app.util3.ImageLoader2;

/** The category grid of the home screen: icon and name; a tap opens that category's list. */
public class HomeCaretoryAdapter extends HappyBaseRecyleAdapter<Category> {
    private final Context mContext;
    private final Activity activity;

    public HomeCaretoryAdapter(Context context, Activity activity) {
        super(context);
        this.mContext = context;
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryHolder(inflater.inflate(R.layout.item_home_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only makes a CategoryHolder.
        CategoryHolder h = (CategoryHolder) holder;
        final Category category = list.get(position);
        h.title.setText(category.getTitle());
        ImageLoader2.loadIcon(mContext, category.getIcon(), h.icon);
        // A fresh listener on every bind captures this position's category, so a recycled row
        // opens the category it now shows.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CaretoryListActivity.class);
                // The category goes straight into the intent under "what_caretory", not wrapped in
                // a Bundle as the mod screens do.
                intent.putExtra("what_caretory", category);
                activity.startActivity(intent);
            }
        });
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        CategoryHolder(View view) {
            super(view);
            // The views are found once here, so binding needs no lookups.
            icon = view.findViewById(R.id.home_category_icon);
            title = view.findViewById(R.id.home_category_title);
        }
    }
}

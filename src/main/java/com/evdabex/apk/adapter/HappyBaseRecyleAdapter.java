package com.evdabex.apk.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Base of the app's list adapters: holds the rows in {@code list} and an {@code inflater} for the
 * subclasses' row layouts. Adding rows refreshes the whole list.
 */
public abstract class HappyBaseRecyleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected ArrayList<T> list = new ArrayList<>();
    protected LayoutInflater inflater;

    public HappyBaseRecyleAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** Appends the rows; with clear the old rows are dropped first (a refresh or first page). */
    public void addDataList(ArrayList<T> data, boolean clear) {
        if (clear) list.clear();
        if (data != null) list.addAll(data);
        notifyDataSetChanged();
    }

    /** Puts the rows before the existing ones; with clear the old rows are dropped first. */
    public void addDataListTop(ArrayList<T> data, boolean clear) {
        if (clear) list.clear();
        if (data != null) list.addAll(0, data);
        notifyDataSetChanged();
    }

    public ArrayList<T> getAdapterData() {
        return list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}

/*
 * Adds a fixed gap, in pixels, under every item of a RecyclerView, including the last one, and no
 * gap on any other side.
 */
package com.evdabex.apk.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the given space (px) below each community card.
 */
public class SpacesItemDecorationfor_community extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacesItemDecorationfor_community(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // RecyclerView zeroes the rect before each call, so only the bottom edge gets space.
        outRect.bottom = space;
    }
}

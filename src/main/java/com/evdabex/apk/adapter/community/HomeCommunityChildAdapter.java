/*
 * Shows topic tags as "#name#" labels, each of which opens TagListPdtActivity for that topic when
 * tapped. The first position gets a hot-top marker, and every other position gets back the mark
 * view's inflated text and background.
 */
package com.evdabex.apk.adapter.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.customview.community.richtext.RichTextItem;
import com.evdabex.apk.hmmvp.community.taglist.view.TagListPdtActivity;
import com.evdabex.apk.R;

public class HomeCommunityChildAdapter extends HappyBaseRecyleAdapter<RichTextItem> {
    /**
     * Context used to load the marker drawable and to start the tag list screen.
     */
    private Context mComtect;


    public HomeCommunityChildAdapter(Context context) {
        super(context);
        this.mComtect = context;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TagViewHolder tagViewHolder = (TagViewHolder) holder;
        // Binds only once the base class list has been set.
        if (tagViewHolder != null && list != null) {
            final RichTextItem item = list.get(position);
            tagViewHolder.tagName.setText("#" + item.getTopicName() + "#");
            tagViewHolder.tagFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mComtect, TagListPdtActivity.class);
                    // The extra carries the name already wrapped: topic "travel" is sent as
                    // "#travel#", the same text as the label.
                    intent.putExtra("tag_list_name", "#" + item.getTopicName() + "#");
                    mComtect.startActivity(intent);
                }
            });
            // Holders move between positions, so the else branch restores the text and background
            // saved at creation; without it, a holder once used for position 0 would keep the hot
            // marker at another position.
            if (position == 0) {
                tagViewHolder.firstTagMark.setText("");
                tagViewHolder.firstTagMark.setBackground(mComtect.getResources().getDrawable(R.drawable.ic_hottop));
            } else {
                tagViewHolder.firstTagMark.setText(tagViewHolder.defaultMarkText);
                tagViewHolder.firstTagMark.setBackground(tagViewHolder.defaultMarkBackground);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagViewHolder(
                inflater.inflate(R.layout.item_home_community_tag, parent, false));
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {
        private TextView tagName;
        private TextView firstTagMark;
        private FrameLayout tagFrame;
        private CharSequence defaultMarkText;
        private Drawable defaultMarkBackground;

        /**
         * Saves the mark's inflated text and background before any bind changes them, so they can
         * be restored later.
         */
        TagViewHolder(View view) {
            super(view);
            firstTagMark = view.findViewById(R.id.first_tag_mark);
            tagName = view.findViewById(R.id.tag_name);
            tagFrame = view.findViewById(R.id.tag_frame);
            defaultMarkText = firstTagMark.getText();
            defaultMarkBackground = firstTagMark.getBackground();
        }
    }


}

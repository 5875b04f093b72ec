/*
 * Lists search tags as "#name#" rows, with an icon background chosen by icon id and a badge shown
 * for new tags. A tap passes the row's HasTag to the listener set through setTagItemListener; if
 * no listener is set, the tap does nothing. Each bind sets the background, badge and click handler
 * again, because holders are reused between rows.
 */
package com.evdabex.apk.adapter.community;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.apk.adapter.HappyBaseRecyleAdapter;
import com.evdabex.apk.bean.community.HasTag;
import com.evdabex.apk.R;

public class SearchTagAdapter extends HappyBaseRecyleAdapter<HasTag> {

    private Context mContext;
    private OnTagItemClickListener onTagItemClickL;

    public interface OnTagItemClickListener {
        void onTagClick(HasTag tag);
    }

    public SearchTagAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchTagViewHolder viewHolder = (SearchTagViewHolder) holder;
        // The list comes from HappyBaseRecyleAdapter; position must be within its bounds.
        if (viewHolder != null) {
            final HasTag tag = list.get(position);
            int icon = tag.getIconId();
            // Icon ids 0, 1 and 2 all get the same background. Any other id gets the view's
            // original background back.
            switch (icon) {
                case 0:
                    viewHolder.tagIcon.setBackgroundResource(R.drawable.evdabex_highhot_read);
                    break;
                case 1:
                    viewHolder.tagIcon.setBackgroundResource(R.drawable.evdabex_highhot_read);
                    break;
                case 2:
                    viewHolder.tagIcon.setBackgroundResource(R.drawable.evdabex_highhot_read);
                    break;
                default:
                    viewHolder.tagIcon.setBackground(viewHolder.defaultIconBg);
                    break;
            }
            viewHolder.tagName.setText("#" + tag.getTagName() + "#");
            // The badge is hidden again for tags that are not new, because a recycled holder may
            // still show it from a new tag.
            if (tag.isNewTag()) {
                viewHolder.newBadge.setVisibility(View.VISIBLE);
            } else {
                viewHolder.newBadge.setVisibility(View.GONE);
            }
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tag is captured on each bind, so each row reports its own HasTag, not
                    // the one its holder showed before.
                    if (onTagItemClickL != null) {
                        onTagItemClickL.onTagClick(tag);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchTagViewHolder(
                inflater.inflate(R.layout.item_search_tag_page, parent, false));
    }

    /**
     * Looks up the row views once and saves the icon's inflated background, which the default case
     * of the icon switch restores.
     */
    private class SearchTagViewHolder extends RecyclerView.ViewHolder {
        private TextView newBadge, tagIcon;
        private TextView tagName;
        private LinearLayout itemLayout;
        private Drawable defaultIconBg;

        SearchTagViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.tag_frame);
            tagIcon = view.findViewById(R.id.tag_icon);
            defaultIconBg = tagIcon.getBackground();
            tagName = view.findViewById(R.id.search_tag_name);
            newBadge = view.findViewById(R.id.new_badge);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops reporting taps.
     */
    public void setTagItemListener(OnTagItemClickListener tagItemListener) {
        this.onTagItemClickL = tagItemListener;
    }


}

/*
 * Supplies three fixed pages to a ViewPager, each inflated from its own layout, with the title
 * text set in bold before the page is added to the container. The page view itself serves as the
 * key object, so destroyItem removes it directly and isViewFromObject matches by equality.
 */
package com.evdabex.apk.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.evdabex.apk.R;

public class HTGridviewAdapter extends PagerAdapter {

    private LayoutInflater inflater;

    public HTGridviewAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Only positions 0 to 2 assign a view, and getCount returning 3 keeps the pager within
        // that range, since a null view would fail at the title lookup.
        View view = null;
        if (position == 0) {
            view = inflater.inflate(R.layout.hometialamgridviewitem0, container, false);
        } else if (position == 1) {
            view = inflater.inflate(R.layout.hometialamgridviewitem1, container, false);
        } else if (position == 2) {
            view = inflater.inflate(R.layout.hometialamgridviewitem2, container, false);
        }
        // Each of the three layouts has to contain this title id.
        TextView mTexttitle0 = (TextView) view.findViewById(R.id.hometialamgridviewitem_title);
        mTexttitle0.setTypeface(Typeface.DEFAULT_BOLD);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}

/*
 * Shows one category's items as two tabbed pages, popular and newest, under a header with back,
 * search and a downloads badge. onCreate reads the Category extra and builds the views, the pager
 * and the tab strip only when that extra is present; without it the view fields stay null. The
 * badge number lives in the shared application object: onResume shows it when it is positive, and
 * opening the downloads screen clears it. Back, whether by key or by icon, finishes with the exit
 * animation.
 */
package com.evdabex.apk.hmmvp.allfunction.caretorylist;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.util3.FontUtils;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.ViewPagerAdapter;
import com.evdabex.apk.bean.Category;
import com.evdabex.apk.customview.Ltabindicator.LTabIndicator;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;
import com.evdabex.apk.hmmvp.allfunction.downloads.DownloadActivity;
import com.evdabex.apk.hmmvp.hmsearch.SearchResultActivity;

import app.stats.ThemeHelper;

public class CaretoryListActivity extends EvdaBexBaseActivity implements View.OnClickListener{

    private FrameLayout fl_download;
    private ImageView appmain_search;
    private TextView tv_download_count;

    private ImageView mBlack;
    private TextView mTitle;
    private LTabIndicator li_tab;
    private ViewPager vp_vp;


    /**
     * Looks up the header views and wires back, search and downloads to onClick; the badge and the
     * title share one Roboto typeface.
     */
    private void initView(Category category) {
        Typeface typeface = FontUtils.loadRobotoTypeface();
        appmain_search = findViewById(R.id.appmain_search);
        fl_download = findViewById(R.id.fl_download);
        fl_download.setOnClickListener(this);
        appmain_search.setOnClickListener(this);
        tv_download_count = findViewById(R.id.tv_download_count);
        tv_download_count.setTypeface(typeface);

        mBlack = findViewById(R.id.iv_back);
        mTitle = findViewById(R.id.tv_title);
        li_tab = findViewById(R.id.li_tab);
        vp_vp = findViewById(R.id.vp_vp);

        mTitle.setTypeface(typeface);
        mTitle.setText(category.getTitle());
        mBlack.setOnClickListener(this);

        // Page order sets tab order: page 0 is the POPULAR list and page 1 the NEW list, and both
        // get the same category.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(CategoryListFragment.newInstance(CategoryListFragment.CategoryListType.POPULAR,category), getString(R.string.tv_popular));
        adapter.addFragment(CategoryListFragment.newInstance(CategoryListFragment.CategoryListType.NEW,category), getString(R.string.tv_update_home));
        vp_vp.setAdapter(adapter);

        // Paddings and colors are set on the indicator before setViewPager binds it to the pager;
        // unselected text and the indicator use the same theme attribute, with white as the
        // fallback.
        li_tab.tabPaddingLeft = 16;
        li_tab.tabPaddingRight = 0;
        li_tab.selectTextColor = ThemeHelper.resolveThemeColor(this, R.attr.primary_text_default_material_light, R.color.primary_text_default_material_light);
        li_tab.unSelectTextColor = ThemeHelper.resolveThemeColor(this, R.attr.primary_text_default_material_light_transparent, R.color.white);
        li_tab.setIndicatorColor(ThemeHelper.resolveThemeColor(this, R.attr.primary_text_default_material_light_transparent, R.color.white));
        li_tab.setViewPager(vp_vp);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
                finishHaveAnimation();
        } else if (id == R.id.fl_download) {
                startActivity(new Intent(getApplicationContext(),DownloadActivity.class));
                startActivityAnimation();
                // Opening downloads clears the shared counter, so the badge is hidden on the next
                // onResume.
                HappyApplication.getInstance().downloadCount = 0;
        } else if (id == R.id.appmain_search) {
                startActivity(new Intent(getApplicationContext(),SearchResultActivity.class));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caretory_list_layout);
        // The sender must put the category under this key; a missing or null extra leaves the
        // screen unbuilt.
        Category category = (Category) getIntent().getSerializableExtra("what_caretory");
        if (category != null)
            initView(category);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the default handling does not run, and finishes with the
        // animation instead.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finishHaveAnimation();
            return true;
        }

        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // tv_download_count is null when initView was skipped because no category was passed.
        if(tv_download_count != null) {
            int dnum = HappyApplication.getInstance().downloadCount;
            // A negative count is treated as zero and written back: -2 hides the badge and stores
            // 0, while 3 shows "3".
            if(dnum <= 0) {
                tv_download_count.setVisibility(View.GONE);
                HappyApplication.getInstance().downloadCount = 0;
            } else {
                tv_download_count.setVisibility(View.VISIBLE);
                tv_download_count.setText(dnum + "");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}

/*
 * Hosts the user's requests in three tabs (coming soon, update and finished) in a ViewPager under
 * an LTabIndicator. Opening it marks requests as seen, both in the repository and in the
 * application's counters. The intent can choose the first tab through "wherepage", and through
 * "clear_task" it can make leaving return to HomeActivity with a cleared task instead of simply
 * finishing. The add button switches to the app search screen.
 */
package com.evdabex.apk.hmmvp.request.myrequest.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.adapter.ViewPagerAdapter;
import com.evdabex.apk.customview.Ltabindicator.LTabIndicator;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;
import com.evdabex.apk.hmmvp.main.HomeActivity;
import com.evdabex.apk.hmmvp.request.searchgoogleapp.view.SearchGoogleAppActivity;

import requests.MyRequestRepository;

import app.stats.ThemeHelper;

public class MyrequestActivity extends EvdaBexBaseActivity implements View.OnClickListener {
    private ImageView downloadBlack;
    private TextView downloadTitle;
    private LTabIndicator downloadTab;
    private ViewPager downloadVp;
    private ImageView iv_add;
    /**
     * Read from the "clear_task" extra. Defaults to false, which makes leaving a plain animated
     * finish.
     */
    private boolean isClearAllTask;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_activity);
        initView();
        MyRequestRepository.markSeen("request");
        // The unread count is cleared, and the seen count is set to the current total so later
        // arrivals can be counted against it.
        HappyApplication.getInstance().unreadRequestCount = 0;
        HappyApplication.getInstance().seenRequestCount = HappyApplication.getInstance().requestCount;
        isClearAllTask = getIntent().getBooleanExtra("clear_task",false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void finishThisPage(){
        // When opened with clear_task, leaving starts HomeActivity with the task cleared rather
        // than simply closing this page.
        if(isClearAllTask){
            goToActivityAndClearTask(this, HomeActivity.class);
            startActivityAnimation();
        }
        else finishHaveAnimation();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishThisPage();
    }

    private void initView() {
        downloadBlack = (ImageView) findViewById(R.id.download_black);
        downloadTitle = (TextView) findViewById(R.id.download_title);
        downloadTab = (LTabIndicator) findViewById(R.id.download_tab_layout);
        downloadVp = (ViewPager) findViewById(R.id.download_vp);
        downloadTitle.setText(getString(R.string.require_myrequest_text));

        downloadBlack.setOnClickListener(this);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_add.setVisibility(View.VISIBLE);
        iv_add.setOnClickListener(this);

        // The order of addFragment sets the tab indices: 0 coming soon, 1 update, 2 finished. The
        // wherepage jump below relies on these indices.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new MyrequestComingSoonFragment(), getString(R.string.coming_soon_text));              //Coming soon
        adapter.addFragment(new MyRequestUpdateFragment(), getString(R.string.update_text));                   //Update
        adapter.addFragment(new MyrequestFinishFragment(), getString(R.string.finished_text));               //finished
        downloadVp.setAdapter(adapter);
        downloadTab.tabPaddingLeft = 16;
        downloadTab.tabPaddingRight = 0;

        // Tab colors are read from theme attributes through ThemeHelper. The indicator uses the
        // same attribute as the unselected text.
        downloadTab.selectTextColor = ThemeHelper.resolveThemeColor(this, R.attr.tab_indicator_color, R.color.colorAccent);//设置显示器颜色
        downloadTab.unSelectTextColor = ThemeHelper.resolveThemeColor(this, R.attr.tab_text_default_color, com.mbridge.msdk.R.color.white);     //设置tab上字体默认的颜色
        downloadTab.setIndicatorColor(ThemeHelper.resolveThemeColor(this, R.attr.tab_text_default_color, com.mbridge.msdk.R.color.white));          //设置显示器颜色

        downloadTab.setViewPager(downloadVp);//设置viewpager
        // 113 opens the update tab (index 1) and 114 the finished tab (index 2). The default -1,
        // or any other value, leaves the first tab.
        int jumppage = getIntent().getIntExtra("wherepage", -1);
        if (jumppage == 113) {
            downloadVp.setCurrentItem(1);
        } else if (jumppage == 114) {
            downloadVp.setCurrentItem(2);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.download_black) {
                finishThisPage();
        } else if (id == R.id.iv_add) {
                // This page is finished after starting the search, so pressing back from the
                // search does not return here.
                Intent intent = new Intent(this, SearchGoogleAppActivity.class);
                startActivity(intent);
                startActivityAnimation();
                finish();
        }
    }
}

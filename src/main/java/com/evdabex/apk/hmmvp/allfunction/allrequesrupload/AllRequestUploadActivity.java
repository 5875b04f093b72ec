/*
 * Hosts a two-tab list of app requests or uploads, with the mode taken from the intent extra
 * "uploadorupload". The mode sets the action button label and the screen title, and is passed to
 * one UploadRequestFragment per tab, HOT and NEW, which a ViewPager pages through under a themed
 * tab indicator. onClick routes the download, search, action and back views, and the action
 * requires login. onResume refreshes the download count badge from the application-wide counter.
 */
package com.evdabex.apk.hmmvp.allfunction.allrequesrupload;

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
import com.evdabex.apk.customview.Ltabindicator.LTabIndicator;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;
import com.evdabex.apk.hmmvp.allfunction.downloads.DownloadActivity;
import com.evdabex.apk.hmmvp.hmsearch.SearchResultActivity;
import com.evdabex.apk.hmmvp.request.searchgoogleapp.view.SearchGoogleAppActivity;

import app.user.UserSession;

import app.stats.ThemeHelper;

public class AllRequestUploadActivity extends EvdaBexBaseActivity implements View.OnClickListener {

    private ImageView appmain_search;
    private FrameLayout fl_download;
    private TextView tv_download_count;
    private TextView request_upload_amod;
    /**
     * Mode from the intent extra: "allupload" or "allrequest", or null when the extra is absent.
     */
    String alluploadOrallrequest;
    private ImageView mBlack;
    private TextView mTitle;
    private LTabIndicator li_tab;
    private ViewPager vp_vp;

    @Override
    protected void onCreate(@Nullable Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.amtivity_all_request_upload);
        Intent intent = getIntent();
        if (intent != null) {
            alluploadOrallrequest = intent.getStringExtra("uploadorupload");
        }
        initView();

    }

    private void initView() {
        Typeface typeface = FontUtils.loadRobotoTypeface();
        appmain_search = findViewById(R.id.appmain_search);
        fl_download = findViewById(R.id.fl_download);
        fl_download.setOnClickListener(this);
        appmain_search.setOnClickListener(this);
        tv_download_count = findViewById(R.id.download_count);
        tv_download_count.setTypeface(typeface);


        request_upload_amod = findViewById(R.id.request_upload_amod);
        // Any value other than "allupload", null included, gives the request label.
        if ("allupload".equals(alluploadOrallrequest)) {
            request_upload_amod.setText(getResources().getString(R.string.upload_hint_text));
        } else {
            request_upload_amod.setText(getResources().getString(R.string.request_tislt));
        }
        request_upload_amod.setOnClickListener(this);

        mBlack = findViewById(R.id.fl_black);
        mTitle = findViewById(R.id.title);
        li_tab = findViewById(R.id.li_tab);
        vp_vp = findViewById(R.id.vp_vp);

        mTitle.setTypeface(typeface);
        // This test is on "allrequest", so any other value, null included, gives the upload title.
        // Only an exact "Request" or "Upload" string is pluralised; other translations are shown
        // as they are.
        if ("allrequest".equals(alluploadOrallrequest)) {
            String request = getResources().getString(R.string.Request);
            if ("Request".equals(request)) {
                request = "Requests";
            }
            mTitle.setText(request);
        } else {
            String upload = getResources().getString(R.string.upload);
            if ("Upload".equals(upload)) {
                upload = "Uploads";
            }
            mTitle.setText(upload);
        }

        mBlack.setOnClickListener(this);

        // Tab order is HOT then NEW, and both fragments receive the same mode string.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(UploadRequestFragment.newInstance(UploadRequestFragment.Category2.HOT, alluploadOrallrequest),
                getString(R.string.all_apk_hot));
        adapter.addFragment(UploadRequestFragment.newInstance(UploadRequestFragment.Category2.NEW, alluploadOrallrequest),
                getString(R.string.all_apk_new));
        vp_vp.setAdapter(adapter);
        li_tab.tabPaddingLeft = 16;
        li_tab.tabPaddingRight = 0;
        // Each colour comes from a theme attribute, with the given colour resource as fallback.
        li_tab.unSelectTextColor = ThemeHelper.resolveThemeColor(this, R.attr.theme_indicator_text_color, R.color.color_1937A3);
        li_tab.selectTextColor = ThemeHelper.resolveThemeColor(this, R.attr.theme_indicator_select_color, com.mbridge.msdk.R.color.white);
        li_tab.setIndicatorColor(ThemeHelper.resolveThemeColor(this, R.attr.theme_indicator_select_color, com.mbridge.msdk.R.color.white));
        // Bound last, after the adapter and colours are set.
        li_tab.setViewPager(vp_vp);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_download) {
                // 下载
                Intent intentd = new Intent(getApplicationContext(), DownloadActivity.class);
                startActivity(intentd);
                startActivityAnimation();
                // Resetting the counter hides the badge when onResume runs on return.
                HappyApplication.getInstance().downloadCount = 0;
        } else if (id == R.id.appmain_search) {
                // 搜索
                Intent intents = new Intent(getApplicationContext(), SearchResultActivity.class);
                startActivity(intents);

        } else if (id == R.id.request_upload_amod) {
                // Both modes need login and open the Google app search. Upload mode adds the
                // search_upload_intent flag and request mode sends none. Without login, the login
                // screen opens instead.
                if ("allupload".equals(alluploadOrallrequest)) {
                    if (HappyApplication.isLoggedIn()) {
                        Intent intent = new Intent(HappyApplication.getInstance(), SearchGoogleAppActivity.class);
                        intent.putExtra("search_upload_intent", true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_activity_bottom_to_top, R.anim.bottom_silent);


                    } else {
                        UserSession.openLoginScreen();
                    }
                } else {

                    if (HappyApplication.isLoggedIn()) {
                        Intent intent = new Intent(HappyApplication.getInstance(), SearchGoogleAppActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_activity_bottom_to_top, R.anim.bottom_silent);
                    } else {
                        UserSession.openLoginScreen();
                    }
                }
        } else if (id == R.id.fl_black) {
                finishHaveAnimation();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back uses the same animated finish as the on-screen back view and consumes the
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishHaveAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Zero or negative counts hide the badge and are reset to 0; positive counts are shown as
        // text.
        if (tv_download_count != null) {
            int downloadNum = HappyApplication.getInstance().downloadCount;
            if (downloadNum <= 0) {
                tv_download_count.setVisibility(View.GONE);
                HappyApplication.getInstance().downloadCount = 0;
            } else {
                tv_download_count.setVisibility(View.VISIBLE);
                tv_download_count.setText(downloadNum + "");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}

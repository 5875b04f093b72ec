package com.evdabex.apk.hmmvp.h5game.view;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;

/**
 * Plays an H5 game: the AdInfo under "game_info" in the "bundle" extra, its game_url in a WebView.
 */
public class H5WebViewActivity extends EvdaBexBaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        Object game = bundle == null ? null : bundle.get("game_info");
        if (!(game instanceof AdInfo) || ((AdInfo) game).getGameUrl() == null) {
            finish();
            return;
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(((AdInfo) game).getGameUrl());
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finishHaveAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}

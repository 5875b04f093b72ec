package com.evdabex.apk.hmmvp.h5game.view;

import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.evdabex.apk.bean.AdInfo;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;

import app.ads.AdBlocker;

/**
 * Plays an H5 game: the AdInfo under "game_info" in the "bundle" extra, its game_url in a WebView.
 * Requests to ad hosts and ad paths get AdBlocker's empty answer. app.ads.JsBridge is not added: the
 * code gives no name for the page to reach it under.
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
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return AdBlocker.isBlockedUrl(request.getUrl().toString()) ? AdBlocker.createEmptyResponse() : super.shouldInterceptRequest(view, request);
            }
        });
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

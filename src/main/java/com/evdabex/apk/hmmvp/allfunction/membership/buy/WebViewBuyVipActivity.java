package com.evdabex.apk.hmmvp.allfunction.membership.buy;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.evdabex.apk.HappyApplication;
import com.evdabex.apk.R;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;

import app.util3.AppSettings;

/**
 * Buying VIP: the official site's purchase page for the signed-in user, in a WebView. Whatever
 * happens there, closing the page answers 666, so Me reloads the ad-free time from the server.
 */
public class WebViewBuyVipActivity extends EvdaBexBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_webview);
        WebView webView = findViewById(R.id.wv_home_web);
        webView.setWebViewClient(new WebViewClient());
        String user = HappyApplication.currentUser == null ? "" : HappyApplication.currentUser.getUsername();
        webView.loadUrl(AppSettings.getOfficialWebsite() + "/buy-vip.html?username=" + Uri.encode(user));
        setResult(666);
    }
}

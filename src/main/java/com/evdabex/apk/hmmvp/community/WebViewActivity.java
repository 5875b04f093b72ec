package com.evdabex.apk.hmmvp.community;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.evdabex.apk.R;
import com.evdabex.apk.hmmvp.allfunction.EvdaBexBaseActivity;

/**
 * Shows viewlink: a web page when it is a URL, otherwise the text or HTML it holds (a review or
 * a mod's description, with istranslage).
 */
public class WebViewActivity extends EvdaBexBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_webview);
        WebView webView = findViewById(R.id.wv_home_web);
        webView.setWebViewClient(new WebViewClient());
        String link = getIntent().getStringExtra("viewlink");
        if (link == null) {
            link = "";
        }
        if (link.startsWith("http://") || link.startsWith("https://")) {
            webView.loadUrl(link);
        } else {
            webView.loadDataWithBaseURL(null, link, "text/html", "UTF-8", null);
        }
    }
}

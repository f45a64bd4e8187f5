/*
 * A bare WebView with JavaScript on fills the screen and loads the url extra, and links followed
 * from the page stay inside the view.
 */
package com.chaoxingcore.recordereditor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page: the link of extra "url".
 */
public class WebPageActivity extends Activity {
    /**
     * It is public so other code can reach the page, and it is null until onCreate has run.
     */
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

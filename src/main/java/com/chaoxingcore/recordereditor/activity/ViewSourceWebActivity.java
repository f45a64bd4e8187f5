/*
 * Builds a WebView at start-up, shows it under the title extra, and then loads the url extra after
 * it has passed through ServerSetting.redirect.
 */
package com.chaoxingcore.recordereditor.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.net.ServerSetting;

/**
 * Shows the note file at "url" (resource "resId") in a web view, under its "title".
 */
public class ViewSourceWebActivity extends NoteViewerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // With a plain WebViewClient, pages and the links followed from them load inside this view
        // rather than in another app.
        webView.setWebViewClient(new WebViewClient());
        show(getIntent().getStringExtra("title"), webView);
        // The extra is handed to redirect unchecked, so a missing extra reaches it as null.
        webView.loadUrl(ServerSetting.redirect(getIntent().getStringExtra("url")));
    }
}

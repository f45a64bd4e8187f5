/*
 * Fills its whole view with a JavaScript-enabled WebView and loads the URL of its WebViewerParams,
 * taken from its arguments or from an earlier load call. The URL goes through
 * ServerSetting.redirect before loading.
 */
package com.elnoren.mobile.webapp.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnoren.mobile.webapp.WebViewerParams;

import app.net.ServerSetting;

/**
 * Shows the web page of its WebViewerParams, and later the pages it is asked to load.
 */
public class WebAppViewerFragment extends Fragment {
    public static final String ARGS_PARAMS = "webViewerParams";
    private WebView webView;
    private WebViewerParams params;

    public static WebAppViewerFragment newInstance(WebViewerParams params) {
        WebAppViewerFragment fragment = new WebAppViewerFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_PARAMS, params);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links opening inside this WebView rather than handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // Arguments are read only while params is unset, so params passed to load before the view
        // existed win over the ones given to newInstance.
        if (params == null && getArguments() != null) {
            params = getArguments().getParcelable(ARGS_PARAMS);
        }
        load(params);
        return webView;
    }

    /**
     * Loads the page at once, or when the view is made.
     */
    public void load(WebViewerParams params) {
        this.params = params;
        // Without a view the params are only stored, and onCreateView loads them later; a null
        // params or a null URL loads nothing.
        if (webView != null && params != null && params.getUrl() != null) {
            webView.loadUrl(ServerSetting.redirect(params.getUrl()));
        }
    }
}

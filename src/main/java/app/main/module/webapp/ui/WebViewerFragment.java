/*
 * Shows a web page inside a fragment through a WebClient. onCreate makes the client, onCreateView
 * binds it to the inflated WebView, and then the URL from the "webViewerParams" argument is
 * loaded. Before loading, the URL goes through ServerSetting.redirect. Activity results and the
 * back key are passed to the client and its WebView. onDestroy releases the client.
 */
package app.main.module.webapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.fanzhou.ui.WebClient;

import app.net.ServerSetting;

/**
 * A web page (argument "webViewerParams") joined to the app through its WebClient, which is made
 * with the fragment, before the page's view.
 */
public class WebViewerFragment extends Fragment {
    public WebClient webClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is made here and not in onCreateView, so it already exists when the view is
        // inflated and when results arrive.
        webClient = new WebClient(this);
    }

    /**
     * Any layout with a WebView "webview" and a loading view "pb_loading"; a TextView "tv_title"
     * shows the title.
     */
    public int getLayoutId() {
        // Subclasses can override this to give another layout.
        return R.layout.fragment_web_viewer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        WebView webView = (WebView) view.findViewById(R.id.webview);
        // The loading view goes to the client together with the WebView. The client's webView
        // field is set only by this bind.
        webClient.bind(webView, view.findViewById(R.id.pb_loading));
        // With no arguments, or no params in them, only the layout is shown and no page is loaded.
        WebViewerParams params = getArguments() == null ? null : (WebViewerParams) getArguments().getParcelable("webViewerParams");
        if (params != null) {
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            if (title != null) {
                title.setText(params.getTitle());
            }
            if (params.getUrl() != null) {
                // With the elnoren.server property set, the page's host is swapped for that
                // server. Without it the URL is loaded unchanged.
                webView.loadUrl(ServerSetting.redirect(params.getUrl()));
            }
        }
        return view;
    }

    /**
     * Back goes back in the page's history; false when there is none, for the host to handle.
     */
    public boolean onBackPressed() {
        // webView is null if no view has been bound yet, so back is left to the host.
        if (webClient.webView != null && webClient.webView.canGoBack()) {
            webClient.webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The client gets results for requests that it started itself, such as picking a file for
        // the page.
        webClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The client is released before super.onDestroy, while the fragment is still whole.
        webClient.destroy();
        super.onDestroy();
    }
}

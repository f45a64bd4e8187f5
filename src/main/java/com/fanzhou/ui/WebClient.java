/*
 * Connects a fragment's WebView with a list of native protocol actions through a JavaScript
 * bridge. The constructor builds the actions, then bind sets up the WebView and registers this
 * object under JS_BRIDGE, so the object must be bound before the page's calls can reach it. Page
 * calls arrive in postNotification and are dispatched on the main thread to the first action whose
 * canHandle accepts the protocol. Results go back through sendResultToWeb. The host must forward
 * onActivityResult and call destroy so that every action sees results and is stopped.
 */
package com.fanzhou.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import app.web.client.AttachmentClient;
import app.web.client.BackHomeClient;
import app.web.client.ControlVoiceLiveClient;
import app.web.client.FaceRecognitionBlinkClient;
import app.web.client.NativeAction;
import app.web.client.ReplyMineClient;
import app.web.client.ShowKeyboardClient;
import app.web.client.VoiceLiveCheckClient;
import app.web.client.WifiPunchClient;

/**
 * The app's web page client; its pages know the app by the suffix on the user agent.
 */
public class WebClient {
    /**
     * The leading space separates the suffix from the existing user agent when bind appends it.
     */
    public static final String USER_AGENT_SUFFIX = " elnoren_mobile";

    /**
     * The page calls {@code androidjsbridge.postNotification(protocolName, json)}; the result of a
     * protocol comes back as {@code jsBridge.trigger(protocolName, result)}.
     */
    public static final String JS_BRIDGE = "androidjsbridge";

    public Fragment fragment;
    public WebView webView;
    public View loadingView;
    /**
     * This flag is remembered so that a showLoading before bind still shows the view once bind
     * receives it.
     */
    public boolean loading;
    public List<NativeAction> actions = new ArrayList<>();
    /**
     * The handler is tied to the main looper, so posted work runs on the UI thread whichever
     * thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Made when the fragment is created, before its page view: it builds the protocol actions.
     */
    public WebClient(Fragment fragment) {
        this.fragment = fragment;
        Activity activity = fragment.getActivity();
        // Order matters here: postNotification stops at the first action that can handle a name,
        // so the earlier action wins if two claim the same protocol.
        actions.add(new AttachmentClient(activity, this));
        actions.add(new ShowKeyboardClient(activity, this));
        actions.add(new ReplyMineClient(activity, this));
        actions.add(new WifiPunchClient(activity, this));
        actions.add(new BackHomeClient(activity, this));
        actions.add(new FaceRecognitionBlinkClient(activity, this));
        actions.add(new VoiceLiveCheckClient(activity, this));
        actions.add(new ControlVoiceLiveClient(activity, this));
    }

    /**
     * Takes the page's WebView and loading view and joins the page to the bridge.
     */
    public void bind(WebView webView, View loadingView) {
        this.webView = webView;
        this.loadingView = loadingView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The suffix is appended to the WebView's current string rather than replacing it.
        settings.setUserAgentString(settings.getUserAgentString() + USER_AGENT_SUFFIX);
        // A plain WebViewClient keeps navigations inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // Only methods annotated @JavascriptInterface, here postNotification, can be called from
        // the page.
        webView.addJavascriptInterface(this, JS_BRIDGE);
        // This shows the loading view at once if showLoading ran before bind.
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public Fragment getFragment() {
        return fragment;
    }

    public View getWebView() {
        return webView;
    }

    public void showLoading() {
        loading = true;
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        loading = false;
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Goes back to the first page of the history.
     */
    public void backHome() {
        WebBackForwardList history = webView.copyBackForwardList();
        // Index 0 is already the first page; at index 3, goBackOrForward(-3) jumps straight back
        // to it.
        if (history.getCurrentIndex() > 0) {
            webView.goBackOrForward(-history.getCurrentIndex());
        }
    }

    /**
     * Called by the page (on the bridge's thread): the action of that protocol handles the JSON on
     * the main thread. An unknown name does nothing; a payload that breaks an action is dropped.
     */
    @JavascriptInterface
    public void postNotification(final String protocolName, final String jsonData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (NativeAction action : actions) {
                    if (action.canHandle(protocolName)) {
                        try {
                            action.handle(jsonData);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        // Returning after the first match means a protocol is handled at most
                        // once, even if its action threw.
                        return;
                    }
                }
            }
        });
    }

    public void sendResultToWeb(final String protocolName, final String json) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Nothing is sent while no WebView is bound.
                if (webView != null) {
                    // The json argument is inserted as a JavaScript expression, not as a string,
                    // so it must be valid JSON text. For example, protocol "x" with {"ok":1} runs
                    // jsBridge.trigger('x',{"ok":1}), and the null callback discards the script's
                    // return value.
                    webView.evaluateJavascript("jsBridge.trigger('" + protocolName + "'," + json + ")", null);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every action sees every result, so each must filter by its own requestCode.
        for (NativeAction action : actions) {
            action.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The page is gone: every action stops.
     */
    public void destroy() {
        for (NativeAction action : actions) {
            // The method is called on every action in the list, whether or not it ever handled a
            // protocol.
            action.destory();
        }
    }
}

/*
 * Base for native handlers of page calls. Each subclass is matched by the name in its @JsProtocol
 * annotation, and its results go back to the page under that same name.
 */
package app.web.client;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.fanzhou.ui.WebClient;

import app.core.mobile.web.JsProtocol;

/**
 * A native action of a web page: it handles the protocol named by its {@link JsProtocol} and sends
 * its results back to the page of its WebClient.
 */
public abstract class JsProtocalExecutor implements NativeAction {
    public Activity hostActivity;
    public WebClient webClient;
    public String protocolName;

    public JsProtocalExecutor(Activity activity, WebClient webClient) {
        this.hostActivity = activity;
        this.webClient = webClient;
        // getClass() reads the concrete subclass, which must carry @JsProtocol retained at
        // runtime; otherwise getAnnotation returns null and construction throws.
        this.protocolName = getClass().getAnnotation(JsProtocol.class).name();
    }

    public Activity getActivity() {
        return hostActivity;
    }

    /**
     * The fragment that shows the page.
     */
    public Fragment getFragment() {
        return webClient.getFragment();
    }

    public String getProtocolName() {
        return protocolName;
    }

    public void sendResultToWeb(String json) {
        webClient.sendResultToWeb(protocolName, json);
    }

    @Override
    public boolean canHandle(String protocalName) {
        // TextUtils.equals is null-safe, so two null names count as a match.
        return TextUtils.equals(protocolName, protocalName);
    }

    /**
     * No-op default for subclasses that start no activities.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void destory() {
    }
}

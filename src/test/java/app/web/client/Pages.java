/*
 * Opens a WebAppCommonViewer under Robolectric and plays the page's side of its JavaScript bridge.
 * open loads a fixed course URL, call posts a protocol to the interface that the WebView
 * registered under WebClient.JS_BRIDGE, and sent reads the last script the viewer evaluated. call
 * and sent idle the main looper, so work posted by the native side runs before the test asserts.
 */
package app.web.client;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.fanzhou.ui.WebClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web page in its viewer, and the page's side of the bridge: what it calls and what it is sent.
 */
public class Pages {

    public static WebAppCommonViewer open(Intent intent) {
        WebViewerParams params = new WebViewerParams();
        params.setUrl("https://course.example/page");
        intent.setClass(RuntimeEnvironment.getApplication(), WebAppCommonViewer.class).putExtra("webViewerParams", params);
        // setup() takes the activity through create, start and resume, so the fragment and its web
        // client exist when a test reaches them.
        return Robolectric.buildActivity(WebAppCommonViewer.class, intent).setup().get();
    }

    public static WebView webView(WebAppCommonViewer viewer) {
        return (WebView) viewer.fragment.webClient.getWebView();
    }

    /**
     * Returns the first registered NativeAction of the given type, or null if there is none.
     */
    public static <T> T action(WebAppCommonViewer viewer, Class<T> type) {
        for (NativeAction action : viewer.fragment.webClient.actions) {
            if (type.isInstance(action)) {
                return type.cast(action);
            }
        }
        return null;
    }

    public static void call(WebAppCommonViewer viewer, String protocol, String json) {
        ((WebClient) shadowOf(webView(viewer)).getJavascriptInterface(WebClient.JS_BRIDGE)).postNotification(protocol, json);
        idle();
    }

    public static String sent(WebAppCommonViewer viewer) {
        idle();
        return shadowOf(webView(viewer)).getLastEvaluatedJavascript();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 250 times, 20 ms apart (about five seconds), idling the main looper between
        // tries; a condition still false after that fails the test through the final assert.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.call());
    }
}

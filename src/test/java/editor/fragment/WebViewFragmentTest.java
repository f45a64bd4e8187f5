/*
 * Exercises the summary WebViewFragment inside PlayerActivity. An account is saved first because
 * the bridge later compares the page's stored user with it. The test presses save and answers from
 * a background thread through the JavaScript interface registered as androidjsbridge. It then
 * calls the fragment's WebViewClient directly for the page-finished case and for link routing. A
 * RecordingWebView swapped into the fragment captures each script loaded after that, so the
 * indexes asserted on its list follow the exact order of the calls.
 */
package editor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.chaoxingcore.recordereditor.R;
import com.chaoxingcore.recordereditor.activity.PlayerActivity;
import com.chaoxingcore.recordereditor.activity.WebPageActivity;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
    private static final String PAGE = "https://notes.example/summary";

    /** Keeps every script the fragment loads. */
    static class RecordingWebView extends WebView {
        final List<String> loaded = new ArrayList<>();

        RecordingWebView(Context context) {
            super(context);
        }

        @Override
        public void loadUrl(String url) {
            loaded.add(url);
            // Still forwards to WebView, so the real load and the shadow's bookkeeping happen as
            // usual.
            super.loadUrl(url);
        }
    }

    @Test
    public void summaryPageIsServedAndSaved() throws Exception {
        Account account = new Account();
        account.setUid("u1");
        account.setName("Alice");
        // Saved before the activity is built, so the fragment starts with a signed-in account
        // whose uid is u1.
        AccountManager.getInstance().saveAccount(account);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class,
                new Intent().putExtra("url", PAGE)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebViewFragment fragment = activity.summaryFragment;
        WebView webView = fragment.webView;
        assertEquals("ExampleReader", webView.getSettings().getUserAgentString());

        // save: the page is asked to save, and it answers on the bridge's own thread
        activity.findViewById(R.id.btn_save_summary).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Save is a script call into the page's jsBridge; the shadow's last loaded URL is the only
        // sign of it.
        assertEquals("javascript:jsBridge.trigger('saveSummaryNote',{})", shadowOf(webView).getLastLoadedUrl());
        final WebViewFragment.WebBridge bridge = (WebViewFragment.WebBridge) shadowOf(webView).getJavascriptInterface("androidjsbridge");
        Thread pageThread = new Thread(() -> bridge.postNotification("getCallbackOCpopViewController", "{}"));
        pageThread.start();
        // join() makes sure the callback has run before the main looper is drained, so the toast
        // and the RESULT_OK result are checked only after the work it posted has executed.
        pageThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // the one client both follows the page's loading and routes its links
        WebViewClient client = shadowOf(webView).getWebViewClient();
        RecordingWebView recorder = new RecordingWebView(activity);
        // The client's loads reach the recorder even though onPageFinished is handed the real
        // view, so the scripts go to the fragment's webView field and swapping that field captures
        // them.
        fragment.webView = recorder;
        client.onPageFinished(webView, PAGE);
        // Index 2 is not checked; the first, second and fourth scripts are the user-info probe,
        // judgeUserInfo and resizeEditor.
        assertTrue(recorder.loaded.get(0), recorder.loaded.get(0).contains("androidjsbridge.getUserInfo(userName)"));
        assertEquals("javascript:judgeUserInfo();", recorder.loaded.get(1));
        assertEquals("javascript:resizeEditor();", recorder.loaded.get(3));

        // A jsbridge NotificationReady URL is consumed and answered by telling the page its
        // device, which becomes the fifth loaded script.
        assertTrue(client.shouldOverrideUrlLoading(webView, "jsbridge://x/NotificationReady"));
        assertEquals("javascript:jsBridge.setDevice('android')", recorder.loaded.get(4));
        // tel: links are consumed without starting anything, while other http links are consumed
        // and opened in WebPageActivity with the URL as the "url" extra.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:123"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/a"));
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://other.example/a", link.getStringExtra("url"));

        // the page's stored user is replaced when it is another one
        bridge.getUserInfo("{\"userid\":\"u1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The same uid as the saved account loads nothing, so the list stays at five.
        assertEquals(5, recorder.loaded.size());
        bridge.getUserInfo("{\"userid\":\"u2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // A different uid makes the bridge push the saved account's uid and name into the page,
        // followed by a call to prepareUserInfo.
        assertTrue(recorder.loaded.get(5), recorder.loaded.get(5).contains("\"userid\":\"u1\"")
                && recorder.loaded.get(5).contains("\"realname\":\"Alice\""));
        assertEquals("javascript:prepareUserInfo();", recorder.loaded.get(6));
    }
}

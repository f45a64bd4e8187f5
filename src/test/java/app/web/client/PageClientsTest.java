/*
 * Checks four page protocols on a WebAppCommonViewer opened by Pages: opening an attachment,
 * showing the keyboard, opening the Wi-Fi punch screen and going back home. Each test sends one
 * protocol through the page's bridge and then inspects what Robolectric recorded: the next started
 * activity, the input method state or the WebView history. Back home has two paths. On an ordinary
 * page it rewinds the history. On a page opened with isNewWebPage it finishes with a result, and
 * that result makes a parent opened the same way finish too, so a chain of pages unwinds.
 */
package app.web.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.chaoxingcore.recordereditor.activity.WebPageActivity;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.wifi.WiFiPunchMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageClientsTest {

    @Test
    public void openAttachmentOpensItsCoursePage() {
        WebAppCommonViewer viewer = Pages.open(new Intent());
        Pages.call(viewer, "CLIENT_OPEN_ATTACHMENT", "");
        // An empty argument string starts nothing; only the object with a cid, attachmentType 15
        // and an att_chat_course url opens WebPageActivity.
        assertNull(shadowOf(viewer).getNextStartedActivity());
        Pages.call(viewer, "CLIENT_OPEN_ATTACHMENT", "{\"cid\":\"a1\",\"attachmentType\":15,\"att_chat_course\":{\"url\":\"https://course.example/c/1\"}}");
        Intent started = shadowOf(viewer).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://course.example/c/1", started.getStringExtra("url"));
    }

    @Test
    public void showKeyboardShowsItOnThePage() {
        WebAppCommonViewer viewer = Pages.open(new Intent());
        Pages.call(viewer, "CLIENT_SHOW_KEYBOARD", "{}");
        assertTrue(Pages.webView(viewer).isFocusable());
        assertTrue(shadowOf((InputMethodManager) viewer.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    @Test
    public void wifiPunchOpensThePunchScreenInANewTask() {
        WebAppCommonViewer viewer = Pages.open(new Intent());
        // A null argument is accepted, and the started intent must carry FLAG_ACTIVITY_NEW_TASK.
        Pages.call(viewer, "CLIENT_OPEN_WIFIPUNCHCLOCK", null);
        Intent started = shadowOf(viewer).getNextStartedActivity();
        assertEquals(WiFiPunchMainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void backHomeGoesToTheFirstPage() {
        WebAppCommonViewer viewer = Pages.open(new Intent());
        WebView webView = Pages.webView(viewer);
        // The first entry is the URL that Pages.open loads, so index 0 is the page itself and the
        // two later entries are what back home must step over.
        shadowOf(webView).pushEntryToHistory("https://course.example/page");
        shadowOf(webView).pushEntryToHistory("https://course.example/a");
        shadowOf(webView).pushEntryToHistory("https://course.example/b");
        Pages.call(viewer, "CLIENT_BACK_HOME", "{}");
        assertEquals(0, webView.copyBackForwardList().getCurrentIndex());
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void backHomeClosesANewPageAndUnwindsItsParent() {
        WebAppCommonViewer child = Pages.open(new Intent().putExtra("isNewWebPage", true));
        Pages.call(child, "CLIENT_BACK_HOME", "{}");
        ShadowActivity shadow = shadowOf(child);
        assertTrue(child.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("CLIENT_BACK_HOME", shadow.getResultIntent().getStringExtra("protocalName"));

        WebAppCommonViewer parent = Pages.open(new Intent().putExtra("isNewWebPage", true));
        // A result naming any other protocol leaves the parent open; only one whose protocalName
        // is CLIENT_BACK_HOME, here the child's own result intent, finishes it.
        parent.fragment.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("protocalName", "CLIENT_OTHER"));
        assertFalse(parent.isFinishing());
        parent.fragment.onActivityResult(1, Activity.RESULT_OK, shadow.getResultIntent());
        assertTrue(parent.isFinishing());
    }
}

/*
 * EditorBridge wraps a WebView: it sends calls to the page by evaluating javascript, and the page
 * calls back through the JsInterface registered as "javaJs". A request for a result tags the
 * script with the ResultCallback's id, and only the first answer with that id is delivered, on the
 * main thread. Page events reach an EditorListener, stood up here as a proxy that logs each call.
 * The tests also cover voice playback, course link opening and how text and attachments are put
 * into scripts. RecorderState and ServiceLocator hold static state, so tearDown puts their
 * defaults back.
 */
package editor.bridge;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.chaoxingcore.recordereditor.activity.WebPageActivity;
import com.elnoren.mobile.attachment.Attachment;
import com.fanzhou.ui.WebClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import core.app.audio.record.RecorderState;
import core.app.editor.ResultCallback;
import core.app.main.service.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorBridgeTest {
    /**
     * Each listener call is logged as its method name, followed by its arguments when it has any.
     */
    private final List<String> events = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    private Context context;
    private WebView webView;
    private EditorBridge bridge;
    private EditorBridge.JsInterface page;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        webView = new WebView(context);
        bridge = new EditorBridge(webView, null);
        bridge.setEditorListener((EditorListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EditorListener.class}, (proxy, method, args) -> {
                    events.add(method.getName() + (args == null ? "" : Arrays.deepToString(args)));
                    // Methods returning int get 42, which getScrollTop passes through; all other
                    // methods return null.
                    return method.getReturnType() == int.class ? 42 : null;
                }));
        // The interface is looked up under the name the page's scripts use.
        page = (EditorBridge.JsInterface) shadowOf(webView).getJavascriptInterface("javaJs");
    }

    @After
    public void tearDown() {
        // These statics are shared across tests; one test sets a recording cid and replaces the
        // launcher and voice player.
        RecorderState.recordingCid = null;
        ServiceLocator.activityLauncher = new ServiceLocator.ActivityLauncher();
        ServiceLocator.voicePlayer = new ServiceLocator.VoicePlayer();
    }

    private void idle() {
        // Runs main-thread tasks due within 200 ms, where the bridge delivers page callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private String lastJs() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private String pendingId() {
        // Matches both onResult and onResults scripts and captures the quoted callback id. On
        // failure the message shows the script.
        Matcher m = Pattern.compile("javaJs\\.onResults?\\('([^']+)'").matcher(lastJs());
        assertTrue(lastJs(), m.find());
        return m.group(1);
    }

    @Test
    public void callsForResultsAreAnsweredOnceUnderTheirId() {
        assertTrue(webView.getSettings().getUserAgentString().endsWith(WebClient.USER_AGENT_SUFFIX));

        ResultCallback content = new ResultCallback() {
            @Override
            public void onResult(String result) {
                results.add(result);
            }
        };
        bridge.getContent(content);
        // The script hands the editor content back to onResult under the callback's id.
        assertEquals("javascript:javaJs.onResult('" + content.getId() + "',zss_editor.getContent())", lastJs());
        // An unknown id is ignored. Only the first answer for a known id is delivered; the
        // repeated answer is dropped.
        page.onResult("other", "x");
        page.onResult(content.getId(), "<p>hi</p>");
        page.onResult(content.getId(), "again");
        idle();
        assertEquals(Arrays.asList("<p>hi</p>"), results);

        bridge.getAllData(new ResultCallback() {
            // Returning true makes the bridge answer through onResults, which delivers the
            // String[] overload.
            @Override
            public boolean isArrayResult() {
                return true;
            }

            @Override
            public void onResult(String result) {
            }

            @Override
            public void onResult(String[] values) {
                results.addAll(Arrays.asList(values));
            }
        });
        assertTrue(lastJs().endsWith(",zss_editor.getAllData())"));
        // The values come as separate arguments and are added in order after the earlier result.
        page.onResults(pendingId(), "a", "b");
        idle();
        assertEquals(Arrays.asList("<p>hi</p>", "a", "b"), results);
    }

    @Test
    public void pageEventsReachTheListener() {
        page.readyDom();
        page.onImageClick(new String[]{"a.png", "b.png"}, 3);
        page.executeParentJs("zss_editor.insertBlank()");
        idle();
        // readyDom becomes onDomReady. The index 3 sent with the images reaches the listener as 1.
        assertEquals(Arrays.asList("onDomReady", "onImageClick[[a.png, b.png], 1]"), events);
        // executeParentJs runs its script on the page with the javascript: prefix added.
        assertEquals("javascript:zss_editor.insertBlank()", lastJs());
        assertEquals(42, page.getScrollTop());

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "one\ntwo"));
        // Pasted text has its newlines turned into <br>.
        assertEquals("one<br>two", page.onPasteEvent());
    }

    @Test
    public void clickedVoicesPlayUnlessTheyAreBeingRecorded() {
        RecorderState.recordingCid = "v1";
        // A click on the voice now being recorded only shows a toast and plays nothing.
        page.onClickAttachment("{\"cid\":\"v1\",\"attachmentType\":26}");
        assertEquals("不能播放正在录制的音频", ShadowToast.getTextOfLatestToast());

        page.onClickAttachment("{\"cid\":\"v2\",\"attachmentType\":26}");
        idle();
        // A click on another voice first asks the page for every annex through getAllAnnex.
        assertTrue(lastJs().endsWith(",zss_editor.getAllAnnex())"));
        // The answer is comma-joined attachment objects. The clicked cid, v2, plays, and the whole
        // list of two goes to the attachment opener.
        page.onResult(pendingId(), "{\"cid\":\"v1\",\"attachmentType\":26},{\"cid\":\"v2\",\"attachmentType\":26}");
        idle();
        assertEquals("v2", ServiceLocator.getVoicePlayer().getPlayingAttachment().getCid());
        assertEquals(2, ServiceLocator.getAttachmentOpener().attachmentListProvider.getAttachments().size());
        assertTrue(events.contains("onVoiceListChanged"));
    }

    @Test
    public void clickedCourseLinksOpenWithTheClass() {
        bridge.setClassId("c9");
        bridge.setCourseId("k3");
        // A type 1 course link opens in WebPageActivity. classId is added with "&" because the URL
        // already has a query.
        page.onClickAttachment("{\"cid\":\"l1\",\"attachmentType\":15,\"att_chat_course\":{\"url\":\"https://course.example/p?a=1\",\"type\":1}}");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://course.example/p?a=1&classId=c9", opened.getStringExtra("url"));

        final List<Bundle> launched = new ArrayList<>();
        // Replacing the launcher captures its bundle instead of starting a screen.
        ServiceLocator.activityLauncher = new ServiceLocator.ActivityLauncher() {
            @Override
            public void launch(Context context, Bundle args) {
                launched.add(args);
            }
        };
        // An atype link goes through the launcher with the course, class and aid ids, and no
        // activity is started.
        page.onClickAttachment("{\"cid\":\"l2\",\"attachmentType\":15,\"att_chat_course\":{\"atype\":5,\"aid\":\"a7\",\"url\":\"https://course.example/q\"}}");
        assertEquals("k3/c9/a7", launched.get(0).getString("courseId") + "/" + launched.get(0).getString("classId")
                + "/" + launched.get(0).getString("aid"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void insertedAnnexCarriesTheAttachmentAsJson() {
        // true inserts the annex before the cursor. Its JSON gains type, atype and toolbarType set
        // to 0, and the cid is passed as the second argument.
        bridge.insertAnnex(Attachment.getAttachmentFromJson(
                "{\"cid\":\"f1\",\"attachmentType\":15,\"att_chat_course\":{\"url\":\"https://c.example/?a=1&b=2\"}}"), true);
        assertEquals("zss_editor.insertAnnexBefore({\"cid\":\"f1\",\"attachmentType\":15,\"att_chat_course\":"
                + "{\"url\":\"https://c.example/?a=1&b=2\",\"type\":0,\"atype\":0,\"toolbarType\":0}},'f1')", lastJs());
    }

    @Test
    public void typedTitlesWithQuotesReachThePageAsTyped() {
        bridge.setTitle("Tom's \"trip\"");
        // The title is wrapped in double quotes, with inner double quotes escaped and single
        // quotes left alone.
        assertEquals("javascript:zss_editor.setTitle(\"Tom's \\\"trip\\\"\")", lastJs());
        bridge.changeVoiceTitle("v1", "Tom's talk");
        // The voice id goes in single quotes and the title in double quotes, so an apostrophe
        // needs no escape.
        assertEquals("javascript:zss_editor.changevoiceTit('v1',\"Tom's talk\")", lastJs());
    }
}

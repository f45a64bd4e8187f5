/*
 * Opens a lesson page in WebAppCommonViewer with class, course and chat ids in its extras and the
 * lesson chat type. The fragment loads chat attachments from the server and opens each course page
 * it is sent in a new viewer, adding tid, uid and appTypeSk to the URL. Attachment events for
 * another chat are ignored. Detaching and reattaching the fragment must still load and receive
 * events. The last test feeds AttachmentLoadListener raw responses directly.
 */
package d.g.t.lesson.web;

import android.content.Intent;

import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.loader.Result;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import app.main.module.chat.event.ChatAttachmentEvent;
import app.web.client.Pages;
import d.g.t.v.ChatArgs;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonWebFragmentTest {
    private WebAppCommonViewer activity;

    @Before
    public void setUp() throws Exception {
        // Loading starts as soon as the activity is set up, so the server must already be running.
        StandInServer.start();
        Account account = new Account();
        account.setUid("u1");
        account.setPuid("p1");
        // uid becomes the tid query value and puid becomes the uid value in opened URLs (u1 →
        // tid=u1, p1 → uid=p1).
        AccountManager.getInstance().saveAccount(account);
        WebViewerParams params = new WebViewerParams();
        params.setUrl("https://course.example/lesson");
        // chatId chat1001 is the chat whose attachment events the fragment acts on.
        params.setExtras("{\"clazzId\":\"cl1\",\"courseId\":\"co1\",\"chatId\":\"chat1001\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebAppCommonViewer.class).putExtra("webViewerParams", params)
                .putExtra(ChatArgs.KEY_CHAT_TYPE, ChatArgs.CHAT_TYPE_LESSON);
        activity = Robolectric.buildActivity(WebAppCommonViewer.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Takes the next started activity off the queue, checks it is another viewer and returns the
     * URL it was given.
     */
    private String openedCoursePage(ShadowActivity shadow) {
        Intent started = shadow.getNextStartedActivity();
        assertEquals(WebAppCommonViewer.class.getName(), started.getComponent().getClassName());
        return ((WebViewerParams) started.getParcelableExtra("webViewerParams")).getUrl();
    }

    @Test
    public void theLessonOpensTheChatCoursePagesItIsSent() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        // Loading runs in the background, so the test polls until an activity has been started.
        Pages.waitFor(() -> shadow.peekNextStartedActivity() != null);
        // The id=7 page comes from the server's attachments. The account values and appTypeSk are
        // appended after the existing query.
        assertEquals("https://course.example/course/activity?id=7&tid=u1&uid=p1&appTypeSk=9", openedCoursePage(shadow));
        assertFalse(activity.findViewById(R.id.pb_loading).isShown());

        EventBus.getDefault().post(new ChatAttachmentEvent("chat9", "{\"att_chat_course\":{\"url\":\"https://course.example/x\"}}"));
        // An event for chat9 does not match chat1001, so nothing is started.
        assertNull(shadow.getNextStartedActivity());
        EventBus.getDefault().post(new ChatAttachmentEvent("chat1001", "{\"att_chat_course\":{\"url\":\"https://course.example/x\"}}"));
        // A URL without a query gets "?" before the added parameters.
        assertEquals("https://course.example/x?tid=u1&uid=p1&appTypeSk=9", openedCoursePage(shadow));
    }

    @Test
    public void aViewMadeAgainStillOpensThePagesItIsSent() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        Pages.waitFor(() -> shadow.peekNextStartedActivity() != null);
        openedCoursePage(shadow);
        // Detaching and reattaching the same fragment instance tears down and rebuilds its view,
        // which runs the load again.
        activity.getSupportFragmentManager().beginTransaction().detach(activity.fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(activity.fragment).commitNow();
        Pages.waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals("https://course.example/course/activity?id=7&tid=u1&uid=p1&appTypeSk=9", openedCoursePage(shadow));

        // The event subscription still works after the view is rebuilt.
        EventBus.getDefault().post(new ChatAttachmentEvent("chat1001", "{\"att_chat_course\":{\"url\":\"https://course.example/x\"}}"));
        assertEquals("https://course.example/x?tid=u1&uid=p1&appTypeSk=9", openedCoursePage(shadow));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void missingDataOrMessagesGiveNoAttachments() {
        LessonWebFragment fragment = (LessonWebFragment) activity.fragment;
        Result result = new Result();
        result.setRawData("{\"result\":1}");
        // The listener writes its status and its list back into the same Result it is given.
        fragment.new AttachmentLoadListener().onCompleteInBackground(activity, 0, result);
        assertEquals(1, result.getStatus());
        // A response without data still gives status 1 and an empty list, not null.
        assertEquals(0, ((List<Attachment>) result.getData()).size());

        // Entries without a message array are skipped; each message entry becomes an attachment
        // carrying its cid.
        result.setRawData("{\"result\":1,\"data\":[{\"other\":1},{\"message\":[{\"cid\":\"a2\"}]}]}");
        fragment.new AttachmentLoadListener().onCompleteInBackground(activity, 0, result);
        List<Attachment> attachments = (List<Attachment>) result.getData();
        assertEquals(1, attachments.size());
        assertEquals("a2", attachments.get(0).getCid());
    }
}

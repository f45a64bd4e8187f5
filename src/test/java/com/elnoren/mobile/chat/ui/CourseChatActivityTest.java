/*
 * Robolectric tests for the course chat screen: each test signs in as a student or teacher
 * account, launches CourseChatActivity with a course JSON, then polls the main looper until
 * background work has landed before checking the UI, the server-side group or the commands written
 * into the chat1001 conversation. setUp deletes the three chat conversations and group copies and
 * empties two static id sets, so no test sees state left by another. Every controller a test opens
 * is collected in opened and destroyed in tearDown before StandInServer stops.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.fanya.ui.StudentPPTActivity;
import com.elnoren.mobile.notify.ui.NoticeListActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.screencast.ClassCastScreenManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.base.json.JsonProvider;
import app.client.mobile.group.launch.GroupActivity;
import chat.ui.CourseInfoActivity;
import d.g.i.f.e.ApiUrls;
import d.g.t.CourseUrls;
import d.g.t.lesson.web.CoursePptFragment;
import d.g.t.lesson.web.CourseSyncFragment;
import d.g.t.lesson.web.LessonWebFragment;
import d.g.t.n.FragmentContainerActivity;
import d.g.t.t.n.StuFeedbackEvent;
import d.g.t.t.o.EaseGroupManager;
import d.g.t.t.r.UnfinishedActivityCache;
import d.g.t.v.ChatArgs;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseChatActivityTest {
    /**
     * The JSON is left without its closing brace so callers finish it with "}" or with
     * ",\"isTeacher\":true}". Its class cl1001, course co1001, chat chat1001 and bbs id bbscl1001
     * are the values the assertions below expect back.
     */
    private static final String MATHS = "{\"classid\":\"cl1001\",\"courseid\":\"co1001\",\"coursename\":\"高等数学\","
            + "\"teacherfactor\":\"王老师\",\"chatid\":\"chat1001\",\"bbsid\":\"bbscl1001\"";
    /**
     * Destroyed in tearDown; a test that destroys a controller itself removes it from here first
     * so it is not destroyed twice.
     */
    private final List<ActivityController<CourseChatActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // These are the only chat ids the tests open; the true argument asks the chat manager to
        // drop the stored messages as well, so lastCommand and the adapter counts start from
        // nothing.
        for (String chat : new String[]{"chat1001", "chat1002", "chat404"}) {
            EMClient.getInstance().chatManager().deleteConversation(chat, true);
            EaseGroupManager.removeGroup(chat);
        }
        // Both sets are static and outlive a single test in the same JVM, so a dismissed course or
        // closed banner from an earlier test would otherwise change what this test sees.
        CourseChatActivity.dismissedCourseIds.clear();
        UnfinishedActivityCache.closedChatIds.clear();
    }

    @After
    public void tearDown() {
        for (ActivityController<CourseChatActivity> controller : opened) {
            controller.destroy();
        }
        StandInServer.stop();
    }

    /**
     * Saving replaces the current account, which is how tests switch role partway through (the
     * student and teacher calls further down).
     */
    private static void signIn(String uid, String puid, String name) {
        Account account = new Account();
        account.setUid(uid);
        account.setPuid(puid);
        account.setName(name);
        AccountManager.getInstance().saveAccount(account);
    }

    private static void student() {
        signIn("u2001", "p2001", "小明");
    }

    private static void teacher() {
        signIn("u9001", "p9001", "王老师");
    }

    /**
     * Parses the course with the app's Gson, passes the chat id, the parsed course and the course
     * chat type as extras, and runs setup() so the activity is created, started and resumed before
     * it is returned.
     */
    private ActivityController<CourseChatActivity> start(String courseJson) {
        ChatCourseInfo course = JsonProvider.getGson().fromJson(courseJson, ChatCourseInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseChatActivity.class)
                .putExtra("toChatUsername", course.getChatid()).putExtra("chatCourseInfo", course)
                .putExtra(ChatArgs.KEY_CHAT_TYPE, ChatArgs.CHAT_TYPE_COURSE);
        ActivityController<CourseChatActivity> controller = Robolectric.buildActivity(CourseChatActivity.class, intent).setup();
        opened.add(controller);
        return controller;
    }

    private CourseChatActivity open(String courseJson) {
        return start(courseJson).get();
    }

    /**
     * Polls up to 250 times, sleeping 20 ms and then running everything queued on the main looper,
     * so about five seconds at most; results posted back from background threads only run during
     * these idle calls. The final assert fails the test if the condition never came true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Walks every message of chat1001 and keeps overwriting last, so the most recent command with
     * that action wins; null means none was ever sent, which the enter/leave test relies on.
     */
    private static EMMessage lastCommand(String action) {
        EMMessage last = null;
        for (EMMessage message : EMClient.getInstance().chatManager().getConversation("chat1001", null, true).getAllMessages()) {
            if (message.getBody() instanceof EMCmdMessageBody && ((EMCmdMessageBody) message.getBody()).action().equals(action)) {
                last = message;
            }
        }
        return last;
    }

    /**
     * Builds each row with getView and no recycled view and reads its text, so it assumes every
     * row the adapter makes is a TextView.
     */
    private static List<String> rows(CourseChatActivity activity) {
        List<String> rows = new ArrayList<>();
        ListView list = (ListView) activity.findViewById(R.id.lvMessages);
        for (int i = 0; i < activity.messageAdapter.getCount(); i++) {
            rows.add(((TextView) activity.messageAdapter.getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    private static String url(Intent page) {
        return ((WebViewerParams) page.getParcelableExtra("webViewerParams")).getUrl();
    }

    /**
     * Idling after the click lets work that the dialog's handler posts to the main looper run
     * before the caller asserts.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void joinsTheCourseGroupOrLeavesADismissedOne() throws Exception {
        student();
        CourseChatActivity activity = open(MATHS + "}");
        waitFor(() -> EaseGroupManager.getInstance(activity).isMember("chat1001"));
        assertTrue(EMClient.getInstance().groupManager().getGroupFromServer("chat1001").getMembers().contains("u2001"));
        assertTrue(activity.courseInfoView.isShown());

        CourseChatActivity dismissed = open("{\"classid\":\"cl404\",\"chatid\":\"chat404\"}");
        waitFor(dismissed::isFinishing);
        assertNull(EMClient.getInstance().chatManager().getAllConversations().get("chat404"));
    }

    @Test
    public void classInfoFillsTheCourseAndFindsItsTeacher() throws Exception {
        teacher();
        // Only class and chat ids are given, so the course id, name and teacher asserted below
        // have to be filled in by the screen after it opens; currentCourse is static and read from
        // the class, not the instance.
        CourseChatActivity activity = open("{\"classid\":\"cl1001\",\"chatid\":\"chat1001\"}");
        waitFor(activity::isTeacher);
        waitFor(() -> "高等数学".equals(activity.titleView.getText().toString()));
        assertEquals("co1001", CourseChatActivity.currentCourse.getCourseid());
        assertEquals("王老师", CourseChatActivity.currentCourse.getTeacherfactor());
        waitFor(() -> activity.screenCastController.isShown());
    }

    @Test
    public void plusMenuItemsReachTheirPages() throws Exception {
        student();
        CourseChatActivity activity = open(MATHS + "}");
        // One target per child of the popup menu, in child order; the loop reopens the menu each
        // pass and clicks child i.
        String[] targets = {WebAppCommonViewer.class.getName(), WebAppCommonViewer.class.getName(),
                CourseInfoActivity.class.getName(), NoticeListActivity.class.getName(), GroupActivity.class.getName(),
                WebAppCommonViewer.class.getName(), WebAppCommonViewer.class.getName(), FragmentContainerActivity.class.getName()};
        List<Intent> pages = new ArrayList<>();
        for (int i = 0; i < targets.length; i++) {
            activity.titleExtraView.performClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ((ViewGroup) menu.getContentView()).getChildAt(i).performClick();
            // getNextStartedActivity consumes the intent, so each pass sees only the page its own
            // click started.
            pages.add(shadowOf(activity).getNextStartedActivity());
            assertEquals(targets[i], pages.get(i).getComponent().getClassName());
        }
        assertEquals(ApiUrls.getMaterialUrl("co1001", "cl1001"), url(pages.get(0)));
        assertEquals("https://course.example/course/link?courseId=co1001", url(pages.get(1)));
        assertEquals("高等数学", ((ChatCourseInfo) pages.get(2).getParcelableExtra("courseInfo")).getCoursename());
        assertEquals("co1001", pages.get(3).getStringExtra("courseId"));
        assertEquals("bbscl1001", pages.get(4).getStringExtra("groupId"));
        assertEquals("https://course.example/task/student?courseId=co1001&clazzId=cl1001", url(pages.get(5)));
        assertEquals("https://course.example/exam/student?courseId=co1001&clazzId=cl1001", url(pages.get(6)));

        // The last page is launched for real to check that the intent carries enough for the
        // detail screen to show the course title and teacher line.
        FragmentContainerActivity detail = Robolectric.buildActivity(FragmentContainerActivity.class, pages.get(7)).setup().get();
        assertEquals("高等数学", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("授课教师：王老师", ((TextView) detail.findViewById(R.id.tvTeacher)).getText().toString());
    }

    @Test
    public void lessonShowsInTheChatUntilTheTeacherEndsIt() throws Exception {
        teacher();
        // Here the signed-in teacher's name equals the course's teacherfactor and a
        // CoursePptFragment is expected; the next test signs in another teacher and gets a
        // CourseSyncFragment instead.
        CourseChatActivity activity = open(MATHS + ",\"isTeacher\":true}");
        waitFor(() -> activity.pptFragment instanceof CoursePptFragment && activity.pptFragment.isAdded());
        assertEquals(R.id.ppt_container, ((ViewGroup) activity.pptFragment.getView().getParent()).getId());
        // While the lesson is shown, back asks to end it; confirming removes the fragment and
        // clears isPptActive but keeps the chat open.
        activity.onBackPressed();
        assertEquals("确定结束上课？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        assertFalse(activity.isPptActive);
        assertFalse(activity.pptFragment.isAdded());
        assertFalse(activity.isFinishing());

        // A student opening a different class's chat is sent straight to the slides screen with
        // that class id.
        student();
        CourseChatActivity english = open("{\"classid\":\"cl1002\",\"chatid\":\"chat1002\"}");
        waitFor(() -> shadowOf(english).peekNextStartedActivity() != null);
        Intent slides = shadowOf(english).getNextStartedActivity();
        assertEquals(StudentPPTActivity.class.getName(), slides.getComponent().getClassName());
        assertEquals("cl1002", slides.getStringExtra("clazzid"));
    }

    @Test
    public void aSecondTeacherRestartsTheLessonHeFollows() throws Exception {
        signIn("u9002", "p9002", "李老师");
        CourseChatActivity activity = open(MATHS + ",\"isTeacher\":true}");
        waitFor(() -> activity.pptFragment instanceof CourseSyncFragment && activity.pptFragment.isAdded() && activity.lessonView.isShown());
        activity.lessonView.performClick();
        confirm();
        assertFalse(activity.isPptActive);
        assertFalse(activity.pptFragment.isAdded());
        // Restarting opens the sync page for a result; the request code and URL are what the
        // screen's result handling is keyed on.
        ShadowActivity.IntentForResult syncPpt = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(65320, syncPpt.requestCode);
        assertEquals(CourseUrls.getSyncPptUrl(activity, "cl1001", "co1001"), url(syncPpt.intent));
    }

    @Test
    public void teacherDrivesTheClassroomScreen() throws Exception {
        teacher();
        // The controller is kept so the test can destroy the screen itself and see the cast
        // switched off.
        ActivityController<CourseChatActivity> controller = start(MATHS + ",\"isTeacher\":true}");
        CourseChatActivity activity = controller.get();
        waitFor(() -> activity.screenCastController.isShown());
        // Showing the cast controller sends a cast command with on set to 1; child 0 pages forward
        // with dir 1 and child 2 back with dir -1.
        assertEquals("1", lastCommand(ClassCastScreenManager.CMD_CAST_SCREEN).getStringAttribute("on", null));
        activity.screenCastController.getChildAt(0).performClick();
        assertEquals("1", lastCommand(ClassCastScreenManager.CMD_CAST_PAGE).getStringAttribute("dir", null));
        activity.screenCastController.getChildAt(2).performClick();
        assertEquals("-1", lastCommand(ClassCastScreenManager.CMD_CAST_PAGE).getStringAttribute("dir", null));

        // Taken out of opened first so tearDown does not destroy it again.
        opened.remove(controller);
        controller.destroy();
        assertEquals("0", lastCommand(ClassCastScreenManager.CMD_CAST_SCREEN).getStringAttribute("on", null));
        assertEquals(0, ClassCastScreenManager.getInstance().getState());
    }

    @Test
    public void teacherEndsTheStudentFeedback() throws Exception {
        teacher();
        CourseChatActivity activity = open(MATHS + ",\"isTeacher\":true}");
        waitFor(() -> activity.feedbackView.isShown());
        ((EditText) activity.findViewById(R.id.etMessage)).setText("请提交反馈");
        activity.findViewById(R.id.btnSend).performClick();
        // The message just sent is the adapter's last item; with the feedback view shown it
        // carries both attributes asserted below.
        EMMessage sent = activity.messageAdapter.getItem(activity.messageAdapter.getCount() - 1);
        assertEquals("true", sent.getStringAttribute("em_ignore_notification", null));
        assertEquals("true", sent.getStringAttribute("isStuFeedback", null));

        // A feedback event with status 0 for this chat hides the feedback view; status 1 brings it
        // back so it can be clicked and ended.
        EventBus.getDefault().post(new StuFeedbackEvent("chat1001", "fb301", 0));
        assertFalse(activity.feedbackView.isShown());
        EventBus.getDefault().post(new StuFeedbackEvent("chat1001", "fb301", 1));
        activity.feedbackView.performClick();
        confirm();
        waitFor(activity::isFinishing);
        // Ending feedback writes the group description as JSON on the server, with stuFeedback set
        // to false.
        JSONObject session = new JSONObject(EMClient.getInstance().groupManager().getGroupFromServer("chat1001").getDescription());
        assertFalse(session.getBoolean("stuFeedback"));
    }

    @Test
    public void courseAttachmentsShowAsMessagesAndOpenTheirLesson() throws Exception {
        student();
        CourseChatActivity activity = open(MATHS + "}");
        // The course's attachment arrives as one message from COURSE_USER_ID, rendered as the
        // course name joined to the activity link.
        waitFor(() -> activity.messageAdapter.getCount() == 1);
        assertEquals(CourseChatActivity.COURSE_USER_ID, activity.messageAdapter.getItem(0).getFrom());
        assertEquals("高等数学：https://course.example/course/activity?id=7", rows(activity).get(0));

        // Moves the clock on by one second before the tap.
        SystemClock.sleep(1000);
        ((ListView) activity.findViewById(R.id.lvMessages)).performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatArgs.CHAT_TYPE_LESSON, page.getIntExtra(ChatArgs.KEY_CHAT_TYPE, 0));
        // The lesson URL is the attachment link with parameters appended, ending in the signed-in
        // student's puid.
        assertTrue(url(page).startsWith("https://course.example/course/activity?id=7&"));
        assertTrue(url(page).endsWith("uid=p2001"));
        WebAppCommonViewer viewer = Robolectric.buildActivity(WebAppCommonViewer.class, page).setup().get();
        assertTrue(viewer.fragment instanceof LessonWebFragment);
    }

    @Test
    public void studentsTellTheTeacherWhenTheyEnterAndLeaveTheLesson() throws Exception {
        student();
        ActivityController<CourseChatActivity> controller = start(MATHS + "}");
        CourseChatActivity activity = controller.get();
        // The enter and leave commands are only checked after pptStarted is true.
        waitFor(() -> activity.pptStarted);
        // Pausing and stopping sends the leave command with the student's name in defalutName
        // (spelled as the screen sends it), and no enter command has been sent yet; starting and
        // resuming again sends one.
        controller.pause().stop();
        assertEquals("小明", lastCommand("CMD_EXIT_COURSE").getStringAttribute("defalutName", null));
        assertNull(lastCommand("CMD_ENTER_INTO_COURSE"));
        controller.start().resume();
        assertEquals("小明", lastCommand("CMD_ENTER_INTO_COURSE").getStringAttribute("defalutName", null));

        teacher();
        CourseChatActivity teacher = open(MATHS + ",\"isTeacher\":true}");
        // Switching back to the student account before sending makes the leave message carry the
        // student's name, which the teacher's screen shows as a row.
        student();
        activity.sendExitCourseMessage();
        assertTrue(rows(teacher).contains("小明 离开了课堂"));
    }

    @Test
    public void unfinishedActivitiesBannerOpensTheirListOrCloses() throws Exception {
        student();
        CourseChatActivity activity = open(MATHS + "}");
        waitFor(() -> activity.unfinishedTip.layout.isShown());
        // The banner reports two unseen activities; clicking opens their list for a result with
        // that count in the URL and hides the banner.
        assertEquals("您近期有2个未查看活动，点击查看", activity.unfinishedTip.text.getText().toString());
        activity.unfinishedTip.layout.performClick();
        ShadowActivity.IntentForResult list = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(65348, list.requestCode);
        assertEquals(WebAppViewerActivity.class.getName(), list.intent.getComponent().getClassName());
        assertEquals(CourseUrls.getActiveListUrl("chat1001", 2), url(list.intent));
        assertFalse(activity.unfinishedTip.layout.isShown());

        // Showing the banner again and closing it records chat1001 in closedChatIds, the set setUp
        // empties.
        activity.showUnfinishedActivityBanner();
        waitFor(() -> activity.unfinishedTip.layout.isShown());
        activity.unfinishedTip.closeView.performClick();
        assertFalse(activity.unfinishedTip.layout.isShown());
        assertTrue(UnfinishedActivityCache.closedChatIds.contains("chat1001"));
    }
}

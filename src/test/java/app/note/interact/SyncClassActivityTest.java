/*
 * Exercises SyncClassActivity, the sync-class screen of note n1, against a StandInServer with
 * account t1 signed in. It covers creating or joining a class, publishing and stopping a question,
 * picking shared notes and refreshing the shared list. Server calls finish off the main thread, so
 * waitFor polls while draining the main looper. Some tests seed the server directly with HttpUtils
 * form posts before the activity is built. tearDown destroys the activity only when controller is
 * still set, because one test destroys it itself and clears the field.
 */
package app.note.interact;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chaoxingcore.recordereditor.R;
import com.chaoxingcore.recordereditor.entity.VoiceNoteItem;
import com.chaoxingcore.core.views.pullToRefreshRecyclerView.PullToRefreshRecyclerView;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import app.net.ServerSetting;
import d.g.i.f.e.ApiUrls;
import server.StandInServer;
import shared.tools.util.HttpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The synced class of a note, through its host, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncClassActivityTest {
    private StandInServer server;
    private ActivityController<SyncClassActivity> controller;
    private SyncClassActivity host;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        Account account = new Account();
        account.setUid("t1");
        AccountManager.getInstance().saveAccount(account);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        StandInServer.stop();
    }

    /**
     * Tries up to 100 times, sleeping 50 ms and idling the main looper each time so posted
     * callbacks run. The last assertion fails the test if the condition never held within about 5
     * s.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /**
     * Takes alternating keys and values, and the LinkedHashMap keeps them in post order. An odd
     * count throws on the last key.
     */
    private static Map<String, String> form(String... pairs) {
        Map<String, String> form = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        return form;
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /**
     * Always adds noteId n1, then idles so the loads posted during setup get started.
     */
    private void open(Intent intent) {
        controller = Robolectric.buildActivity(SyncClassActivity.class, intent.putExtra("noteId", "n1")).setup();
        host = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Publishes question 3 with answer A. The last question the server recorded is the one just
     * sent, so its code, type 1 and answer are checked along with the shown code. Stopping hides
     * the stop button and clears that code.
     */
    private void publishAndStop(String expectedCode) throws Exception {
        ((EditText) host.findViewById(R.id.question_no_et)).setText("3");
        ((EditText) host.findViewById(R.id.answer_et)).setText("A");
        host.findViewById(R.id.publish_question).performClick();
        waitFor(() -> !text(R.id.question_code_tv).isEmpty());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> question = server.records("question").get(server.records("question").size() - 1);
        assertEquals(expectedCode, question.get("code"));
        assertEquals("1", question.get("type"));
        assertEquals("A", question.get("answer"));
        assertEquals(text(R.id.question_code_tv), host.getMessage().getString("curQuestionCode"));

        host.findViewById(R.id.stop_question).performClick();
        waitFor(() -> host.findViewById(R.id.stop_question).getVisibility() == View.GONE);
        assertEquals("", text(R.id.question_code_tv));
    }

    @Test
    public void creatorStartsTheClassAndPublishesAndStopsAQuestion() throws Exception {
        open(new Intent());
        // As creator the user type is 0. The screen shows the sync code and the helper password,
        // and questions are published under the helper password.
        host.findViewById(R.id.create_sync_class).performClick();
        waitFor(() -> host.getMessage().getBoolean("isSyncing"));

        String code = host.getMessage().getString("codeStr");
        assertEquals(0, host.getMessage().getInt("userType"));
        assertEquals(code, text(R.id.sync_code_tv));
        assertEquals(host.getMessage().getString("helperPass"), text(R.id.helper_pass));
        // The publish control appears only after syncing starts, so the test waits for it before
        // publishing.
        waitFor(() -> host.findViewById(R.id.publish_question) != null);
        publishAndStop(host.getMessage().getString("helperPass"));

    }

    @Test
    public void helperJoinsListsTheSharedNotesPicksOneAndPublishes() throws Exception {
        // The synccode is split on the underscore, and its second part is what a helper types to
        // join.
        String[] synccode = JSON.parseObject(HttpUtils.request(ApiUrls.SERVICE + "syncclass/create", form("uid", "t1")))
                .getJSONObject("data").getString("synccode").split("_");
        // Two notes by t1 and one by u9. Only t1's two reach the shared list, which is why it
        // waits for two items.
        HttpUtils.request(ApiUrls.SERVICE + "note/upload", form("noteId", "voice_a", "title", "Intro", "userId", "t1"));
        HttpUtils.request(ApiUrls.SERVICE + "note/upload", form("noteId", "voice_b", "title", "Other", "userId", "u9"));
        HttpUtils.request(ApiUrls.SERVICE + "note/upload", form("noteId", "voice_c", "title", "Limits", "userId", "t1"));
        open(new Intent());

        ((EditText) host.findViewById(R.id.code_et)).setText("000");
        host.findViewById(R.id.add_to_class).performClick();
        waitFor(() -> "同步码或助教密码不存在！".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) host.findViewById(R.id.code_et)).setText(synccode[1]);
        host.findViewById(R.id.add_to_class).performClick();
        waitFor(() -> host.getMessage().getInt("userType") == 2);
        assertEquals(synccode[1], text(R.id.sync_client_code_tv));

        ((ViewPager) host.findViewById(R.id.vpInteract)).setCurrentItem(2);
        RecyclerView list = ((PullToRefreshRecyclerView) host.findViewById(R.id.scroll_data_list)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cbFlowData).performClick();
        @SuppressWarnings("unchecked")
        ArrayList<VoiceNoteItem> picked = (ArrayList<VoiceNoteItem>) shadowOf(host).getResultIntent().getSerializableExtra("notes");
        assertEquals("Limits", picked.get(0).getFileName());

        publishAndStop(synccode[1]);
    }

    /**
     * Opens directly as a helper through the isSync, userType and helperPass extras, which skips
     * the join step.
     */
    private RecyclerView openSharedListOfTwo() throws Exception {
        String helperPass = JSON.parseObject(HttpUtils.request(ApiUrls.SERVICE + "syncclass/create", form("uid", "t1")))
                .getJSONObject("data").getString("synccode").split("_")[1];
        HttpUtils.request(ApiUrls.SERVICE + "note/upload", form("noteId", "voice_a", "title", "Intro", "userId", "t1"));
        HttpUtils.request(ApiUrls.SERVICE + "note/upload", form("noteId", "voice_c", "title", "Limits", "userId", "t1"));
        open(new Intent().putExtra("isSync", true).putExtra("userType", 2).putExtra("helperPass", helperPass));
        ((ViewPager) host.findViewById(R.id.vpInteract)).setCurrentItem(2);
        RecyclerView list = ((PullToRefreshRecyclerView) host.findViewById(R.id.scroll_data_list)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        return list;
    }

    /**
     * Four touch events drag down from y 10 to y 600 and release, which starts a refresh.
     */
    private PullToRefreshRecyclerView pullToRefresh() throws Exception {
        PullToRefreshRecyclerView refresh = host.findViewById(R.id.scroll_data_list);
        long now = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], x, step[1], 0));
        }
        assertTrue(refresh.isRefreshing());
        // the spinner's move to its place ends in the refresh; the host runs the move but does not
        // tell the spinner's view that it ended
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One child is the container two levels above the RecyclerView and the other is the
        // spinner. Whichever is not the container is taken as the spinner.
        View spinner = refresh.getChildAt(0) == refresh.getRecyclerView().getParent().getParent()
                ? refresh.getChildAt(1) : refresh.getChildAt(0);
        // onAnimationEnd is protected on View, so it is called by reflection to end the spinner's
        // move.
        Method ended = View.class.getDeclaredMethod("onAnimationEnd");
        ended.setAccessible(true);
        ended.invoke(spinner);
        return refresh;
    }

    private CheckBox box(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cbFlowData);
    }

    @Test
    public void refreshedSharedListForgetsTheEarlierPicks() throws Exception {
        RecyclerView list = openSharedListOfTwo();
        // Row 1 is checked before the refresh and must be unchecked after it. Picking row 0 then
        // yields exactly one note, Intro, so the earlier pick is gone.
        box(list, 1).performClick();
        PullToRefreshRecyclerView refresh = pullToRefresh();
        waitFor(() -> !refresh.isRefreshing() && !box(list, 1).isChecked());

        box(list, 0).performClick();
        @SuppressWarnings("unchecked")
        ArrayList<VoiceNoteItem> picked = (ArrayList<VoiceNoteItem>) shadowOf(host).getResultIntent().getSerializableExtra("notes");
        assertEquals(1, picked.size());
        assertEquals("Intro", picked.get(0).getFileName());
    }

    @Test
    public void failedRefreshStopsTheSpinner() throws Exception {
        openSharedListOfTwo();
        String stopped = server.baseUrl();
        StandInServer.stop();
        // Sets the server property back to the stopped server's address, so the refresh targets an
        // address with nothing listening and fails.
        System.setProperty(ServerSetting.PROPERTY, stopped);
        PullToRefreshRecyclerView refresh = pullToRefresh();
        waitFor(() -> !refresh.isRefreshing());
        // After the failure the spinner stops and the two earlier items stay.
        assertEquals(2, refresh.getRecyclerView().getAdapter().getItemCount());
    }

    @Test
    public void sharedListStopsPollingWhenItsHostIsDestroyed() throws Exception {
        // Threads that existed before the test are excluded. Visiting page 1 and coming back must
        // leave exactly one new Timer- thread, the list's poller.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        open(new Intent());
        ViewPager pager = host.findViewById(R.id.vpInteract);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        List<Thread> timers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        assertEquals(1, timers.size());

        controller.pause().stop().destroy();
        // The field is cleared so tearDown does not destroy the activity a second time. The poller
        // thread must then end.
        controller = null;
        waitFor(() -> !timers.get(0).isAlive());
    }
}

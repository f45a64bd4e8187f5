/*
 * Tests BarrageChatRoom end to end against StandInServer. setUp starts the server, signs in u1001,
 * puts a DanmakuController in a plain activity, and connects a second IM client as u1002 whose
 * received messages are collected. The room is bound to the player and given a listener that
 * reports a fixed playback position and records availability, report views and input hides. The
 * message helpers build chat-room messages with an optional BarrageDelay and body. waitFor polls
 * while advancing the main looper, because joining, history and sending complete asynchronously.
 * tearDown releases the room and stops the server.
 */
package live.danmu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.GroupReportActivity;
import com.elnoren.mobile.player.CourseVideoActivity;
import com.elnoren.mobile.player.danmu.model.RoomData;
import com.elnoren.mobile.player.danmu.view.VideoReportView;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;
import com.ndk.cxim.CXIMClient;
import com.ndk.cxim.CXIMDefines;
import com.ndk.cxim.CXIMMessage;
import com.ndk.cxim.messageBody.CXIMMessageBody;
import com.ndk.cxim.messageBody.CXIMTextMessageBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.study.danmaku.view.DanmakuController;
import app.study.mobile.message.manager.ImManager;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BarrageChatRoomTest {
    private Activity activity;
    private DanmakuController player;
    private BarrageChatRoom room;
    /**
     * One entry per onRoomAvailable call, in order; tests wait on its size to know a room check
     * has finished.
     */
    private final List<Boolean> available = new ArrayList<>();
    /**
     * Every message delivered to the second client is appended here, and the send test reads it.
     */
    private final List<CXIMMessage> bobReceived = new ArrayList<>();
    private VideoReportView shownReportView;
    /**
     * Counts onInputHidden calls across a test.
     */
    private int inputHidden;
    private CXIMClient bob;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        signIn("u1001");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = new DanmakuController(activity);
        activity.setContentView(player);
        room = new BarrageChatRoom(activity, player);
        room.bindPlayer(activity, null);
        room.setListener(new BarrageChatRoom.BarrageListener() {
            public long getCurrentPosition() {
                // A fixed 12500 ms position; a sent barrage carries it as a BarrageDelay of "12.5"
                // seconds.
                return 12500;
            }

            public void onRoomAvailable(boolean a) {
                available.add(a);
            }

            public void onReportViewShown(VideoReportView v) {
                shownReportView = v;
            }

            public void onInputHidden() {
                inputHidden++;
            }

            public void onInputShown() {
            }

            public boolean isPlaying() {
                return false;
            }
        });
        bob = new CXIMClient();
        bob.connect("u1002");
        bob.setMessageListener(bobReceived::add);
    }

    @After
    public void tearDown() {
        room.release();
        StandInServer.stop();
    }

    private static void signIn(String uid) {
        Account account = new Account();
        account.setUid(uid);
        // An empty uid is how the tests sign out, and it also clears the puid. Any other uid is
        // saved with puid p2002.
        account.setPuid(uid.isEmpty() ? "" : "p2002");
        AccountManager.getInstance().saveAccount(account);
    }

    /**
     * Addresses a chat-room message to roomId. A null delay leaves BarrageDelay off and a null
     * body leaves the message without bodies; the history test uses both as bad input.
     */
    private static CXIMMessage message(String roomId, CXIMMessageBody body, String delay) {
        CXIMMessage message = new CXIMMessage();
        message.setRecvUid(roomId);
        message.setConversationType(CXIMDefines.CXIMConversationType.CT_CHATROOM);
        if (delay != null) {
            message.setAttribute("BarrageDelay", delay);
        }
        if (body != null) {
            message.addBody(body);
        }
        return message;
    }

    private static CXIMTextMessageBody text(String content) {
        CXIMTextMessageBody body = new CXIMTextMessageBody();
        body.setTextContent(content);
        return body;
    }

    private void bobSays(String roomId, CXIMMessageBody body, String delay) {
        // The sender joins the room before every send, and the send must report success.
        bob.getChatRoomManager().JoinChatRoom(roomId);
        assertTrue(bob.sendMessage(message(roomId, body, delay)));
    }

    /**
     * Every child of the player is read as a TextView, so the result is the list of barrages
     * currently shown, each as the sender's name, a full-width colon, then the text.
     */
    private List<String> barrages() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < player.getChildCount(); i++) {
            texts.add(((TextView) player.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of 20 ms real sleep plus 100 ms of looper time, about ten seconds of
        // wall time. The final assert turns a timeout into a failure.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.call());
    }

    private void enter(String roomId) throws Exception {
        // Gives the room a successful RoomData for roomId before initRoom; a non-null chatRoom
        // marks the join as complete.
        room.roomData = new RoomData();
        room.roomData.setResult(true);
        room.roomData.setRoomid(roomId);
        room.initRoom(activity);
        waitFor(() -> room.chatRoom != null);
    }

    @Test
    public void theVideoScreenJoinsTheVideosRoomAndShowsItsHistory() throws Exception {
        // Posted before the video screen opens, so the message can reach the player only through
        // the room's history.
        bobSays("r5001", text("hello"), "0");
        Intent intent = new Intent().putExtra("courseId", "c1001").putExtra("roomName", "Lesson 1");
        ActivityController<CourseVideoActivity> video = Robolectric.buildActivity(CourseVideoActivity.class, intent).setup();
        // player is pointed at the screen's own DanmakuController so that barrages() reads what
        // the video screen shows.
        player = video.get().findViewById(R.id.danmaku_view);
        waitFor(() -> barrages().contains("Bob：hello"));
        video.destroy();
    }

    @Test
    public void joinFailsForUnknownRoomsAndServerErrors() throws Exception {
        // An unknown video name must give a single onRoomAvailable(false).
        room.checkRoom("c1001", "No such video", true);
        waitFor(() -> available.size() == 1);

        // resolveRoomId returns LiveData, which waitForValue observes until a value arrives; the
        // lookup also stores the id into roomData.
        assertEquals("r5001", waitForValue(room.resolveRoomId("c1001", "Lesson 1")));
        assertEquals("r5001", room.roomData.getRoomid());
        // A delivered value would add true here, yet the second entry is asserted false, so the
        // unknown name has to be reported through the listener instead.
        room.resolveRoomId("c1001", "No such video").observeForever(id -> available.add(true));
        waitFor(() -> available.size() == 2);

        // With the server stopped and the server setting pointed at a local port nobody serves,
        // the lookup cannot connect, which must give a third false.
        StandInServer.stop();
        System.setProperty(app.net.ServerSetting.PROPERTY, "http://127.0.0.1:1");
        room.checkRoom("c1001", "Lesson 1", true);
        waitFor(() -> available.size() == 3);
        assertEquals(false, available.get(0));
        assertEquals(false, available.get(1));
        assertEquals(false, available.get(2));
        // None of the three failures may leave a joined chatRoom.
        assertNull(room.chatRoom);
    }

    private static String waitForValue(android.arch.lifecycle.LiveData<String> data) throws Exception {
        final String[] value = {null};
        // observeForever never removes the observer, and the one-element array lets the lambda
        // write the value back.
        data.observeForever(v -> value[0] = v);
        waitFor(() -> value[0] != null);
        return value[0];
    }

    @Test
    public void historyKeepsGoodMessagesAndSkipsBadOnes() throws Exception {
        String roomId = "r-history";
        // The history starts with bad entries: a message with an empty body, one with no body, and
        // one whose delay "soon" is not a number. A stranger's message without any delay follows.
        bobSays(roomId, new CXIMMessageBody(), "1");
        bobSays(roomId, null, "1");
        bobSays(roomId, text("late"), "1.5");
        bobSays(roomId, text("bad delay"), "soon");
        CXIMClient stranger = new CXIMClient();
        stranger.connect("u9999");
        stranger.getChatRoomManager().JoinChatRoom(roomId);
        stranger.sendMessage(message(roomId, text("who"), null));
        // Two hundred messages at a 2 s delay push the last one past the first page of history, so
        // it appears only if later pages are fetched too.
        for (int i = 0; i < 200; i++) {
            bobSays(roomId, text("page " + i), "2");
        }
        bobSays(roomId, text("after the first page"), "2");
        enter(roomId);
        waitFor(() -> barrages().contains("Bob：after the first page"));
        // After seeking to 1600 ms, exactly three barrages remain: "late" at 1.5 s, the one with
        // the unparsable delay and the stranger's. The bodiless entries never show and the 2 s
        // ones are not yet due.
        player.seekTo(1600);
        assertEquals(3, barrages().size());
        assertTrue(barrages().contains("Bob：late"));
        assertTrue(barrages().contains("Bob：bad delay"));
        assertTrue(barrages().contains("u9999：who"));
    }

    @Test
    public void incomingMessageBecomesABarrage() throws Exception {
        enter("r-live");
        // Sent after the join, so it arrives as a live message rather than from history.
        bobSays("r-live", text("hi there"), "3");
        waitFor(() -> barrages().contains("Bob：hi there"));
    }

    @Test
    public void sendGoesToTheRoomAfterTheSignInCheck() throws Exception {
        enter("r-send");
        bob.getChatRoomManager().JoinChatRoom("r-send");
        room.showInputDialog(activity);
        EditText input = room.inputDialog.findViewById(R.id.et_barrage);

        // Signed out, send must show the sign-in toast and deliver nothing to the other client.
        signIn("");
        input.setText("first");
        room.inputDialog.findViewById(R.id.btn_send_barrage).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(bobReceived.isEmpty());

        signIn("u1001");
        // The trailing "[sm" must not reach the room: the delivered text is "second".
        input.setText("second[sm");
        room.inputDialog.findViewById(R.id.btn_send_barrage).performClick();
        waitFor(() -> bobReceived.size() == 1);
        CXIMMessage sent = bobReceived.get(0);
        assertEquals("second", ((CXIMTextMessageBody) sent.getMessageBodys()[0]).getTextContent());
        // The listener's 12500 ms position, sent as seconds.
        assertEquals("12.5", sent.getStringAttribute("BarrageDelay"));
        assertEquals("u1001", sent.getSendUid());
        // The sender's own player also shows the barrage it sent, under the account's display
        // name.
        waitFor(() -> barrages().contains("Alice：second"));
        assertFalse(room.inputDialog.isShowing());
        assertEquals(2, inputHidden);
    }

    @Test
    public void tappingAnothersBarrageReportsIt() throws Exception {
        enter("r-report");
        bobSays("r-report", text("rude"), "0");
        waitFor(() -> barrages().contains("Bob：rude"));
        // The newest child is the barrage just received; clicking it must hand a report view to
        // the listener.
        player.getChildAt(player.getChildCount() - 1).performClick();
        assertNotNull(shownReportView);
        shownReportView.findViewById(R.id.tv_report).performClick();
        // The report screen starts asynchronously, so the test waits for a started activity before
        // reading it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupReportActivity.class.getName(), intent.getComponent().getClassName());
        Bundle args = intent.getBundleExtra("args");
        assertEquals("videoBarrage", args.getString("type"));
        // The reporter is the signed-in u1001, while the message block names the sender u1002 with
        // puid p2003, which is not the p2002 that signIn gives.
        assertEquals("u1001", args.getString("uid"));
        JSONObject content = new JSONObject(args.getString("sourceContent"));
        assertEquals("r-report", content.getJSONObject("params").getString("chatRoomId"));
        JSONObject message = content.getJSONObject("message");
        assertEquals("rude", message.getString("message"));
        assertEquals("u1002", message.getString("sendUid"));
        assertEquals("p2003", message.getString("sendPuid"));
        // sourceIdstr must equal the reported message's id.
        assertEquals(args.getString("sourceIdstr"), message.getString("messageId"));
    }

    @Test
    public void releaseLeavesTheRoom() throws Exception {
        enter("r-leave");
        room.release();
        // Once released, sending to that room through the app's IM chat manager must eventually
        // fail, which shows the room was left.
        waitFor(() -> !ImManager.getInstance(activity).getChatManager().sendMessage(message("r-leave", text("x"), "0")));
    }
}

/*
 * Drives the hold-to-talk panel of a group chat with a fake microphone. A ShadowAudioRecord source
 * yields 320 bytes per read and counts them in captured, so a test can hold the record button
 * until a given number of bytes is read and then release it on or off the button. Held recordings
 * become voice messages that the other member receives, releases off the button cancel, and short
 * recordings are refused. In speech mode the recogniser's text either goes straight into the chat
 * input or is shown first in the panel. Recording runs on AudioRecorder's own thread, so tests
 * poll with waitFor, and tearDown releases the recorder and clears the source.
 */
package chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import app.audio.AudioRecorder;
import app.prefs.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceInputFragmentTest {
    /**
     * Counts the bytes the fake source has handed out since the last reset: at 320 bytes per 20 ms
     * that is 16000 bytes a second, so 24000 bytes is 1.5 s and 3200 bytes is 0.2 s.
     */
    private final AtomicInteger captured = new AtomicInteger();
    private ChattingActivity activity;
    private VoiceInputFragment fragment;

    @Before
    public void setUp() throws Exception {
        // the last tap time is static: a tap of an earlier test must not make this test's first tap "fast"
        Field lastClick = CommonUtils.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        // 20 ms of sound per read
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // The short sleep paces the recording thread so it does not spin while the
                    // test waits.
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Every read reports the full 320 bytes as long as the running total stays
                // positive.
                return captured.addAndGet(320) > 0 ? 320 : 0;
            }
        });
        signIn("u1001");
        // The chat is with a group that includes u1002, so a message sent by u1001 reaches u1002
        // as a member.
        String group = EMClient.getInstance().groupManager().createGroup("语音", "", new String[]{"u1002"}).getGroupId();
        activity = Robolectric.buildActivity(ChattingActivity.class,
                new Intent().putExtra(ChattingActivity.EXTRA_TO_CHAT_USERNAME, group)).setup().get();
        activity.findViewById(R.id.btnVoice).performClick();
        // Idling lets the fragment transaction started by the voice button complete before the
        // panel is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (VoiceInputFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flVoicePanel);
    }

    @After
    public void tearDown() {
        AudioRecorder.getInstance().release();
        ShadowAudioRecord.clearSource();
    }

    private static void signIn(String uid) {
        Account account = new Account();
        account.setUid(uid);
        AccountManager.getInstance().saveAccount(account);
    }

    private void touch(int action, float x) {
        // Every event has a zero time and y = 5; only x varies, and it is x that puts the finger
        // on or off the button.
        fragment.voiceInputView.recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5, 0));
    }

    // holds the record button until the bytes are recorded, then releases it at x
    private void record(int bytes, float releaseX) throws Exception {
        captured.set(0);
        touch(MotionEvent.ACTION_DOWN, 5);
        waitFor(() -> captured.get() >= bytes);
        // The move reports the release position before the finger lifts, so a release at -500 is
        // seen as having left the button.
        touch(MotionEvent.ACTION_MOVE, releaseX);
        touch(MotionEvent.ACTION_UP, releaseX);
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private void click(View view) {
        // Advances the main looper clock by a second before clicking, so two clicks in a row are
        // never at the same instant and delayed work due by then has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void heldRecordingIsSentAsAVoiceMessageThatTheOtherMemberReceives() throws Exception {
        List<EMMessage> received = new ArrayList<>();
        // The listener is added while u1002 is signed in; u1001 then signs in again to record and
        // send.
        signIn("u1002");
        EMMessageListener member = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                received.addAll(messages);
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
            }
        };
        EMClient.getInstance().chatManager().addMessageListener(member);
        signIn("u1001");
        // 24000 bytes is 1.5 s of sound; the later check for a file over 16000 bytes asks for more
        // than a second's worth.
        record(24000, 5);
        waitFor(() -> !received.isEmpty());
        EMClient.getInstance().chatManager().removeMessageListener(member);
        EMVoiceMessageBody voice = (EMVoiceMessageBody) received.get(0).getBody();
        assertEquals(fragment.audioFile.getAbsolutePath(), voice.getLocalUrl());
        assertTrue(fragment.audioFile.length() > 16000);
        // voiceLength divided by 1000 must equal the message length, which is also the number
        // shown before ″ in the last message row.
        assertEquals(fragment.voiceLength / 1000, voice.getLength());
        ListView list = (ListView) activity.findViewById(R.id.lvMessages);
        TextView row = (TextView) activity.messageAdapter.getView(activity.messageAdapter.getCount() - 1, null, list);
        assertEquals("u1001：[语音] " + voice.getLength() + "″", row.getText().toString());
        assertEquals(0, fragment.state);
    }

    @Test
    public void releaseOffTheButtonCancelsAndShortRecordingIsRefused() throws Exception {
        // Releasing at x = -500, off the button, cancels: there is no too-short toast and no
        // leftover .pcm file, even though only 0.2 s was recorded.
        record(3200, -500);
        waitFor(() -> fragment.state == 0 && !AudioRecorder.getInstance().recordThread.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertFalse(new File(fragment.audioFile + ".pcm").exists());

        // The same 0.2 s released on the button is refused with the too-short toast, and its audio
        // file is deleted.
        record(3200, 5);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertFalse(fragment.audioFile.exists());
    }

    @Test
    public void interruptedSpeechRecordingSendsTheRecognisedText() throws Exception {
        record(24000, 5);
        waitFor(() -> fragment.voiceLength >= 1000 && fragment.state == 0);
        // Choosing tvModeText in the mode popup switches the panel to speech recognition, stored
        // as voice_input_mode 2.
        click(fragment.voiceInputView.modeButton);
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvModeText).performClick();

        captured.set(0);
        touch(MotionEvent.ACTION_DOWN, 5);
        waitFor(() -> captured.get() >= 3200);
        // Cancelling the recorder mid-hold and joining its thread leaves only the recogniser's
        // result, which must still reach the chat input and return the state to 0.
        AudioRecorder.getInstance().cancel();
        AudioRecorder.getInstance().recordThread.join(5000);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("明天开会")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("明天开会", ((EditText) activity.findViewById(R.id.etMessage)).getText().toString());
        assertEquals(0, fragment.state);
    }

    @Test
    public void speechModeShowsTheRecognisedTextToSend() throws Exception {
        click(fragment.voiceInputView.modeButton);
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvModeText).performClick();
        // The saved mode is 2, while 1 is the default read back when nothing is stored.
        assertEquals(2, PreferenceUtils.getInt(activity, "voice_input_mode", 1));

        record(24000, 5);
        waitFor(() -> fragment.voiceLength >= 1000);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("明天开会")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        shadowOf(Looper.getMainLooper()).idle();
        // In state 3 the recognised text waits in the panel's own field until sendButton copies it
        // into the chat input.
        assertEquals(3, fragment.state);
        assertEquals("明天开会", fragment.voiceInputView.editText.getText().toString());

        click(fragment.voiceInputView.sendButton);
        assertEquals("明天开会", ((EditText) activity.findViewById(R.id.etMessage)).getText().toString());
        assertEquals(0, fragment.state);
    }
}

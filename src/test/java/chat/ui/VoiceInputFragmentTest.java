package chat.ui;

import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.android.common.utils.CommonUtils;
import com.elnoren.mobile.R;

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
    private final AtomicInteger captured = new AtomicInteger();
    private ChatInputActivity activity;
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
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return captured.addAndGet(320) > 0 ? 320 : 0;
            }
        });
        activity = Robolectric.buildActivity(ChatInputActivity.class).setup().get();
        fragment = (VoiceInputFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flVoicePanel);
    }

    @After
    public void tearDown() {
        AudioRecorder.getInstance().release();
        ShadowAudioRecord.clearSource();
    }

    private void touch(int action, float x) {
        fragment.voiceInputView.recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5, 0));
    }

    // holds the record button until the bytes are recorded, then releases it at x
    private void record(int bytes, float releaseX) throws Exception {
        captured.set(0);
        touch(MotionEvent.ACTION_DOWN, 5);
        waitFor(() -> captured.get() >= bytes);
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void heldRecordingIsSentAsAmrOnRelease() throws Exception {
        record(24000, 5);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().matches("已录音[1-9]秒"));
        assertTrue(fragment.audioFile.length() > 16000);
        assertEquals(0, fragment.state);
    }

    @Test
    public void releaseOffTheButtonCancelsAndShortRecordingIsRefused() throws Exception {
        record(3200, -500);
        waitFor(() -> fragment.state == 0 && !AudioRecorder.getInstance().recordThread.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertFalse(new File(fragment.audioFile + ".pcm").exists());

        record(3200, 5);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertFalse(fragment.audioFile.exists());
    }

    @Test
    public void speechModeShowsTheRecognisedTextToSend() throws Exception {
        click(fragment.voiceInputView.modeButton);
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvModeText).performClick();
        assertEquals(2, PreferenceUtils.getInt(activity, "voice_input_mode", 1));

        record(24000, 5);
        waitFor(() -> fragment.voiceLength >= 1000);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("明天开会")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, fragment.state);
        assertEquals("明天开会", fragment.voiceInputView.editText.getText().toString());

        click(fragment.voiceInputView.sendButton);
        assertEquals("明天开会", ((EditText) activity.findViewById(R.id.etInput)).getText().toString());
        assertEquals(0, fragment.state);
    }
}

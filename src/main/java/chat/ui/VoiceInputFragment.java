/*
 * Runs a hold-to-talk voice input panel that records audio to a file and, in any input mode other
 * than 1, also streams the audio to a speech recognizer whose text accumulates in the view's edit
 * field. A touch on the record button starts the recorder and the timers. Release, timeout,
 * interruption or recognizer completion then end the recording. The result goes out through
 * VoiceInputCallback.onSend or onError. A single int state (0 idle, 1 recording, 2 stopped, 3
 * result shown) drives the view, soft-keyboard behaviour and the StateListener, and every
 * transition goes through setState. The mode is loaded from and saved to preferences, with a
 * separate key when the "tag" argument is "reply".
 */
package chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.VoiceInputEditActivity;
import com.elnoren.mobile.chat.widget.VoiceInputView;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.common.base.BaseFragment;
import app.common.util.DisplayUtils;
import support.VoiceInputCallback;
import support.SpeechRecognizerManager;
import app.audio.AudioRecorder;
import chat.popup.VoiceModePopup;
import app.prefs.PreferenceUtils;
import support.common.file.ImagePathUtils;
import app.base.util.ActivityUtils;
import app.base.util.ToastUtils;

import java.io.File;
import java.lang.reflect.Method;

@NBSInstrumented
public class VoiceInputFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Message codes for the handler below: one ends the recording at maxDuration, the other shows
     * a seconds-left countdown near the end.
     */
    public static final int MSG_STOP_RECORDING = 1;
    public static final int MSG_COUNTDOWN_TICK = 2;

    public FragmentActivity activity;
    public VoiceInputView voiceInputView;
    public AudioManager audioManager;
    /**
     * Current panel state as last passed to setState; the recorder's onData and showRemainingTimes
     * act only while it is 1.
     */
    public int state;
    /**
     * Audio target for the current recording, named from the current millisecond time with an .amr
     * suffix; resetInput deletes it.
     */
    public File audioFile;
    public VoiceInputCallback callback;
    public StateListener stateListener;
    public String tag;
    public static final int REQUEST_EDIT_CONTENT = 101;
    public boolean keyboardVisible;//软键盘是否显示

    /**
     * 1 means record audio only; any other value also runs the recognizer. The default is 2 for
     * the "reply" tag and 1 otherwise.
     */
    public int inputMode;
    /**
     * In milliseconds; a value of 0 or less makes scheduleTimers skip both the stop message and
     * the countdown.
     */
    public long maxDuration = 60 * 1000;//录音的最大时长
    /**
     * Duration in ms reported by the recorder's onRecordFinished; anything under 1000 is treated
     * as too short.
     */
    public long voiceLength = 0;//录音的长度

    /**
     * Recognizer output appended chunk by chunk in onResult; replaced with a fresh builder rather
     * than cleared whenever input is reset or sent.
     */
    public StringBuilder resultText = new StringBuilder();

    //录音超时停止与倒计时提示
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STOP_RECORDING: {
                    stopRecording();
                    break;
                }
                case MSG_COUNTDOWN_TICK: {
                    showRemainingTimes(msg.arg1);
                    break;
                }
            }
        }
    };

    /**
     * Only notifies the callback and drops pending timer messages; it does not stop the recorder
     * or change state.
     */
    private void cancelRecording() {
        if (callback != null) {
            callback.onCancel();
        }
        handler.removeMessages(MSG_STOP_RECORDING);
        handler.removeMessages(MSG_COUNTDOWN_TICK);
    }

    /**
     * Clears text, deletes the recorded file if one exists, and returns to idle state 0.
     */
    private void resetInput() {
        resultText = new StringBuilder();
        voiceInputView.editText.setText(null);
        if (audioFile != null && audioFile.isFile()) {
            audioFile.delete();
        }
        setState(0);
    }

    /**
     * Must run after onCreateView, since it dereferences voiceInputView, and setState(0) also
     * pushes the idle state to the view and listener.
     */
    private void loadInputMode() {
        Bundle args = getArguments();
        if (args != null) {
            tag = args.getString("tag");
        }
        if (TextUtils.equals("reply", tag)) {
            inputMode = PreferenceUtils.getInt(getContext(), "voice_input_mode_reply", 2);
        } else {
            inputMode = PreferenceUtils.getInt(getContext(), "voice_input_mode", 1);
        }
        voiceInputView.setInputMode(inputMode);
        setState(0);
    }

    private void bindListeners() {
        // Only ACTION_DOWN starts a recording, and only when the recorder reports it is not
        // already recording. The release is delivered separately through the view's
        // RecordListener.
        voiceInputView.recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                if (AudioRecorder.recording) {
                    return false;
                }
                setState(1);
                startRecording();
                return true;
            }
        });

        voiceInputView.setRecordListener(new VoiceInputView.RecordListener() {
            @Override
            public void onRecordRelease() {
                stopRecording();
            }
        });

        // Tapping the recognized text opens an edit screen seeded with the current text. The
        // edited result comes back in onActivityResult under REQUEST_EDIT_CONTENT.
        voiceInputView.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(getContext(), VoiceInputEditActivity.class);
                intent.putExtra("editContent", voiceInputView.editText.getText().toString());
                startActivityForResult(intent, REQUEST_EDIT_CONTENT);
                activity.overridePendingTransition(R.anim.alpha_in, R.anim.hold);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void initButtons() {
        voiceInputView.resetButton.setVisibility(View.GONE);
        voiceInputView.sendButton.setVisibility(View.GONE);
        voiceInputView.hintView.setVisibility(View.GONE);

        voiceInputView.cancelButton.setOnClickListener(this);
        voiceInputView.resetButton.setOnClickListener(this);
        voiceInputView.sendButton.setOnClickListener(this);
        voiceInputView.modeButton.setOnClickListener(this);
    }

    public int getInputMode() {
        return inputMode;
    }

    /**
     * Gives up audio focus and releases the recorder. In mode 1 it also cancels the recording when
     * the view reports recording is not allowed. It then moves to state 2 and removes both timer
     * messages so a pending timeout cannot fire again.
     */
    public void stopRecording() {
        audioManager.abandonAudioFocus(null);
        AudioRecorder.getInstance().release();
        if (inputMode == 1 && !voiceInputView.isRecordAllowed()) {
            AudioRecorder.getInstance().cancel();
        }
        voiceInputView.setRecordStatus(0);
        setState(2);
        handler.removeMessages(MSG_COUNTDOWN_TICK);
        handler.removeMessages(MSG_STOP_RECORDING);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        initButtons();
        loadInputMode();
        bindListeners();
        registerKeyboardListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Edited text replaces the field only when non-empty, so an empty edit keeps the previous
        // text. A "sendVoice" extra of true sends immediately.
        if (requestCode == REQUEST_EDIT_CONTENT && resultCode == Activity.RESULT_OK && data != null) {
            String editContent = data.getStringExtra("editContent");
            if (!TextUtils.isEmpty(editContent)) {
                voiceInputView.editText.setText(editContent);
            }
            boolean sendVoice = data.getBooleanExtra("sendVoice", false);
            if (sendVoice) {
                sendVoice();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for getSystemService and overridePendingTransition; it is null until the fragment
        // is attached.
        activity = getActivity();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Rapid repeat clicks are dropped. Each early return calls onClickEventExit so it stays
        // paired with the enter call.
        if (CommonUtils.isFastClick()) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (v == voiceInputView.cancelButton) {
            cancelRecording();
        } else if (v == voiceInputView.resetButton) {
            resetInput();
        } else if (v == voiceInputView.sendButton) {
            // In mode 2 an empty text shows a toast and resets instead of sending. Mode 1 sends
            // the audio even with empty text.
            if (inputMode == 2 &&
                    TextUtils.isEmpty(voiceInputView.editText.getText().toString())) {
                ToastUtils.showToast(getContext(), "消息内容为空");
                resetInput();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            sendVoice();
        } else if (v == voiceInputView.modeButton) {
            showModePopup();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Called from the global layout listener only when the detected keyboard visibility actually
     * changes.
     */
    public void onKeyboardVisibilityChanged(boolean visible) {
        voiceInputView.editText.setCursorVisible(visible);
        voiceInputView.setKeyboardVisible(visible);
    }

    private void startRecording() {
        // Transient focus request on the music stream; stopRecording abandons it with the same
        // null listener.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioFile = new File(ImagePathUtils.createFilePath("" + System.currentTimeMillis()) + ".amr");
        // The recognizer listens only outside mode 1. Audio reaches it through writeAudio in the
        // recorder's onData, not from the recognizer's own capture.
        if (inputMode != 1) {
            SpeechRecognizerManager
                    .getInstance()
                    .startListening(getActivity(), new RecognizerListener() {
                        @Override
                        public void onVolumeChanged(int volume, byte[] bytes) {
                        }

                        @Override
                        public void onBeginOfSpeech() {
                        }

                        @Override
                        public void onEndOfSpeech() {
                        }

                        @Override
                        public void onResult(com.iflytek.cloud.RecognizerResult recognizerResult, boolean isLast) {
                            if (recognizerResult == null) {
                                return;
                            }
                            resultText.append(recognizerResult.getResultString());
                            // On the final chunk, voiceLength has been set by the recorder's
                            // onRecordFinished, which assigns it before calling stopListening.
                            // Under 1000 ms becomes a too-short error; otherwise the result is
                            // shown in state 3.
                            if (isLast) {
                                if (voiceLength < 1000) {
                                    notifyError(new Throwable("录音时间太短"));
                                } else {
                                    showResult();
                                }
                            } else {
                                updateResultText(true);
                            }
                        }

                        @Override
                        public void onError(SpeechError speechError) {
                            handleError(speechError);
                        }

                        @Override
                        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
                        }
                    });
        }

        AudioRecorder.getInstance().start(audioFile, new AudioRecorder.RecordCallback() {
            @Override
            public void onData(byte[] buffer, double volume) {
                // Buffers arriving after the state leaves 1 are ignored, so nothing is fed to the
                // recognizer once recording has stopped.
                if (state != 1) {
                    return;
                }
                voiceInputView.volumeView.setVolume(volume);
                if (inputMode == 1) {
                    return;
                }
                SpeechRecognizerManager.getInstance().writeAudio(buffer);
            }

            @Override
            public void onInterrupted() {
                // Posted through the handler so finishing runs on the handler's thread rather than
                // the recorder's callback thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        VoiceInputFragment.this.onRecordFinished();
                    }
                });
            }

            @Override
            public void onError(Throwable error) {
                // In recognizer modes the recognizer is also stopped so it does not wait for more
                // audio.
                notifyError(error);
                if (inputMode == 1) {
                    return;
                }
                SpeechRecognizerManager.getInstance().stopListening();
            }

            @Override
            public void onRecordFinished(File audio, long time) {
                voiceLength = time;
                // Mode 1 finishes and sends directly. Recognizer modes stop listening and wait for
                // the final onResult or onError to decide.
                if (inputMode == 1) {
                    voiceInputView.post(new Runnable() {
                        @Override
                        public void run() {
                            VoiceInputFragment.this.onRecordFinished();
                        }
                    });
                } else {
                    SpeechRecognizerManager.getInstance().stopListening();
                }
            }
        });
        // Timers start after the recorder, and the text is redrawn at once so the recognizer field
        // starts animated.
        scheduleTimers();
        updateResultText(true);
    }

    /**
     * stopRecording sets state 2 first, then state 3 replaces it to show the result with the reset
     * and send controls.
     */
    private void showResult() {
        stopRecording();
        setState(3);
        updateResultText(false);
    }

    /**
     * Used only by mode-1 finishing and by interruption. It clears all input and returns to state
     * 0 before deciding whether to report a too-short error or send.
     */
    private void onRecordFinished() {
        AudioRecorder.getInstance().release();
        handler.removeMessages(MSG_COUNTDOWN_TICK);
        handler.removeMessages(MSG_STOP_RECORDING);
        // The recognised text is taken before the input is cleared, so onSend gets it.
        String text = voiceInputView.editText.getText().toString();
        resultText = new StringBuilder();
        voiceInputView.editText.setText(null);
        updateResultText(false);
        setState(0);
        // The too-short check applies only when recording is allowed; when it is not allowed,
        // neither the error nor onSend is delivered.
        if (voiceLength < 1000 && voiceInputView.isRecordAllowed()) {
            AudioRecorder.getInstance().cancel();
            notifyError(new Throwable("录音时间太短"));
            return;
        }
        if (callback != null && voiceInputView.isRecordAllowed()) {
            callback.onSend(audioFile, text, voiceLength);
        }
    }

    private void notifyError(final Throwable e) {
        // Posted so it can be called from recorder and recognizer callbacks. It ends with
        // resetInput, so the audio file is deleted after the callback has seen the error.
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateResultText(false);
                stopRecording();
                if (callback != null) {
                    callback.onError(e);
                }
                resetInput();
            }
        });
    }

    /**
     * A recording under 1000 ms is reported as too short through notifyError; a longer one passes
     * the recognizer error to the callback and ends in state 3 via showResult.
     */
    private void handleError(Throwable error) {
        if (voiceLength < 1000) {
            notifyError(new Throwable("录音时间太短"));
        } else {
            updateResultText(false);
            stopRecording();
            if (callback != null) {
                callback.onError(error);
            }
            showResult();
        }
    }

    private void showModePopup() {
        // The popup starts on the current mode. A selection updates the field, the view and the
        // same preference key that loadInputMode reads, chosen by tag.
        VoiceModePopup modePopup = new VoiceModePopup(getContext(), inputMode);
        modePopup.setModeSelectListener(new VoiceModePopup.ModeSelectListener() {
            @Override
            public void onModeSelected(int mode) {
                inputMode = mode;
                if (TextUtils.equals("reply", tag)) {
                    PreferenceUtils.putInt(getContext(), "voice_input_mode_reply", mode);
                } else {
                    PreferenceUtils.putInt(getContext(), "voice_input_mode", mode);
                }
                voiceInputView.setInputMode(inputMode);
            }
        });
        modePopup.showAtLocation(voiceInputView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The callback receives the file, the current text and voiceLength before the text is cleared.
     * The file itself is not deleted here.
     */
    private void sendVoice() {
        if (callback != null) {
            callback.onSend(audioFile, voiceInputView.editText.getText().toString(), voiceLength);
        }
        handler.removeMessages(MSG_STOP_RECORDING);
        handler.removeMessages(MSG_COUNTDOWN_TICK);
        resultText = new StringBuilder();
        voiceInputView.editText.setText(null);
        setState(0);
    }

    public void setCallback(VoiceInputCallback callback) {
        this.callback = callback;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Detects the soft keyboard by comparing the decor view's root height with the visible window
     * frame on every layout pass.
     */
    private void registerKeyboardListener(){
        final View parent = getActivity().getWindow().getDecorView();
        if (parent == null) {
            return;
        }
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            final Rect visibleFrame = new Rect();
            // 100 dp converted to pixels; for example at a density factor of 3 this is 300 px.
            final int keyboardHeightThreshold = Math.round(DisplayUtils.dip2px(getActivity(), 100.0F));
            @Override
            public void onGlobalLayout() {
                if (ActivityUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                parent.getWindowVisibleDisplayFrame(visibleFrame);
                // Example: root height 1920 and a visible frame of 1200 give an offset of 720,
                // which is above 300, so the keyboard counts as shown.
                int heightOffset = parent.getRootView().getHeight() - visibleFrame.height();
                boolean currentVisibility = heightOffset > keyboardHeightThreshold;
                if (currentVisibility == keyboardVisible) {
                    return;
                }
                keyboardVisible = currentVisibility;
                onKeyboardVisibilityChanged(currentVisibility);
            }
        };
        parent.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Calls EditText.setShowSoftInputOnFocus through reflection with state != 0. The keyboard is
     * therefore suppressed on focus while idle and allowed in other states. Any failure is printed
     * and ignored.
     */
    private void updateSoftInputOnFocus() {
        try {
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(voiceInputView.editText, state != 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the default 60000 ms, the stop message fires at 60000 ms and ticks 10 down to 1 fire at
     * 50000 through 59000 ms, each tick i showing i seconds left.
     */
    private void scheduleTimers() {
        if (maxDuration <= 0) {
            return;
        }
        handler.sendEmptyMessageDelayed(MSG_STOP_RECORDING, maxDuration);
        voiceInputView.countdownText.setText("");
        for (int i = 1; i <= 10; i++) {
            Message msg = new Message();
            msg.what = MSG_COUNTDOWN_TICK;
            msg.arg1 = i;
            handler.sendMessageDelayed(msg, maxDuration - i * 1000);
        }
    }

    /**
     * Scrolls only once the text is taller than the view minus one line and a 20 px margin. For
     * example, 10 lines of 40 px make 400 against a 300 px view; 400 > 240, so it scrolls to 400 -
     * 300 + 40 + 20 = 160.
     */
    private void scrollToBottom(TextView tv) {
        int offset = tv.getLineCount() * tv.getLineHeight();
        int heightDiff = 20;
        if (offset > tv.getHeight() - tv.getLineHeight() - heightDiff) {
            int scrollAmount = offset - tv.getHeight() + tv.getLineHeight() + heightDiff;
            tv.scrollTo(0, scrollAmount);
        }
    }

    /**
     * The animate flag is true while recognition is live and false for final or cleared text.
     */
    private void updateResultText(boolean animate) {
        voiceInputView.editText.setResultText(resultText, animate);
        scrollToBottom(voiceInputView.editText);
    }

    /**
     * The field is written before the view and listener are told, so setShowSoftInputOnFocus reads
     * the new state.
     */
    private void setState(int state) {
        this.state = state;
        voiceInputView.setState(state);
        updateSoftInputOnFocus();
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    /**
     * 显示剩余可录音秒数
     */
    private void showRemainingTimes(int times) {
        // Late ticks after recording has stopped are ignored, and the countdown text is left as it
        // was.
        if (state != 1) {
            return;
        }
        voiceInputView.countdownText.setText(getResources().getString(com.fanzhou.R.string.can_speak_times, times));
    }

    /**
     * The arguments may carry a "tag" string; "reply" selects the reply-specific mode preference.
     */
    public static VoiceInputFragment newInstance(Bundle args) {
        VoiceInputFragment fragment = new VoiceInputFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing calls bracket the super call here and in the other lifecycle overrides below;
        // they do not change the fragment's behaviour.
        NBSTraceEngine.startTracingInFragment(VoiceInputFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(VoiceInputFragment.class.getName());
    }

    /**
     * Receives each new state value, 0 to 3, after the view has been updated.
     */
    public interface StateListener {
        public void onStateChanged(int state);
    }

    public NBSTraceUnit _nbs_trace;

    public VoiceInputFragment() {
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(VoiceInputFragment.class.getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(VoiceInputFragment.class.getName(), "com.elnoren.mobile.chat.ui.VoiceInputFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(VoiceInputFragment.class.getName(), "com.elnoren.mobile.chat.ui.VoiceInputFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(VoiceInputFragment.class.getName(), "com.elnoren.mobile.chat.ui.VoiceInputFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(VoiceInputFragment.class.getName(), "com.elnoren.mobile.chat.ui.VoiceInputFragment");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(VoiceInputFragment.class.getName(), "com.elnoren.mobile.chat.ui.VoiceInputFragment", container);
        // The view is built in code rather than inflated, and every other method dereferences it,
        // so it must exist before onActivityCreated runs.
        voiceInputView = new VoiceInputView(this.getContext());
        NBSFragmentSession.fragmentOnCreateViewEnd(VoiceInputFragment.class.getName(), "com.elnoren.mobile.chat.ui.VoiceInputFragment");
        return voiceInputView;
    }
}

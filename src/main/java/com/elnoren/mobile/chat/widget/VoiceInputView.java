/*
 * Inflates the panel, links its RecordButton back to it, and tracks the current state and whether
 * the ongoing recording may be sent. The owner drives the panel through setState, setInputMode and
 * setKeyboardVisible, feeds countdownText and volumeView, and handles the button presses itself.
 * The RecordButton reports finger moves and the release to the panel. The panel updates
 * recordAllowed and the hint, then calls the RecordListener, which can read isRecordAllowed to
 * tell a kept recording from a cancelled one.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * The voice input panel: the recognised text, the countdown, the volume bar, the hold-to-talk
 * button, and the cancel, reset, send and mode buttons. States: 0 idle, 1 recording, 2 stopped,
 * 3 result shown. Sliding the finger off the held button marks the recording as not to be sent.
 */
public class VoiceInputView extends LinearLayout {
    public ResultEditText editText;
    public TextView countdownText;
    public VolumeView volumeView;
    public View hintView;
    public RecordButton recordButton;
    public View cancelButton;
    public View resetButton;
    public View sendButton;
    public TextView modeButton;
    private View buttonBar;
    private RecordListener recordListener;
    /**
     * Starts true and is reset to true on every entry to state 1, so a cancel mark from an earlier
     * recording does not carry over.
     */
    private boolean recordAllowed = true;
    private int state;

    public VoiceInputView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_voice_input, this);
        editText = (ResultEditText) findViewById(R.id.etVoiceResult);
        countdownText = (TextView) findViewById(R.id.tvCountdown);
        volumeView = (VolumeView) findViewById(R.id.vVolume);
        hintView = findViewById(R.id.tvVoiceHint);
        recordButton = (RecordButton) findViewById(R.id.btnVoiceRecord);
        // Must be set before any touch reaches the button, since its move and release handling
        // call the panel directly.
        recordButton.panel = this;
        cancelButton = findViewById(R.id.btnVoiceCancel);
        resetButton = findViewById(R.id.btnVoiceReset);
        sendButton = findViewById(R.id.btnVoiceSend);
        modeButton = (TextView) findViewById(R.id.btnVoiceMode);
        buttonBar = findViewById(R.id.llVoiceButtons);
    }

    /**
     * 1: voice message only; 2: speech to text, with the text shown.
     */
    public void setInputMode(int mode) {
        modeButton.setText(mode == 1 ? R.string.voice_mode_message : R.string.voice_mode_text);
        // Any mode other than 1 shows the text box.
        editText.setVisibility(mode == 1 ? GONE : VISIBLE);
    }

    public void setRecordListener(RecordListener listener) {
        recordListener = listener;
    }

    /**
     * False once the finger has left the held button during this recording.
     */
    public boolean isRecordAllowed() {
        return recordAllowed;
    }

    /**
     * 0: recording as usual; 1: the finger is off the button, and a release cancels.
     */
    public void setRecordStatus(int status) {
        // Any status other than 1 hides the hint.
        hintView.setVisibility(status == 1 ? VISIBLE : GONE);
    }

    /**
     * The buttons make room for the text while the soft keyboard shows.
     */
    public void setKeyboardVisible(boolean visible) {
        buttonBar.setVisibility(visible ? GONE : VISIBLE);
    }

    public void setState(int state) {
        this.state = state;
        // Entering state 1 clears the cancel mark. Any other state blanks the countdown and the
        // volume bar, so stale values don't stay on screen.
        if (state == 1) {
            recordAllowed = true;
        } else {
            countdownText.setText("");
            volumeView.setVolume(0);
        }
        recordButton.setSelected(state == 1);
        recordButton.setText(state == 1 ? R.string.voice_release_to_end : R.string.voice_hold_to_talk);
        // State 3 swaps the hold-to-talk button for reset and send. States 0, 1 and 2 show the
        // record button and hide both of the others.
        recordButton.setVisibility(state == 3 ? GONE : VISIBLE);
        resetButton.setVisibility(state == 3 ? VISIBLE : GONE);
        sendButton.setVisibility(state == 3 ? VISIBLE : GONE);
    }

    private void onRecordMove(boolean onButton) {
        // Moves outside state 1 are ignored. During recording, sliding back onto the button sets
        // recordAllowed true again, so only the finger's position at release counts.
        if (state == 1) {
            recordAllowed = onButton;
            setRecordStatus(onButton ? 0 : 1);
        }
    }

    private void onRecordUp() {
        // Hides the hint before the listener runs, so it is gone whatever the listener does. With
        // no listener set, a release only hides the hint.
        setRecordStatus(0);
        if (recordListener != null) {
            recordListener.onRecordRelease();
        }
    }

    public interface RecordListener {
        void onRecordRelease();
    }

    /**
     * The hold-to-talk button. The press is the owner's (its touch listener); moves and the
     * release are reported to the panel.
     */
    public static class RecordButton extends TextView {
        VoiceInputView panel;

        public RecordButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // ACTION_DOWN and any other action go to TextView's own handling; the press itself is
            // left to the owner's touch listener.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Coordinates are relative to the button. With a 200-pixel-wide button, x = -5
                    // or x = 210 counts as off it and x = 100 as on it.
                    panel.onRecordMove(event.getX() >= 0 && event.getX() <= getWidth()
                            && event.getY() >= 0 && event.getY() <= getHeight());
                    return true;
                case MotionEvent.ACTION_UP:
                // A cancelled gesture is reported like a release, so the hint is hidden and the
                // listener is told even when the system takes the gesture away.
                case MotionEvent.ACTION_CANCEL:
                    panel.onRecordUp();
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }
    }

    /**
     * The text box of the recognised text.
     */
    public static class ResultEditText extends EditText {

        public ResultEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Shows the text so far with the cursor at its end; pieces still coming are shown the same
         * way as the last.
         */
        public void setResultText(CharSequence text, boolean animate) {
            // Replaces the whole text on each call, then moves the cursor after its last
            // character.
            setText(text);
            setSelection(length());
        }
    }

    /**
     * A bar as long as the input's loudness, in dB up to 45 (the loudest 16-bit sound).
     */
    public static class VolumeView extends View {
        private final Paint paint = new Paint();
        /**
         * Being volatile, and redrawn through postInvalidate, lets setVolume be called from a
         * thread other than the UI thread while onDraw still sees the new value.
         */
        private volatile double volume;

        public VolumeView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setColor(Color.parseColor("#0099FF"));
        }

        public void setVolume(double volume) {
            this.volume = volume;
            postInvalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The fraction volume / 45 is clamped to 0..1. On a 300-pixel-wide view, 15 draws 100
            // pixels, 60 draws the full 300, and a negative value draws nothing.
            canvas.drawRect(0, 0, (float) (getWidth() * Math.min(1, Math.max(0, volume / 45))), getHeight(), paint);
        }
    }
}

/*
 * Popup listing the two voice input modes. The constructor marks the current mode as selected and
 * wires both options, so a tap reports its mode and closes the popup.
 */
package chat.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * The voice input's choice of mode: 1 voice message, 2 speech to text. The current one is marked.
 */
public class VoiceModePopup extends PopupWindow {
    private ModeSelectListener listener;

    public VoiceModePopup(Context context, int currentMode) {
        // The true argument makes the popup focusable, so it takes input focus while shown.
        super(LayoutInflater.from(context).inflate(R.layout.popup_voice_mode, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        bind((TextView) getContentView().findViewById(R.id.tvModeMessage), 1, currentMode);
        bind((TextView) getContentView().findViewById(R.id.tvModeText), 2, currentMode);
    }

    private void bind(TextView option, final int mode, int currentMode) {
        // Selected state marks the current option; a mode other than 1 or 2 leaves neither option
        // marked.
        option.setSelected(mode == currentMode);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onModeSelected(mode);
                }
                // Dismissed on every tap, even when re-picking the current mode, whether or not a
                // listener is set.
                dismiss();
            }
        });
    }

    public void setModeSelectListener(ModeSelectListener listener) {
        this.listener = listener;
    }

    public interface ModeSelectListener {
        void onModeSelected(int mode);
    }
}

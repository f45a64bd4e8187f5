/*
 * Bottom-anchored dialog for typing a barrage; its send and exit buttons forward to an
 * OnInputListener. The listener is read at tap time, so it may be set before or after the dialog
 * is shown.
 */
package app.study.mobile.live.danmu.input;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elnoren.mobile.R;

/**
 * The bottom bar where a barrage is typed: send hands the text on and, when there was text,
 * clears and closes the bar; exit asks to leave.
 */
public class BarrageInputDialog extends Dialog {
    private OnInputListener onInputListener;

    public interface OnInputListener {
        void onSend(String content, boolean useBallot);

        void onExit();
    }

    public BarrageInputDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_barrage_input);
        getWindow().setGravity(Gravity.BOTTOM);
        // Full width and only as tall as its content, held against the screen's bottom edge by the
        // gravity set above.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText etBarrage = findViewById(R.id.et_barrage);
        findViewById(R.id.btn_send_barrage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etBarrage.getText().toString();
                if (onInputListener != null) {
                    // Called even with empty text, and useBallot is always false from here; the
                    // listener decides what empty text means.
                    onInputListener.onSend(content, false);
                }
                // Empty text keeps the dialog open; otherwise the field is cleared so the next
                // showing starts blank.
                if (!TextUtils.isEmpty(content)) {
                    etBarrage.setText("");
                    dismiss();
                }
            }
        });
        findViewById(R.id.btn_exit_barrage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit does not dismiss the dialog itself; closing it is left to the listener.
                if (onInputListener != null) {
                    onInputListener.onExit();
                }
            }
        });
    }
}

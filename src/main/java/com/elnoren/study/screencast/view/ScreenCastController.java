/*
 * A row of five buttons that turns taps into calls on one OnOptionListener. Spot and laser each
 * keep their own flag in the view and flip it on every tap, passing 2 for on and 1 for off, while
 * up and down always pass 1. Taps made before a listener is set are ignored and do not flip the
 * flags.
 */
package com.elnoren.study.screencast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elnoren.mobile.R;

/**
 * The remote of the classroom screen: page up, page down, back to the middle, and the spotlight and
 * laser pointers, each of which is on (2) or off (1) by turns.
 */
public class ScreenCastController extends LinearLayout {
    private OnOptionListener listener;
    private boolean spotOn;
    private boolean laserOn;

    public ScreenCastController(Context context, AttributeSet attrs) {
        super(context, attrs);
        addButton(R.string.cast_up, v -> listener.up(1));
        addButton(R.string.cast_down, v -> listener.down(1));
        addButton(R.string.cast_center, v -> listener.center());
        // The flag flips before the listener runs, so the first tap sends 2, the second sends 1,
        // and so on.
        addButton(R.string.cast_spot, v -> listener.spot((spotOn = !spotOn) ? 2 : 1));
        addButton(R.string.cast_laser, v -> listener.laser((laserOn = !laserOn) ? 2 : 1));
    }

    private void addButton(int text, final View.OnClickListener action) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> {
            if (listener != null) {
                action.onClick(v);
            }
        });
        // With width 0 and weight 1 for every button, the buttons split the row's width evenly.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setOnOptionListener(OnOptionListener listener) {
        this.listener = listener;
    }

    public interface OnOptionListener {
        void up(int index);

        void spot(int index);

        void down(int index);

        void laser(int index);

        void center();
    }
}

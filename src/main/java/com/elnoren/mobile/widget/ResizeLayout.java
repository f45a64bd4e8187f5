/*
 * Forwards each size change to one listener, calling onResizeEnd right after onSizeChanged in the
 * same pass.
 */
package com.elnoren.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that tells its listener when its size changes, as it does when the soft keyboard
 * opens or closes.
 */
public class ResizeLayout extends RelativeLayout {
    private OnSizeChangedListener listener;

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // On the first layout the old width and height are 0, so a listener first gets a change
        // from 0 to the full size, such as 0x0 to 1080x1700, before any keyboard moves.
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onSizeChanged(w, h, oldw, oldh);
            listener.onResizeEnd();
        }
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);

        void onResizeEnd();
    }
}

/*
 * Feeds every touch to a GestureDetector and calls the tap listener with the view coordinates of a
 * confirmed single tap, while the ImageView keeps its own touch handling.
 */
package com.elnoren.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import support.mobile.main.widget.PhotoTouchAttacher;

/**
 * An ImageView of a photo that reports single taps.
 */
public class PhotoView extends ImageView {
    private final GestureDetector detector;
    private PhotoTouchAttacher.OnTapListener tapListener;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the detector receiving the rest of the gesture;
                // without it no tap would be confirmed.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(PhotoTouchAttacher.OnTapListener listener) {
        tapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        // The detector runs first so it sees every event even when super consumes it; the event
        // counts as handled if either of them handled it.
        return super.onTouchEvent(event) || handled;
    }
}

/*
 * Draws a blue guide circle centred in the view and, with debug on, red rectangles for the faces
 * and sub-rectangles of the last FaceDetectResult. It also owns a one-shot timeout posted on its
 * own message queue. restartTiming re-arms the timeout, resetTiming and detaching cancel it, and
 * when it fires the TimingCallback is called. The limit rectangle is recomputed on every size
 * change.
 */
package com.elnoren.facedetection.opencv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import face.opencv.FaceDetectResult;

/**
 * Draws the guide circle the face must stay in and runs the countdown of one detection round.
 * getLimitRect is the circle's bounds in view coordinates: one RectF, updated in place on layout.
 * With debug on, the detected face and eye rectangles are drawn too.
 */
public class FaceOverlayView extends View {

    /**
     * Called on the main thread when a round's countdown runs out without being reset.
     */
    public interface TimingCallback {
        void onTimingComplete();
    }

    private final RectF limitRect = new RectF();
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * In milliseconds; while it is still 0, restartTiming makes the timeout fire as soon as the
     * queue allows.
     */
    private int timeOutTime;
    private TimingCallback timingCallback;
    private boolean debug;
    private FaceDetectResult detectResult;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // The callback field is read only when the timeout fires, so a callback set after
            // restartTiming still hears it, and a null one silently ends the round.
            if (timingCallback != null) {
                timingCallback.onTimingComplete();
            }
        }
    };

    public FaceOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(6);
        circlePaint.setColor(Color.parseColor("#0099FF"));
        debugPaint.setStyle(Paint.Style.STROKE);
        debugPaint.setStrokeWidth(3);
        debugPaint.setColor(Color.RED);
    }

    public RectF getLimitRect() {
        return limitRect;
    }

    public void setTimeOutTime(int timeOutTime) {
        this.timeOutTime = timeOutTime;
    }

    public void setOnTimingCallback(TimingCallback timingCallback) {
        this.timingCallback = timingCallback;
    }

    /**
     * Starts a new countdown of timeOutTime ms, dropping the running one.
     */
    public void restartTiming() {
        // Removing the old timeout first keeps at most one pending, so repeated calls push the
        // deadline back rather than firing several times.
        removeCallbacks(timeout);
        postDelayed(timeout, timeOutTime);
    }

    /**
     * Stops the countdown.
     */
    public void resetTiming() {
        removeCallbacks(timeout);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDetectResult(FaceDetectResult detectResult) {
        this.detectResult = detectResult;
        // With debug off, nothing drawn depends on the result, so no redraw is requested.
        if (debug) {
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The circle spans 80% of the shorter side; a 1080x1920 view gives radius 432, with bounds
        // 108 to 972 across and 528 to 1392 down.
        float radius = Math.min(w, h) * 0.4f;
        // The rectangle is updated in place, so a caller holding getLimitRect's object sees the
        // new bounds; before the first layout it is all zeros.
        limitRect.set(w / 2f - radius, h / 2f - radius, w / 2f + radius, h / 2f + radius);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending timeout so the callback never fires for a view that has left the window.
        removeCallbacks(timeout);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is square, so the oval is a circle.
        canvas.drawOval(limitRect, circlePaint);
        // Face rectangles are drawn exactly as given, so they must already be in this view's
        // coordinates to line up with the circle.
        if (debug && detectResult != null && detectResult.getFaces() != null) {
            for (FaceDetectResult.FaceInfo face : detectResult.getFaces()) {
                if (face.getRect() != null) {
                    canvas.drawRect(face.getRect(), debugPaint);
                }
                if (face.getSubRects() != null) {
                    for (RectF rect : face.getSubRects()) {
                        canvas.drawRect(rect, debugPaint);
                    }
                }
            }
        }
    }
}

/*
 * A horizontal row of small bars, one per liveness action. setMaxStep builds the grey bars and
 * setStep recolours them, so setMaxStep must run first, because setStep only touches bars that
 * already exist.
 */
package com.elnoren.facedetection.opencv.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One bar per action; the bars of the finished actions are lit.
 */
public class FaceDetectStepLayout extends LinearLayout {
    private static final int DONE = Color.parseColor("#0099FF");
    private static final int TODO = Color.parseColor("#CCCCCC");

    public FaceDetectStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setMaxStep(int maxStep) {
        // Clearing first makes a repeat call rebuild the row rather than append to it.
        removeAllViews();
        // Sizes are in dp and converted by density; at density 2, each bar is 64x8 px with 8 px on
        // each side.
        float density = getResources().getDisplayMetrics().density;
        // A maxStep of 0 or less leaves the row empty.
        for (int i = 0; i < maxStep; i++) {
            View bar = new View(getContext());
            LayoutParams params = new LayoutParams((int) (32 * density), (int) (4 * density));
            params.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            bar.setBackgroundColor(TODO);
            addView(bar, params);
        }
    }

    public void setStep(int step) {
        for (int i = 0; i < getChildCount(); i++) {
            // step counts finished actions: step 2 of 3 lights bars 0 and 1, step 0 clears them
            // all, and any step at or above the bar count lights every bar.
            getChildAt(i).setBackgroundColor(i < step ? DONE : TODO);
        }
    }
}

/*
 * Turns any fling into one arrow-key step, ignoring its speed, and never runs Gallery's own fling
 * scroll.
 */
package com.elnoren.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A Gallery that a fling moves by one item, like turning a page.
 */
public class SlidePageGallery extends Gallery {

    public SlidePageGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A finger moving right (e2 past e1) steps with DPAD_LEFT to the previous item; any other
        // fling, even one with equal x, steps right.
        onKeyDown(e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }
}

/*
 * A FrameLayout with only the code constructor, so it is created in code and cannot be inflated
 * from XML.
 */
package com.elnoren.mobile.live;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The layout a live is shown in over a screen.
 */
public class LiveDragLayout extends FrameLayout {

    public LiveDragLayout(Context context) {
        super(context);
    }
}

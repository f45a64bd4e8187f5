/*
 * show and hide toggle a text view; GONE means the hidden button takes no room in the layout.
 */
package com.elnoren.mobile.study.home.homepage.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The home page's to-top button.
 */
public class HomePageFloatButton extends TextView {

    /**
     * Needed for inflation from XML layouts.
     */
    public HomePageFloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}

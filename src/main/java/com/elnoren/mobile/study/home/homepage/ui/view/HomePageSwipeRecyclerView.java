/*
 * Subclass of the library's swipe list that adds a no-argument loadMoreError for the home page.
 */
package com.elnoren.mobile.study.home.homepage.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * The home page's list, with swipe menus, a header and a load-more footer.
 */
public class HomePageSwipeRecyclerView extends SwipeRecyclerView {

    public HomePageSwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A load came back with nothing: ends loading and lets the load-more view offer a reload.
     */
    public void loadMoreError() {
        // Passes error code 0 and a null message to the library's version.
        loadMoreError(0, null);
    }
}

// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served): a pull-to-refresh around one
// list, handed on to the support library's SwipeRefreshLayout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
    }

    /**
     * Load-more switches: this stand-in has no load-more of its own, so they are always off.
     */
    public void setEnableLoadMore(boolean enabled) {
    }

    public void setEnableAutoLoadMore(boolean enabled) {
    }

    /**
     * Stops the spinner and ignores success, unlike SmartRefreshLayout, which passes it on to its
     * header to show the outcome.
     */
    public void finishRefresh(boolean success) {
        setRefreshing(false);
    }
}

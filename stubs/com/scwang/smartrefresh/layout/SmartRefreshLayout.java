// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served): a pull-to-refresh around one
// list, handed on to the support library's SwipeRefreshLayout, with the member names its callers use.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import d.d0.a.b.b.j_2;
import d.d0.a.b.e.d_2;

public class SmartRefreshLayout extends SwipeRefreshLayout implements j_2 {

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * setOnRefreshListener
     */
    public void a(final d_2 listener) {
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
    public void n(boolean enabled) {
    }

    public void i(boolean enabled) {
    }

    /**
     * finishRefresh
     */
    public void r(boolean success) {
        setRefreshing(false);
    }
}

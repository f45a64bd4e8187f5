package com.android.common.utils;

import android.os.SystemClock;

/**
 * Small helpers of the UI.
 */
public class CommonUtils {
    private static final long FAST_CLICK_MS = 500;
    private static long lastClick;

    /**
     * True when the previous call was less than half a second ago: a second tap to ignore.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClick != 0 && now >= lastClick && now - lastClick < FAST_CLICK_MS;
        lastClick = now;
        return fast;
    }
}

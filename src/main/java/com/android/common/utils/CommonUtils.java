/*
 * Debounces taps. One static timestamp serves every caller, and a weak map keeps a per-view
 * timestamp without keeping views that are gone.
 */
package com.android.common.utils;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Small helpers of the UI.
 */
public class CommonUtils {
    private static final long FAST_CLICK_MS = 500;
    private static long lastClick;
    private static final Map<View, Long> lastClicks = new WeakHashMap<>();

    /**
     * True when the previous call was less than half a second ago: a second tap to ignore.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // The first call (lastClick 0) and a clock reading earlier than the stored one are never
        // fast. Every call moves the timestamp, so taps every 400 ms keep being rejected.
        boolean fast = lastClick != 0 && now >= lastClick && now - lastClick < FAST_CLICK_MS;
        lastClick = now;
        return fast;
    }

    /**
     * True for a tap on the view within the given time of its last tap that was let through.
     */
    public static synchronized boolean isFastClick(View view, long ms) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(view);
        // A rejected tap does not move the stored time. With ms 1000, taps at 0, 600 and 1100 ms
        // give false, true, false.
        if (last != null && now - last < ms) {
            return true;
        }
        lastClicks.put(view, now);
        return false;
    }
}

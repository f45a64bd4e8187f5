package com.android.common.utils;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Guards against double taps.
 */
public class CommonUtils {
    private static final long FAST_CLICK_MS = 500;
    private static long lastClick;
    private static final Map<View, Long> lastClicks = new WeakHashMap<>();

    /**
     * True for a tap within 500 ms of the last tap that was let through.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClick > 0 && now - lastClick < FAST_CLICK_MS) {
            return true;
        }
        lastClick = now;
        return false;
    }

    /**
     * True for a tap on the view within the given time of its last tap that was let through.
     */
    public static synchronized boolean isFastClick(View view, long ms) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(view);
        if (last != null && now - last < ms) {
            return true;
        }
        lastClicks.put(view, now);
        return false;
    }
}

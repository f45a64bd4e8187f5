/*
 * Writes debug-level messages through android.util.Log under one fixed tag.
 */
package support.common.util;

import android.util.Log;

/**
 * Debug logging under the app's tag.
 */
public class LogUtil {
    private static final String TAG = "elnoren";

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}

/*
 * Writes every message at debug level under the single tag CLog.
 */
package com.elnoren.library.log;

import android.util.Log;

/**
 * The app's debug log.
 */
public class CLog {
    private static final String TAG = "CLog";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}

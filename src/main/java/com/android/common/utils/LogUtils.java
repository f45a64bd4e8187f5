/*
 * Sends error messages and their stack traces to the Android log under one fixed tag.
 */
package com.android.common.utils;

import android.util.Log;

/**
 * Writes to the log.
 */
public class LogUtils {
    private static final String TAG = "elnoren";

    public static void e(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}

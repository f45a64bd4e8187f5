/*
 * Inherits the StringUtils checks and adds names for empty and non-empty strings, an http(s)
 * address test, and a network-availability check.
 */
package app.client.common.util;

import android.content.Context;

import com.android.common.utils.NetworkUtils;

import app.base.util.StringUtils;

/**
 * String checks used around network data, and whether the network is up.
 */
public class NetworkUtils2 extends StringUtils {

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    public static boolean isValid(String s) {
        return !isEmpty(s);
    }

    /**
     * True for an http(s) address, false for a local path.
     */
    public static boolean isNetworkPath(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}

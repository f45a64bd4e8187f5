/*
 * Turns a failed request into a short text that can be shown to the user.
 */
package app.mobile.common.error;

import java.io.IOException;

/**
 * A text for the user about a failed request.
 */
public class ExceptionMessages {

    public static String getMessage(Throwable t) {
        // Any IOException gets one fixed network-error text, and its own message is not shown.
        if (t instanceof IOException) {
            return "网络异常";
        }
        // A null throwable, or one without a message, gives an empty string.
        return t == null || t.getMessage() == null ? "" : t.getMessage();
    }
}

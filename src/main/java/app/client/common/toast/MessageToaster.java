/*
 * Shows messages as short toasts through ToastUtils, from any thread.
 */
package app.client.common.toast;

import android.content.Context;

import app.base.util.ToastUtils;

/**
 * Shows a message to the user as a toast.
 */
public class MessageToaster {

    public static void show(Context context, String message) {
        ToastUtils.showText(context, message);
    }

    /**
     * @param longDuration kept for the callers; every message is shown as a short toast
     */
    public static void show(Context context, String message, boolean longDuration) {
        // Both values of longDuration give the same short toast.
        ToastUtils.showText(context, message);
    }

    public static void show(Context context, int resId) {
        ToastUtils.show(context, resId);
    }
}

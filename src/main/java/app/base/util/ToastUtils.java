/*
 * Shows short toasts on the main thread from any thread. A null context or an empty text shows
 * nothing.
 */
package app.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts, shown on the main thread whatever thread asks. Empty texts show nothing.
 */
public class ToastUtils {
    /**
     * Bound to the main looper, so posted toasts run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showText(final Context context, final String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The application context is used, so the toast holds no activity.
        final Context app = context.getApplicationContext();
        // Already on the main thread, the toast is shown at once instead of being posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void show(Context context, String text) {
        showText(context, text);
    }

    public static void show(Context context, int resId) {
        // The resource is read before showText's checks run.
        showText(context, context.getString(resId));
    }

    public static void showToast(Context context, String text) {
        showText(context, text);
    }

    public static void showShort(Context context, String text) {
        showText(context, text);
    }

    public static void showNetworkError(Context context) {
        showText(context, context.getString(com.elnoren.mobile.R.string.network_error));
    }
}

/*
 * A two-method listener that AppContext's tracker calls when the whole app moves to the foreground
 * or to the background.
 */
package d.g.q.c;

import android.app.Activity;

/**
 * Hears the app going to the foreground (its first activity started) and to the background (its
 * last started activity stopped).
 */
public interface ActivityLifecycleCallbacks {
    void onForeground(Activity activity);

    void onBackground(Activity activity);
}

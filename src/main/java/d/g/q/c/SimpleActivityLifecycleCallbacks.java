/*
 * An adapter with empty bodies for both ActivityLifecycleCallbacks methods, so a subclass can
 * override only the one it needs.
 */
package d.g.q.c;

import android.app.Activity;

/**
 * ActivityLifecycleCallbacks that do nothing; override what is needed.
 */
public class SimpleActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {

    @Override
    public void onForeground(Activity activity) {
    }

    @Override
    public void onBackground(Activity activity) {
    }
}

/*
 * A process-wide singleton that keeps the Application passed to init and a list of foreground and
 * background listeners. The nested ActivityTracker must be registered with the Application to
 * work. It counts started activities: when the count goes from 0 to 1 it calls every listener's
 * onForeground, and when the count falls back to 0 it calls onBackground, each time with the
 * activity that caused the change. It also copies created and destroyed activities into
 * ActivityStackManager. getContext returns null until init has run.
 */
package d.g.q.c;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import d.g.t.n.ActivityStackManager;

/**
 * Holds the application context for code that has none at hand, and tells its callbacks when the
 * app goes to the foreground or the background.
 */
public class AppContext {
    /**
     * Created eagerly so that ActivityTracker can reach the callback list through INSTANCE.
     */
    private static final AppContext INSTANCE = new AppContext();

    private Application application;

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Context getContext() {
        return application;
    }

    /**
     * Copy-on-write, so a listener can register or unregister itself from inside onForeground or
     * onBackground while the list is being walked. A callback added twice is called twice.
     */
    private final List<ActivityLifecycleCallbacks> callbacks = new CopyOnWriteArrayList<>();

    public void registerCallback(ActivityLifecycleCallbacks callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(ActivityLifecycleCallbacks callback) {
        callbacks.remove(callback);
    }

    /**
     * The application's activities as they come and go (the application registers it): counts the
     * started ones for the foreground, and keeps the created ones in ActivityStackManager.
     */
    public static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        /**
         * The number of activities started and not yet stopped. Example: A starts (1), B starts
         * (2), A stops (1), and no event fires; then B stops (0) and onBackground(B) fires.
         */
        private int started;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityStackManager.getInstance().add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Post-increment compares the old value, so only the first start after a count of 0
            // fires onForeground.
            if (started++ == 0) {
                for (ActivityLifecycleCallbacks callback : INSTANCE.callbacks) {
                    callback.onForeground(activity);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Pre-decrement fires only when this stop brings the count back to 0.
            if (--started == 0) {
                for (ActivityLifecycleCallbacks callback : INSTANCE.callbacks) {
                    callback.onBackground(activity);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityStackManager.getInstance().remove(activity);
        }
    }
}

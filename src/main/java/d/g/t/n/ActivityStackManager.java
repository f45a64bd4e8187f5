/*
 * A singleton set of activities held through a WeakHashMap, so an activity that is never removed
 * is still not kept reachable from here. add and remove are synchronized. finishActivity copies
 * the set under the lock and then calls finish outside it, so any adds or removes that finishing
 * triggers never touch the copy being walked.
 */
package d.g.t.n;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The app's living activities (AppContext's tracker adds and removes them).
 */
public class ActivityStackManager {
    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    private final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every living activity of that class.
     */
    public void finishActivity(Class<?> type) {
        ArrayList<Activity> living;
        synchronized (this) {
            living = new ArrayList<>(activities);
        }
        for (Activity activity : living) {
            // Matches the exact class only, so subclasses of type are not finished.
            if (activity.getClass() == type) {
                activity.finish();
            }
        }
    }
}

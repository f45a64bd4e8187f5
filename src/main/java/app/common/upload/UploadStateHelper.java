/*
 * A shared static registry. setWaiting marks an upload as waiting, start switches it to running
 * and remove drops it, while rows register per upid to hear about it. Both maps are concurrent,
 * and the listener methods that read and then write are synchronized, so two rows never race to
 * create a list.
 */
package app.common.upload;

import android.content.Context;

import com.fanzhou.cloud.view.UploadView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The state of the running cloud-disk uploads by upid, and the rows that follow them. An upload is
 * "uploading" from the moment it is queued; it is "waiting" until it starts.
 */
public class UploadStateHelper {
    /**
     * A key that is present means queued or running; the value true means waiting and false means
     * started.
     */
    private static final Map<String, Boolean> waiting = new ConcurrentHashMap<>();
    private static final Map<String, List<UploadView>> listeners = new ConcurrentHashMap<>();

    public static boolean isUploading(String upid) {
        return waiting.containsKey(upid);
    }

    public static boolean isWaiting(String upid) {
        return Boolean.TRUE.equals(waiting.get(upid));
    }

    public static void setWaiting(String upid) {
        waiting.put(upid, true);
    }

    /**
     * Marks a waiting upload as running; false when it is no longer waiting.
     */
    public static boolean start(String upid) {
        // Atomic, so when two callers start the same upid only one gets true; an unknown or
        // already started upid gives false.
        return waiting.replace(upid, true, false);
    }

    public static void remove(String upid) {
        waiting.remove(upid);
    }

    /**
     * The same view is added only once, however often it registers.
     */
    public static synchronized void addListener(String upid, UploadView view) {
        List<UploadView> views = listeners.get(upid);
        if (views == null) {
            views = new CopyOnWriteArrayList<>();
            listeners.put(upid, views);
        }
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public static synchronized void removeListener(String upid, UploadView view) {
        List<UploadView> views = listeners.get(upid);
        if (views != null) {
            views.remove(view);
        }
    }

    public static List<UploadView> getListeners(String upid) {
        List<UploadView> views = listeners.get(upid);
        // The empty list is not stored, so adding to it registers nothing.
        return views == null ? new ArrayList<UploadView>() : views;
    }

    public static void removeListeners(String upid) {
        listeners.remove(upid);
    }

    /**
     * Drops the rows of one screen.
     */
    public static synchronized void removeListeners(Context context) {
        // Removing inside the loop is allowed because a CopyOnWriteArrayList iterates over a
        // snapshot; emptied lists stay in the map.
        for (List<UploadView> views : listeners.values()) {
            for (UploadView view : views) {
                if (view.getContext() == context) {
                    views.remove(view);
                }
            }
        }
    }
}

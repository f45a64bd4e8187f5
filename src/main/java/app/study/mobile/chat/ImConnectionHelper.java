/*
 * Runs a callback once the IM connection exists. When already connected, the callback runs at once
 * on the caller's thread. Otherwise the listener is parked in a shared list and a background task
 * connects. The main thread then runs it only if it is still parked and the connection came up.
 * release empties the list, so callbacks pending at that moment never run.
 */
package app.study.mobile.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.main.mobile.executor.ExecutorProvider;
import app.study.mobile.message.manager.ImManager;

/**
 * Calls back once the IM connection is up: at once when it is, else on the main thread after
 * connecting in the background. A failed connection calls nobody back.
 */
public class ImConnectionHelper {
    private static final List<OnConnectedListener> waiting = new ArrayList<>();

    public interface OnConnectedListener {
        void onConnected();
    }

    public static void ensureConnected(Context context, final OnConnectedListener listener) {
        final ImManager imManager = ImManager.getInstance(context);
        if (imManager.isConnected()) {
            listener.onConnected();
            return;
        }
        // Parked before the task starts, so release can withdraw it while the connect call is
        // still blocking.
        synchronized (waiting) {
            waiting.add(listener);
        }
        ExecutorProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                imManager.connect();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        boolean wanted;
                        synchronized (waiting) {
                            // remove reports whether the listener was still parked; after release
                            // it returns false and the callback is skipped.
                            wanted = waiting.remove(listener);
                        }
                        if (wanted && imManager.isConnected()) {
                            listener.onConnected();
                        }
                    }
                });
            }
        });
    }

    /**
     * Drops the callbacks still waiting for the connection.
     */
    public static void release(Context context) {
        synchronized (waiting) {
            waiting.clear();
        }
    }
}

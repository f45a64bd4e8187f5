/*
 * A process-wide singleton that tracks one pending collection at a time. startCollect stores the
 * two listeners and launches the given activity with the CollectConfig under "collect_config". The
 * screen then fetches the file listener through getCollectFileListener. postResult clears both
 * listeners and delivers the result on the main thread. A second startCollect before postResult
 * replaces the first caller's listeners, so only the latest caller hears back.
 */
package com.elnoren.facedetection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.elnoren.facedetection.bean.CollectConfig;

import face.callback.CollectFileListener;
import face.callback.CollectResultListener;

/**
 * Starts a face collection screen and keeps the caller's listeners for it: the screen hands its
 * file to the CollectFileListener and posts its CollectResult here, which reaches the
 * CollectResultListener once.
 */
public class FaceCollector {
    private static final FaceCollector INSTANCE = new FaceCollector();

    /**
     * Bound to the main looper, so the result reaches the listener on the UI thread whichever
     * thread calls postResult.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CollectResultListener collectResultListener;
    private CollectFileListener collectFileListener;

    public static FaceCollector getInstance() {
        return INSTANCE;
    }

    public void startCollect(Context context, Fragment fragment, Class<? extends Activity> activity,
                             CollectResultListener resultListener, CollectFileListener fileListener) {
        // A fresh CollectConfig means collectType 0 and openUpload 0.
        startCollect(context, fragment, activity, new CollectConfig(), resultListener, fileListener);
    }

    public void startCollect(Context context, Fragment fragment, Class<? extends Activity> activity, CollectConfig config,
                             CollectResultListener resultListener, CollectFileListener fileListener) {
        collectResultListener = resultListener;
        collectFileListener = fileListener;
        Intent intent = new Intent(context, activity);
        intent.putExtra("collect_config", config);
        // Starting through the fragment launches from it. Otherwise a context that is not an
        // activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (fragment != null) {
            fragment.startActivity(intent);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Returns null once postResult has run, or before any startCollect.
     */
    public CollectFileListener getCollectFileListener() {
        return collectFileListener;
    }

    /**
     * Hands the result to the caller on the main thread and forgets both listeners.
     */
    public void postResult(final CollectResult result) {
        // The listener is taken and cleared before posting, so a second postResult finds null and
        // delivers nothing; each start yields at most one callback.
        final CollectResultListener listener = collectResultListener;
        collectResultListener = null;
        collectFileListener = null;
        // Without a stored listener, for example when postResult runs with no prior startCollect,
        // the result is dropped.
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCollectResult(result);
                }
            });
        }
    }
}

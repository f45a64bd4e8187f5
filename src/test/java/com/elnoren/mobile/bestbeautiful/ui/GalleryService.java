/*
 * Test helpers: one makes bindService hand the activity a known service binder, and one polls
 * until asynchronous results reach the main thread.
 */
package com.elnoren.mobile.bestbeautiful.ui;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the ranking tests: binds the gallery's service with its own binder (Robolectric gives none)
 * and waits for work that ends on the main looper.
 */
public class GalleryService {

    /**
     * Creates the service, takes its binder straight from onBind, and registers it for the
     * service's component name, so the activity and the test share one binder.
     */
    public static BestBeautifulLibImageService.ServiceBinder bind() {
        Application app = RuntimeEnvironment.getApplication();
        BestBeautifulLibImageService.ServiceBinder binder = (BestBeautifulLibImageService.ServiceBinder)
                Robolectric.buildService(BestBeautifulLibImageService.class).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BestBeautifulLibImageService.class), binder);
        return binder;
    }

    /**
     * Checks up to 100 times with 50 ms pauses (about five seconds), idling the main looper each
     * round so posted callbacks run. A final failed assertion ends the test.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}

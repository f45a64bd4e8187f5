/*
 * Sets up AppContext with this application when the process starts, then registers AppContext's
 * ActivityTracker for every activity's lifecycle events.
 */
package com.elnoren.mobile;

import android.app.Application;

import d.g.q.c.AppContext;

/**
 * The application: hands its context to AppContext, which the app's helpers read, and its
 * activities' comings and goings to AppContext's tracker.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.getInstance().init(this);
        registerActivityLifecycleCallbacks(new AppContext.ActivityTracker());
    }
}

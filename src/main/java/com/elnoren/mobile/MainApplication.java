package com.elnoren.mobile;

import android.app.Application;

import d.g.q.c.AppContext;

/**
 * The application: hands its context to AppContext, which the app's helpers read.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.getInstance().init(this);
    }
}

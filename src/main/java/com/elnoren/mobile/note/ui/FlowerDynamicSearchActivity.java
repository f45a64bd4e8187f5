/*
 * Search screen that puts FlowerDynamicFragment into SearchBaseActivity as its search page, with
 * search type 37 and instant search on. createSearchPage supplies the page. onCreate sets the
 * search options and then runs the base setup. The other overrides only report to the NBS agent
 * around the base lifecycle calls.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import shared.main.app.common.SearchBaseActivity;
import shared.main.app.search.SearchPage;
import shared.main.app.note.ui.FlowerDynamicFragment;

@NBSInstrumented
public class FlowerDynamicSearchActivity extends SearchBaseActivity {
    public NBSTraceUnit traceUnit;

    @Override
    public SearchPage createSearchPage() {
        // Returns a new fragment on each call; FlowerDynamicFragment serves as the SearchPage
        // here.
        return new FlowerDynamicFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before any other work, so the whole create phase falls inside the trace.
        NBSTraceEngine.startTracing(FlowerDynamicSearchActivity.class.getName());
        // searchType and instant search are set before super.onCreate, so the base onCreate
        // already sees these values.
        searchType = 37;
        setInstantSearch(true);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is recorded, then the base class decides whether it is consumed.
        NBSActionInstrumentation.onKeyDownAction(keyCode, FlowerDynamicSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FlowerDynamicSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FlowerDynamicSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FlowerDynamicSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FlowerDynamicSearchActivity.class.getName());
        super.onStop();
    }
}

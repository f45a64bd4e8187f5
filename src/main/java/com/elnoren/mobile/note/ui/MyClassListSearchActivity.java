/*
 * Search screen with MyClassListFragment as its search page, search type 34 and instant search on.
 * Unlike the sibling search screens, it sets these options after super.onCreate. The other
 * overrides only report to the NBS agent around the base lifecycle calls.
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
import shared.main.app.note.ui.MyClassListFragment;

@NBSInstrumented

public class MyClassListSearchActivity extends SearchBaseActivity {
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MyClassListSearchActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Because these come after super.onCreate, any use the base onCreate makes of searchType
        // or instant search sees the values from before, not 34.
        setInstantSearch(true);
        searchType = 34;
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public SearchPage createSearchPage() {
        // Returns a new fragment on each call; it serves as the SearchPage here.
        return new MyClassListFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is recorded, then the base class decides whether it is consumed.
        NBSActionInstrumentation.onKeyDownAction(keyCode, MyClassListSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MyClassListSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MyClassListSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MyClassListSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MyClassListSearchActivity.class.getName());
        super.onStop();
    }
}

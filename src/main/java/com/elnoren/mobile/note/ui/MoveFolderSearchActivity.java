/*
 * Search screen that uses MoveFolderFragment as its search page, with FOLDER_SEARCH_TYPE as the
 * search type and instant search on. The options are set before super.onCreate. After it, an
 * intent with no extras closes the screen at once. The other overrides only report to the NBS
 * agent around the base lifecycle calls.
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
import shared.main.app.note.ui.MoveFolderFragment;

@NBSInstrumented
public class MoveFolderSearchActivity extends SearchBaseActivity {
    public NBSTraceUnit traceUnit;

    @Override
    public SearchPage createSearchPage() {
        // Returns a new fragment on each call; the same fragment class also backs
        // MoveFolderActivity.
        return new MoveFolderFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MoveFolderSearchActivity.class.getName());
        // Set before super.onCreate, so the base activity's setup already sees this type and
        // instant search.
        searchType = MoveFolderFragment.FOLDER_SEARCH_TYPE;
        setInstantSearch(true);
        super.onCreate(savedInstanceState);
        Bundle arguments = getIntent().getExtras();
        // The extras are only tested for presence, never read here. The end-of-create trace call
        // runs on both exits, so the trace is closed either way.
        if (arguments == null) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MoveFolderSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MoveFolderSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MoveFolderSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MoveFolderSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MoveFolderSearchActivity.class.getName());
        super.onStop();
    }
}

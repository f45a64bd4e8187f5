/*
 * Hosts the sub-chapter selection fragment in the shared single-container layout. The launch
 * extras are forwarded to it, with an empty Bundle used when there are none. The fragment is held
 * only in a local variable, so back handling stays with the base activity. The remaining callbacks
 * report lifecycle timing to the tracing agent around each base class call.
 */
package com.elnoren.mobile.downloadspecial.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import shared.core.ui.base.BaseActivity;
import core.app.main.download.ui.SubChapterFragment;

@NBSInstrumented
public class SelectSubChapterActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SelectSubChapterActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        Bundle extras = getIntent().getExtras();
        // An empty Bundle replaces null so that SubChapterFragment.newInstance always gets
        // arguments.
        if (extras == null) {
            extras = new Bundle();
        }
        SubChapterFragment fragment = SubChapterFragment.newInstance(extras);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // commit is asynchronous, so the fragment is attached after onCreate returns.
        fragmentManager.beginTransaction().replace(R.id.flContainer, fragment)
                .commit();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are only recorded for tracing; the return value comes from the base class.
        NBSActionInstrumentation.onKeyDownAction(keyCode, SelectSubChapterActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SelectSubChapterActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SelectSubChapterActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SelectSubChapterActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        // Stop is reported to the tracing agent before super.onStop, with no end marker.
        NBSApplicationStateMonitor.getInstance().activityStopped(SelectSubChapterActivity.class.getName());
        super.onStop();

    }
}

/*
 * Hosts the download center fragment in its own layout, passing along whatever extras the
 * launching intent carries. Each lifecycle and key callback is bracketed with begin and end
 * markers for the tracing agent around the base class call. No reference to the fragment is used
 * elsewhere, and back presses go straight to the base activity.
 */
package com.elnoren.mobile.downloadspecial.ui;

import android.content.Intent;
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
import core.app.main.download.ui.DownloadCenterFragment;

@NBSInstrumented
public class DownloadCenterChapterActivity extends BaseActivity {

    /**
     * Assigned only when an intent is present; if onCreate returns early it stays null.
     */
    public DownloadCenterFragment fragment;

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(DownloadCenterChapterActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloadcenter);
        Intent intent = getIntent();
        // With no intent the layout is shown with no fragment, and the create-end marker is still
        // sent so the trace opened above is closed.
        if (intent == null) {
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        // getExtras is passed as-is, so the fragment may get null arguments when the intent has no
        // extras.
        fragment = DownloadCenterFragment.newInstance(intent.getExtras());
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The container id here is rlContainer from activity_downloadcenter, not the flContainer
        // used by the other activities in this package.
        fragmentManager.beginTransaction().replace(R.id.rlContainer, fragment).commit();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, DownloadCenterChapterActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(DownloadCenterChapterActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(DownloadCenterChapterActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(DownloadCenterChapterActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(DownloadCenterChapterActivity.class.getName());
        super.onStop();
    }
}

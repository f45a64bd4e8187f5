/*
 * Shows an InvitationCodeFragment inside a single container layout and hands it the launching
 * intent's extras, unchanged, as its arguments. Each lifecycle override wraps the superclass call
 * with tracing agent calls: begin-type calls before super and end-type calls after, so the agent
 * sees the span of each step. Back press closes the activity.
 */
package com.elnoren.mobile.login.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.user.profile.InvitationCodeFragment;
import shared.core.ui.base.BaseActivity;

@NBSInstrumented
public class InvitationCodeActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    @Override
    public void onBackPressed() {
        // finish() follows the superclass back handling, so the activity closes even if that
        // handling did not close it.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(InvitationCodeActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_container);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = new InvitationCodeFragment();
        // getExtras() returns null when the intent carries no extras, and the fragment then gets
        // null arguments.
        Bundle bundle = getIntent().getExtras();
        fragment.setArguments(bundle);
        // replace() removes any fragment already in R.id.container, so a recreated activity ends
        // up with one fresh fragment rather than two. commit() runs the transaction
        // asynchronously, after onCreate returns.
        fm.beginTransaction().replace(R.id.container, fragment).commit();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, InvitationCodeActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(InvitationCodeActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(InvitationCodeActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(InvitationCodeActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(InvitationCodeActivity.class.getName());
        super.onStop();
    }
}

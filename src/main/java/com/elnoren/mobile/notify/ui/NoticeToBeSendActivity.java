/*
 * Hosts one notice fragment, filled from the launching intent's extras, and reports RESULT_OK to
 * its caller whenever it closes. Each lifecycle override wraps the base call in NBS
 * instrumentation markers, so a trace starts before the base work and ends after it.
 */
package com.elnoren.mobile.notify.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import shared.core.ui.base.BaseActivity;
import core.app.ui.base.statusbar.StatusBarHelper;
import app.shared.mobile.notice.ui.NoticeToBeSendFragment;

@NBSInstrumented
public class NoticeToBeSendActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    @Override
    public void finish() {
        // This runs on every finish, including a back press, so a caller waiting for a result gets
        // RESULT_OK however the screen was left. It has to come before super.finish for the result
        // to reach the caller.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that base-class setup falls inside the trace,
        // which activityCreateEndIns closes at the end.
        NBSTraceEngine.startTracing(NoticeToBeSendActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_list);
        StatusBarHelper.with(this).setDarkMode(false);
        Fragment fragment = new NoticeToBeSendFragment();
        // The extras pass through unchanged as the fragment's arguments. If the intent carried no
        // extras, the arguments are null.
        fragment.setArguments(getIntent().getExtras());
        // Replace, not add, so the fra_main container holds only this new fragment even if
        // onCreate runs again.
        getSupportFragmentManager().beginTransaction().replace(R.id.fra_main, fragment).commit();
        NBSAppInstrumentation.activityCreateEndIns();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs the key code under this class name, then returns whatever the base handling
        // returns.
        NBSActionInstrumentation.onKeyDownAction(keyCode,NoticeToBeSendActivity.class.getName());
        return super.onKeyDown(keyCode,event);
    }
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NoticeToBeSendActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NoticeToBeSendActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NoticeToBeSendActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NoticeToBeSendActivity.class.getName());
        super.onStop();
    }
}

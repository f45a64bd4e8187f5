/*
 * Shows a PersonQRCodeFragment in the activity_fragment_container layout. It gives the fragment no
 * arguments and does not override back handling. Lifecycle overrides wrap each superclass call
 * with tracing agent calls, begin-type before and end-type after.
 */
package com.elnoren.mobile.login.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.user.profile.PersonQRCodeFragment;
import shared.core.ui.base.BaseActivity;

@NBSInstrumented
public class PersonQRCodeActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the span includes the superclass setup.
        NBSTraceEngine.startTracing(PersonQRCodeActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // The fragment gets no arguments, so nothing it shows can come from this activity's
        // intent.
        PersonQRCodeFragment fragment = new PersonQRCodeFragment();
        // The fragment goes into fl_container. commitAllowingStateLoss lets the transaction run
        // even if state was already saved, where commit() would throw, but the change may then be
        // lost if the activity is later restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fragment)
                .commitAllowingStateLoss();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PersonQRCodeActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PersonQRCodeActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PersonQRCodeActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PersonQRCodeActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PersonQRCodeActivity.class.getName());
        super.onStop();
    }
}

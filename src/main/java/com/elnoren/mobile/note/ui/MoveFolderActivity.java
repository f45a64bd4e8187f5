/*
 * Shows MoveFolderFragment in flContainer, filling the screen. The fragment's arguments are the
 * "args" bundle extra when the intent carries one, and otherwise all of the intent's extras. The
 * other overrides only report to the NBS agent around the base lifecycle calls.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import shared.core.ui.base.BaseActivity;
import shared.main.app.note.ui.MoveFolderFragment;

@NBSInstrumented

public class MoveFolderActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MoveFolderActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);

        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("args");
        // For extras {args: B, x: 1} the fragment gets B alone; for extras {x: 1} it gets {x: 1}.
        MoveFolderFragment fragment = MoveFolderFragment.newInstance(bundle == null ? intent.getExtras() : bundle);
        // replace swaps out whatever is in flContainer. On recreation onCreate runs again and
        // commits a fresh fragment in its place.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment).commit();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is recorded, then the base class decides whether it is consumed.
        NBSActionInstrumentation.onKeyDownAction(keyCode, MoveFolderActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MoveFolderActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MoveFolderActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MoveFolderActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MoveFolderActivity.class.getName());
        super.onStop();
    }

}

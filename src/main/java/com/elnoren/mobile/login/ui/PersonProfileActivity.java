/*
 * Hosts a PersonProfileFragment that receives the launching intent's extras as its arguments, and
 * reports RESULT_OK to the caller whenever the user goes back. The lifecycle overrides wrap each
 * superclass call with tracing agent calls, begin-type before and end-type after.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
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

import app.user.profile.PersonProfileFragment;
import shared.core.ui.base.BaseActivity;

@NBSInstrumented
public class PersonProfileActivity extends BaseActivity {


    public PersonProfileFragment fragment;
    public NBSTraceUnit traceUnit;

    @Override
    public void onBackPressed() {
        // Superclass back handling is not run, so back always closes the activity with RESULT_OK
        // and no result data.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PersonProfileActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        FragmentManager fm = getSupportFragmentManager();
        // This is null when the intent has no extras, and the fragment then gets null arguments.
        Bundle bundle = getIntent().getExtras();
        fragment = new PersonProfileFragment();
        fragment.setArguments(bundle);
        // replace() clears whatever the container holds, including a fragment restored after
        // recreation, before adding the new one.
        fm.beginTransaction().replace(R.id.container, fragment).commit();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PersonProfileActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PersonProfileActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PersonProfileActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The start is reported to the state monitor before the superclass runs; the end-type call
        // follows it.
        NBSApplicationStateMonitor.getInstance().activityStarted(PersonProfileActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported to the state monitor before the superclass stops.
        NBSApplicationStateMonitor.getInstance().activityStopped(PersonProfileActivity.class.getName());
        super.onStop();
    }
}

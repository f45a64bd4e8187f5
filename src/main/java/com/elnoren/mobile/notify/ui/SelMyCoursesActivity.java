/*
 * Hosts a SelMyCoursesFragment inside the shared activity_common_for_fragment layout, with the
 * intent extras as its arguments. Back presses go straight to the base class. The lifecycle
 * overrides only wrap the base calls in NBS instrumentation.
 */
package com.elnoren.mobile.notify.ui;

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

import shared.core.ui.base.BaseActivity;
import app.shared.mobile.notice.ui.SelMyCoursesFragment;

@NBSInstrumented
public class SelMyCoursesActivity extends BaseActivity {
	public NBSTraceUnit traceUnit;

	@Override
	public void onBackPressed() {
		// Pure pass-through: no fragment is asked first, so back handling is whatever the base
		// activity does.
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(SelMyCoursesActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_for_fragment);
		Bundle bundle = getIntent().getExtras();
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = new SelMyCoursesFragment();
        // The arguments are set before the transaction is committed, so they are in place before
        // the fragment is attached.
        fragment.setArguments(bundle);
        // Add, not replace: the fragment goes into ll_parent alongside anything already there. The
        // commit runs asynchronously after onCreate returns.
        fm.beginTransaction().add(R.id.ll_parent, fragment).commit();
        NBSAppInstrumentation.activityCreateEndIns();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode,SelMyCoursesActivity.class.getName());
		return super.onKeyDown(keyCode,event);
	}
	@Override
	public void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(SelMyCoursesActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}
	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(SelMyCoursesActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}
	@Override
	public void onStart() {
		// The state monitor is told of the start before super.onStart, and the start-end marker
		// follows the base call.
		NBSApplicationStateMonitor.getInstance().activityStarted(SelMyCoursesActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}
	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(SelMyCoursesActivity.class.getName());
		super.onStop();
	}
}

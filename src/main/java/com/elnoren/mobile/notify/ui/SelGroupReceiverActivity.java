/*
 * Hosts a SelGroupReceiverFragment built from the intent extras, and passes the back key through
 * any chat-style fragments before the screen closes. Back presses go first to each
 * BaseChatFragment the fragment manager holds. The activity's own back handling runs only when
 * none of them keeps the press. The lifecycle overrides add NBS instrumentation around the base
 * calls.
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
import app.shared.mobile.common.BaseChatFragment;
import app.shared.mobile.notice.ui.SelGroupReceiverFragment;

import java.util.List;

@NBSInstrumented
public class SelGroupReceiverActivity extends BaseActivity {
	public NBSTraceUnit traceUnit;

	@Override
	public void onBackPressed() {
   	     // Every BaseChatFragment that reports canGoBack gets onBackPressed, not just the first
   	     // one. One that answers false has handled the press and keeps this screen open.
   	     boolean handled = false;
   	     // The list and each entry are checked for null before use, so an empty manager or a null
   	     // slot just leaves handled false.
   	     List<Fragment> fraList = getSupportFragmentManager().getFragments();
   	     if (fraList != null) {
			for (Fragment fragment : fraList) {
				if (fragment != null && fragment instanceof BaseChatFragment) {
					BaseChatFragment fra = (BaseChatFragment)fragment;
					// Because of the &&, onBackPressed is never called on a fragment whose
					// canGoBack is false. Example: fragment A has canGoBack true and onBackPressed
					// false, fragment B has canGoBack false. A marks the press as handled, B is
					// skipped, and the screen stays open.
					if (fra.canGoBack() && !fra.onBackPressed()) {
						handled = true;
					}
				}
			}
   	     }	
		// With no chat fragments, or only ones that return true, the base back handling runs.
		if (!handled) {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(SelGroupReceiverActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_for_fragment);
		Bundle bundle = getIntent().getExtras();
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = new SelGroupReceiverFragment();
        fragment.setArguments(bundle);
        // Replace leaves only this fragment in the ll_parent view of activity_common_for_fragment.
        fm.beginTransaction().replace(R.id.ll_parent, fragment).commit();
        NBSAppInstrumentation.activityCreateEndIns();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode,SelGroupReceiverActivity.class.getName());
		return super.onKeyDown(keyCode,event);
	}
	@Override
	public void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(SelGroupReceiverActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}
	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(SelGroupReceiverActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}
	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(SelGroupReceiverActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}
	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(SelGroupReceiverActivity.class.getName());
		super.onStop();
	}
}

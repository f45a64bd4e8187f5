/*
 * Shows a single fragment that takes its arguments from the launching intent, and lets that
 * fragment handle the back key before the activity does. onCreate builds the fragment from the
 * intent extras and puts it into the shared container layout. The other lifecycle and key
 * callbacks wrap the base class calls with begin and end markers for the tracing agent, so each
 * callback's timing is recorded.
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
import core.app.main.download.ui.ChapterDownloadFragment;

@NBSInstrumented
public class ChapterDownloadActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;
    /**
     * Kept so that onBackPressed can ask the fragment first; it stays null until onCreate has run.
     */
    public ChapterDownloadFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the base class setup is counted in the measured
        // create time.
        NBSTraceEngine.startTracing(ChapterDownloadActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        Bundle extras = getIntent().getExtras();
        // An activity started with no extras still gets an empty Bundle, so the fragment factory
        // never receives null.
        if (extras == null) {
            extras = new Bundle();
        }
        fragment = ChapterDownloadFragment.newInstance(extras);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace, rather than add, leaves only this fragment in flContainer.
        fragmentManager.beginTransaction()
                .replace(R.id.flContainer, fragment)
                .commit();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onBackPressed() {
        // A true result means the fragment consumed the back press, and the activity then stays
        // open.
        if (fragment != null && fragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ChapterDownloadActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ChapterDownloadActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ChapterDownloadActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ChapterDownloadActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported before super.onStop, while the start was reported before
        // super.onStart, so the pair brackets the base class work the same way.
        NBSApplicationStateMonitor.getInstance().activityStopped(ChapterDownloadActivity.class.getName());
        super.onStop();

    }
}

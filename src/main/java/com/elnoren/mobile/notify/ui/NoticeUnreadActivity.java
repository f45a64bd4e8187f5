/*
 * Shows the unread list by placing a NoticeUnreadFragment, built from the intent extras, into the
 * flContainer view of activity_unread_fragment. The fragment is also kept in a public field, so
 * other code can reach it after creation. The lifecycle overrides only add NBS instrumentation
 * around the base calls.
 */
package com.elnoren.mobile.notify.ui;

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
import app.shared.mobile.notice.ui.NoticeUnreadFragment;

@NBSInstrumented
public class NoticeUnreadActivity extends BaseActivity {

    /**
     * Null until onCreate runs, then it points to the fragment created by the latest onCreate.
     */
    public NoticeUnreadFragment noticeUnreadFragment;
    public NBSTraceUnit traceUnit;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(NoticeUnreadActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unread_fragment);
        Bundle bundle = getIntent().getExtras();
        // newInstance gets the extras bundle as is, and that bundle is null when the intent had no
        // extras.
        noticeUnreadFragment = NoticeUnreadFragment.newInstance(bundle);
        // Replace leaves only this fragment in flContainer, so the field and the shown fragment
        // stay the same object.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, noticeUnreadFragment).commit();
        NBSAppInstrumentation.activityCreateEndIns();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,NoticeUnreadActivity.class.getName());
        return super.onKeyDown(keyCode,event);
    }
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NoticeUnreadActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NoticeUnreadActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    public void onStart() {
        // The state monitor hears of the start before the base onStart, and the start-end marker
        // comes after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(NoticeUnreadActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NoticeUnreadActivity.class.getName());
        super.onStop();
    }
}

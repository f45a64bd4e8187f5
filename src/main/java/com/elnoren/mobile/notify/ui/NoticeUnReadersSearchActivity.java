/*
 * Search screen whose result list is a NoticeUnreadFragment. The search flow comes from
 * BaseSearchActivity, which this class only configures: it turns on auto-search and sets search
 * type 4 before base setup. Each lifecycle call is wrapped in NBS instrumentation markers.
 */
package com.elnoren.mobile.notify.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.shared.mobile.common.BaseSearchActivity;
import app.common.base.BaseFragment;
import app.shared.mobile.notice.ui.NoticeUnreadFragment;

@NBSInstrumented
public class NoticeUnReadersSearchActivity extends BaseSearchActivity {
    public NBSTraceUnit traceUnit;

    @Override
    public BaseFragment createFragment() {
        return new NoticeUnreadFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(NoticeUnReadersSearchActivity.class.getName());
        // Both settings go in before super.onCreate, so any use the base class makes of them
        // during its own onCreate already sees auto-search on and type 4. Moving them after the
        // call would leave the base defaults in effect at that point.
        setAutoSearch(true);
        searchType=4;
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs the key code under this class name, then returns whatever the base handling
        // returns.
        NBSActionInstrumentation.onKeyDownAction(keyCode,NoticeUnReadersSearchActivity.class.getName());
        return super.onKeyDown(keyCode,event);
    }
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NoticeUnReadersSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NoticeUnReadersSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NoticeUnReadersSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NoticeUnReadersSearchActivity.class.getName());
        super.onStop();
    }
}

/*
 * Search screen for picking receivers. It supplies a SearchReceiverFragment for results and a
 * localized hint for the search box, and leaves the search flow to BaseSearchActivity. Auto-search
 * and search type 4 are set before base setup, and each lifecycle method is wrapped in NBS
 * instrumentation calls.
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

import app.shared.mobile.common.BaseSearchActivity;
import app.common.base.BaseFragment;
import app.shared.mobile.notice.ui.SearchReceiverFragment;

@NBSInstrumented
public class SearchReceiverActivity extends BaseSearchActivity {
    public NBSTraceUnit traceUnit;

    @Override
    public String getHintText() {
        // Hint comes from the elnoren_finding string resource, so it follows the device locale.
        return getString(R.string.elnoren_finding);
    }

    @Override
    public BaseFragment createFragment() {
        // Returns a new SearchReceiverFragment with no arguments on each call; nothing is cached.
        return new SearchReceiverFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SearchReceiverActivity.class.getName());
        // Same setup as the unread-readers search, set before super.onCreate so the base class's
        // own onCreate already sees these values.
        setAutoSearch(true);
        searchType=4;
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,SearchReceiverActivity.class.getName());
        return super.onKeyDown(keyCode,event);
    }
    @Override
    public void onRestart() {
        // The restart begin and end markers bracket the base onRestart, so the measured span
        // covers only the base work.
        NBSAppInstrumentation.activityRestartBeginIns(SearchReceiverActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SearchReceiverActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SearchReceiverActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override
    public void onStop() {
        // Only the stop notice is sent; unlike onStart, no end marker follows the base call.
        NBSApplicationStateMonitor.getInstance().activityStopped(SearchReceiverActivity.class.getName());
        super.onStop();
    }
}

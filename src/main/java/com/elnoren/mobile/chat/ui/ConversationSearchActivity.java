/*
 * Message search screen built on the shared search base. It turns search on and sets search type 6
 * before the base creation runs, provides a new ChatMessageFragment as the search provider, and
 * passes each changed keyword to that provider with its spaces removed.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.main.module.search.ConversationSearchBaseActivity;
import app.main.module.provider.SearchProvider;
import chat.ui.ChatMessageFragment;

/**
 * 消息/~Messages/下的搜索
 */
@NBSInstrumented
public class ConversationSearchActivity extends ConversationSearchBaseActivity {
    public NBSTraceUnit nbsTraceUnit;

    @Override
    public void onSearchTextChanged(String keyword) {
        // If no provider is set, keyword changes are dropped without any error.
        if (searchProvider != null) {
            // Only the ASCII space is removed, so "ab c" is searched as "abc", while tabs and
            // full-width spaces are left in. An empty keyword is passed on as an empty string.
            searchProvider.search(keyword.replaceAll(" ", ""));
        }
    }

    @Override
    public SearchProvider createSearchProvider() {
        // A new fragment is returned on each call, so every call gives a separate provider.
        return new ChatMessageFragment(); // 消息搜索
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ConversationSearchActivity.class.getName());
        // The enabled flag and the search type are set before super.onCreate, so they are already
        // in place while the base class builds the screen.
        setSearchEnabled(true);
        searchType = 6;
        super.onCreate(savedInstanceState);
        // The hint is set after super.onCreate, which is where the inherited searchEditText
        // becomes usable.
        searchEditText.setHint(R.string.pcenter_message_search);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ConversationSearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ConversationSearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ConversationSearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ConversationSearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ConversationSearchActivity.class.getName());
        super.onStop();
    }

}

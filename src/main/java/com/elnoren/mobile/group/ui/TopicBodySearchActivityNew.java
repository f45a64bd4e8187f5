/*
 * Hosts the rich-text topic body fragment in search mode on top of BaseSearchPageActivity.
 * onCreate marks the launch bundle with from = 14 and merges it into the intent extras before the
 * base class starts. Back handling matches the plain search screen: the fragment may refuse to
 * leave, and otherwise its Topic goes back through DataCache and its flags through the result
 * intent.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.study.mobile.cache.DataCache;
import lib.study.mobile.group.topic.RtfTopicBodyFragment;
import lib.study.mobile.search.SearchableFragment;
import lib.study.mobile.ui.BaseSearchPageActivity;

/**
 * 富文本帖子详情搜索界面
 */
@NBSInstrumented
public class TopicBodySearchActivityNew extends BaseSearchPageActivity {
    /**
     * Never assigned in this class; the launch data reaches the base class through the intent
     * extras instead.
     */
    public Bundle args; // 传参
    public RtfTopicBodyFragment fragment;
    public NBSTraceUnit traceUnit;

    @Override
    public SearchableFragment createSearchFragment() {
        // Kept in fragment, so onBackPressed acts on the instance the base class shows.
        fragment = new RtfTopicBodyFragment();
        // The fragment is created without arguments here.
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // Clearing both keys and then putting "topic" back from the fragment leaves the caller
        // with the fragment's current Topic.
        DataCache.getInstance().remove("topicBody");
        DataCache.getInstance().remove("topic");
        if (fragment != null) {
            // A false return keeps the screen open after the cache keys have already been cleared.
            if (!fragment.canGoBack()) {
                return;
            }
            Bundle bundle = new Bundle();
            DataCache.getInstance().put("topic", fragment.getTopic());
            bundle.putBoolean("isUpdate", fragment.isUpdate());
            bundle.putBoolean("isDeleteTopicOnSearch", fragment.isDeleteTopicOnSearch());
            Intent intent = new Intent();
            intent.putExtra("args", bundle);
            setResult(RESULT_OK, intent);
        } else {
            // With no fragment created yet, the default back handling runs, then finish.
            super.onBackPressed();
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(TopicBodySearchActivityNew.class.getName());
        searchType = 19;
        Bundle bundle = getIntent().getBundleExtra("args");
        // putExtras copies the bundle's entries, including from = 14, into the intent's top-level
        // extras before super.onCreate runs.
        bundle.putInt("from", 14);
        getIntent().putExtras(bundle);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go to the tracing hooks and then to the superclass; the lifecycle overrides
        // below follow the same pattern.
        NBSActionInstrumentation.onKeyDownAction(keyCode, TopicBodySearchActivityNew.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(TopicBodySearchActivityNew.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(TopicBodySearchActivityNew.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(TopicBodySearchActivityNew.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(TopicBodySearchActivityNew.class.getName());
        super.onStop();
    }
}

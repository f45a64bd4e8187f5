/*
 * Hosts a topic body fragment in search mode (from = 14) on top of BaseSearchActivity and forwards
 * search text to it. The launch bundle is read before the base class is created, so createFragment
 * can use it. On back, the fragment may refuse to leave; otherwise its current Topic goes back
 * through DataCache and its update flags through the result intent.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.study.mobile.cache.DataCache;
import lib.study.mobile.group.topic.TopicBodyFragment;
import app.shared.mobile.common.BaseSearchActivity;

/**
 * 帖子详情搜索界面
 */

@NBSInstrumented
public class TopicBodySearchActivity extends BaseSearchActivity {
    /**
     * Launch bundle read from the "args" extra; "from" and "searchContent" are written into it
     * before each fragment is created.
     */
    public Bundle args; // 传参
    /**
     * Tracks the most recently created fragment; showSearchFragment replaces it with a new
     * instance.
     */
    public TopicBodyFragment fragment;
    public NBSTraceUnit traceUnit;

    @Override
    public void onSearch(String content) {
        // Search text is dropped when no fragment exists yet or when it is finishing.
        if (fragment != null && !fragment.isFinishing()) {
            fragment.search(content);
        }
    }

    public void showSearchFragment(String searchContent) {
        // Adds a new fragment above the current one on the back stack; commitAllowingStateLoss
        // lets the commit go through even after state has been saved.
        args.putInt("from", 14);
        args.putString("searchContent", searchContent);
        fragment = TopicBodyFragment.newInstance(args);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_search, fragment)
                .addToBackStack(TopicBodySearchActivity.class.getName())
                .commitAllowingStateLoss();
    }

    @Override
    public Fragment createFragment() {
        // Reuses an existing fragment, so repeated calls return the same instance.
        if (fragment == null) {
            args.putInt("from", 14);
            fragment = TopicBodyFragment.newInstance(args);
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // Both keys are cleared first, and "topic" is then filled again from the fragment, so the
        // caller reads the fragment's current Topic.
        DataCache.getInstance().remove("topicBody");
        DataCache.getInstance().remove("topic");
        if (fragment != null) {
            // A false return keeps the activity open; the cache entries above are already removed
            // by then.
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
            // With no fragment, the default back handling runs, followed by finish below.
            super.onBackPressed();
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(TopicBodySearchActivity.class.getName());
        // searchType and args are set before super.onCreate so they are in place for anything the
        // base class does while creating.
        searchType = 19;
        args = getIntent().getBundleExtra("args");
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, TopicBodySearchActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(TopicBodySearchActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(TopicBodySearchActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(TopicBodySearchActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(TopicBodySearchActivity.class.getName());
        super.onStop();
    }

}

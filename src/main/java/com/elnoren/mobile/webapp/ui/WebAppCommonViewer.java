/*
 * Hosts one web page fragment under a title bar. onCreate reads the WebViewerParams extra, shows
 * its title, and adds the fragment that newFragment chooses unless one is already in the
 * container. Back presses go to that fragment first and close the screen only when it does not
 * take them.
 */
package com.elnoren.mobile.webapp.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebViewerParams;

import app.main.module.webapp.ui.WebViewerFragment;
import d.g.t.lesson.web.LessonWebFragment;
import d.g.t.v.ChatArgs;
import shared.core.ui.base.BaseActivity;

/**
 * A web page with its title (extra "webViewerParams"); Back goes to the page first. A lesson's page
 * (extra ChatArgs.KEY_CHAT_TYPE CHAT_TYPE_LESSON) is a LessonWebFragment.
 */
public class WebAppCommonViewer extends BaseActivity {
    public WebViewerFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled_page);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        WebViewerParams params = getIntent().getParcelableExtra(WebAppViewerFragment.ARGS_PARAMS);
        ((TextView) findViewById(R.id.tvTitle)).setText(params == null ? null : params.getTitle());
        // After a configuration change the fragment manager has already restored the fragment, so
        // a new one is made only when the container is empty; otherwise two pages would stack.
        fragment = (WebViewerFragment) getSupportFragmentManager().findFragmentById(R.id.flContainer);
        if (fragment == null) {
            fragment = newFragment(params);
            getSupportFragmentManager().beginTransaction().add(R.id.flContainer, fragment).commit();
        }
    }

    /**
     * The page fragment this viewer hosts.
     */
    protected WebViewerFragment newFragment(WebViewerParams params) {
        // A missing chat type reads as 0, so only callers that set CHAT_TYPE_LESSON get the lesson
        // page; all others get a plain WebViewerFragment with the params under ARGS_PARAMS.
        if (getIntent().getIntExtra(ChatArgs.KEY_CHAT_TYPE, 0) == ChatArgs.CHAT_TYPE_LESSON) {
            return LessonWebFragment.newInstance(params);
        }
        WebViewerFragment fragment = new WebViewerFragment();
        Bundle args = new Bundle();
        args.putParcelable(WebAppViewerFragment.ARGS_PARAMS, params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBackPressed() {
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}

/*
 * Shows a TitledWebFragment built from the "webViewerParams" extra and passes Back to it first.
 * After recreation it reuses the fragment the fragment manager restored instead of adding a second
 * one.
 */
package com.elnoren.mobile.webapp.ui;

import android.os.Bundle;

import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebViewerParams;

import d.g.t.lesson.web.TitledWebFragment;
import shared.core.ui.base.BaseActivity;

/**
 * Hosts TitledWebFragment: a web page under its title (extra "webViewerParams"); Back goes to it.
 */
public class WebAppViewerActivity extends BaseActivity {
    public TitledWebFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        fragment = (TitledWebFragment) getSupportFragmentManager().findFragmentById(R.id.flContainer);
        if (fragment == null) {
            fragment = TitledWebFragment.newInstance((WebViewerParams) getIntent().getParcelableExtra("webViewerParams"));
            getSupportFragmentManager().beginTransaction().add(R.id.flContainer, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // When the fragment returns false the page did not use the press, so the default handling
        // closes the screen.
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}

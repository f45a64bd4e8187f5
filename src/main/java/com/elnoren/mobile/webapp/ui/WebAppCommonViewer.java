package com.elnoren.mobile.webapp.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebViewerParams;

import shared.core.ui.base.BaseActivity;

/**
 * A web page with its title (extra "webViewerParams").
 */
public class WebAppCommonViewer extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled_page);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        WebViewerParams params = getIntent().getParcelableExtra(WebAppViewerFragment.ARGS_PARAMS);
        ((TextView) findViewById(R.id.tvTitle)).setText(params == null ? null : params.getTitle());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flContainer, WebAppViewerFragment.newInstance(params)).commit();
        }
    }
}

/*
 * Shows the titles of the user's records with one pin state, as lines of text. onCreate takes the
 * title from getTitleId, which subclasses override. It then queries every record of
 * RECORD_LOG_TYPE for the current user and keeps those whose topSign equals the extra.
 */
package com.elnoren.mobile.study.record.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.study.home.homepage.viewmodel.HomePageViewModel;
import com.elnoren.study.account.AccountManager;

import app.base.json.JsonProvider;
import app.resource.db.ResourceLogManager;
import shared.core.ui.base.BaseActivity;

/**
 * The user's records of one kind (extra "topSign": 0 recent, 1 pinned), latest first.
 */
public class RecentRecordActivity extends BaseActivity {
    public static final String EXTRA_TOP_SIGN = "topSign";

    public static void start(Activity activity, int topSign) {
        activity.startActivity(new Intent(activity, RecentRecordActivity.class).putExtra(EXTRA_TOP_SIGN, topSign));
    }

    protected int getTitleId() {
        return R.string.home_recent_use;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled_page);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvTitle)).setText(getTitleId());
        // A missing extra counts as 0, the recent records.
        int topSign = getIntent().getIntExtra(EXTRA_TOP_SIGN, 0);
        StringBuilder text = new StringBuilder();
        String uid = AccountManager.getInstance().getAccount().getUid();
        // Example: with topSign 1 and stored rows pinned A, recent B and pinned C, the text
        // becomes A, a newline, C and a final newline.
        for (ResourceLog rl : ResourceLogManager.getInstance().queryLogs(uid, HomePageViewModel.RECORD_LOG_TYPE)) {
            if (rl.getTopSign() == topSign) {
                // The title comes from each row's resourceJson, parsed as a Resource.
                text.append(JsonProvider.getGson().fromJson(rl.getResourceJson(), Resource.class).getContent()).append('\n');
            }
        }
        ((TextView) findViewById(R.id.tvContent)).setText(text);
    }
}

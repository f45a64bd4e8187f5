/*
 * Reuses the group topic layout with its own title and empty-list text. It always hides the right
 * button and shows the top bar only when asked.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;

import shared.core.ui.base.BaseActivity;

/**
 * The replies to the user's topics and the user's own replies in the study groups; the top bar
 * shows with extra "isShowTopBar". This program holds no replies, so the list is empty.
 */
public class ReplyMeAndMyReplyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares activity_group_topic with GroupTopicActivity, so the same view ids are looked up
        // here.
        setContentView(R.layout.activity_group_topic);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.reply_me_and_my_reply);
        // The extra defaults to false, so without it the top bar is hidden.
        findViewById(R.id.rlTopBar).setVisibility(getIntent().getBooleanExtra("isShowTopBar", false) ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnRight).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tvEmpty)).setText(R.string.reply_empty);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
    }
}

/*
 * Sets the title, the right button's visibility and the back button from the intent extras;
 * nothing here loads or lists topics.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;

import shared.core.ui.base.BaseActivity;

/**
 * The topics of a group (extras "groupId", "groupName"); "hideRight" hides the button that posts a
 * new topic. This program holds no topics of a group, so the list is empty.
 */
public class GroupTopicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_topic);
        // An absent or empty groupName falls back to the group_topics string as the title.
        String groupName = getIntent().getStringExtra("groupName");
        ((TextView) findViewById(R.id.tvTitle)).setText(TextUtils.isEmpty(groupName) ? getString(R.string.group_topics) : groupName);
        // hideRight defaults to false, so the button shows unless the extra is true.
        findViewById(R.id.btnRight).setVisibility(getIntent().getBooleanExtra("hideRight", false) ? View.GONE : View.VISIBLE);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
    }
}

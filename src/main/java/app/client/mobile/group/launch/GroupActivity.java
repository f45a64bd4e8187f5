/*
 * Shows a titled page whose title is the group name passed by CourseActivityLauncher, and its back
 * button finishes the activity.
 */
package app.client.mobile.group.launch;

import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.mobile.R;

import shared.core.ui.base.BaseActivity;

/**
 * A group's page: its name.
 */
public class GroupActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled_page);
        // A missing extra gives a null title, which TextView shows as empty.
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra(CourseActivityLauncher.EXTRA_GROUP_NAME));
    }
}

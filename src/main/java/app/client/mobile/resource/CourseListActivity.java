/*
 * Shows a fixed page with the courses title and a no-course message. It uses the same titled-page
 * layout as GroupActivity, and its back button finishes the activity.
 */
package app.client.mobile.resource;

import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.mobile.R;

import shared.core.ui.base.BaseActivity;

/**
 * The user's courses: this part of the app holds none yet.
 */
public class CourseListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled_page);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.home_courses);
        ((TextView) findViewById(R.id.tvContent)).setText(R.string.home_no_course);
    }
}

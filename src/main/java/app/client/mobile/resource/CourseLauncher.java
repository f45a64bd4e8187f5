/*
 * Starts CourseListActivity from activity and puts the given type under the EXTRA_TYPE extra.
 */
package app.client.mobile.resource;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the user's courses.
 */
public class CourseLauncher {
    public static final String EXTRA_TYPE = "type";

    public static void open(Activity activity, int type) {
        activity.startActivity(new Intent(activity, CourseListActivity.class).putExtra(EXTRA_TYPE, type));
    }
}

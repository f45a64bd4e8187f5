package app.client.mobile.group.launch;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.group.Group;

/**
 * Opens the pages of groups.
 */
public class CourseActivityLauncher {
    public static final String EXTRA_GROUP_ID = "groupId";
    public static final String EXTRA_GROUP_NAME = "groupName";

    public static void openGroup(Activity activity, Group group) {
        activity.startActivity(new Intent(activity, GroupActivity.class)
                .putExtra(EXTRA_GROUP_ID, group.getId())
                .putExtra(EXTRA_GROUP_NAME, group.getName()));
    }
}

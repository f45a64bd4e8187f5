/*
 * Builds the intents that open GroupActivity. Each carries a group id under EXTRA_GROUP_ID and a
 * title under EXTRA_GROUP_NAME, and GroupActivity reads the title through the same constant.
 */
package app.client.mobile.group.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.group.Group;

import java.util.List;

/**
 * Opens the pages of groups.
 */
public class CourseActivityLauncher {
    /**
     * These values are the extra keys themselves, so a change here changes what GroupActivity
     * looks up.
     */
    public static final String EXTRA_GROUP_ID = "groupId";
    public static final String EXTRA_GROUP_NAME = "groupName";

    /**
     * Takes both the id and the title from group and starts the page on top of activity.
     */
    public static void openGroup(Activity activity, Group group) {
        activity.startActivity(new Intent(activity, GroupActivity.class)
                .putExtra(EXTRA_GROUP_ID, group.getId())
                .putExtra(EXTRA_GROUP_NAME, group.getName()));
    }

    /**
     * The page of a course's discussion group (bbsid), under the course's name.
     */
    public static Intent createIntent(Context context, String groupName, String bbsid, String folderId, Course course,
                                      int from, int position, List<Clazz> clazzs) {
        // course must be non-null because its name is read for the title.
        return new Intent(context, GroupActivity.class)
                .putExtra(EXTRA_GROUP_ID, bbsid)
                .putExtra(EXTRA_GROUP_NAME, course.name);
    }
}

/*
 * Builds the intent for GroupTopicActivity. The group's name, id and BBS id are put straight onto
 * the intent as three flat string extras, not inside a Bundle.
 */
package app.main.module.group.ui;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.group.ui.GroupTopicActivity;

/**
 * Opens the topics of a group.
 */
public class GroupTopicLauncher {

    public static Intent newIntent(Context context, String groupName, String groupId, String groupBBSId) {
        Intent intent = new Intent(context, GroupTopicActivity.class);
        intent.putExtra("groupName", groupName);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupBBSId", groupBBSId);
        return intent;
    }
}

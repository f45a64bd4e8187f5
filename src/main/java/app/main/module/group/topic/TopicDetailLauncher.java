/*
 * Builds the intent for TopicBodyActivity, with every topic value packed into one Bundle under the
 * extra "args". The receiver has to unpack that Bundle before it can read topicId, groupId,
 * groupName or uuid.
 */
package app.main.module.group.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.ui.TopicBodyActivity;

/**
 * Opens a topic of a group in the topic screen (extra "args").
 */
public class TopicDetailLauncher {

    public static Intent newIntent(Context context, String groupName, String groupId, String uuid, int topicId) {
        Bundle args = new Bundle();
        // The int topicId is stored as a long, so the receiver must read it with getLong. A getInt
        // call would not find it.
        args.putLong("topicId", topicId);
        args.putString("groupId", groupId);
        args.putString("groupName", groupName);
        args.putString("uuid", uuid);
        Intent intent = new Intent(context, TopicBodyActivity.class);
        intent.putExtra("args", args);
        return intent;
    }
}

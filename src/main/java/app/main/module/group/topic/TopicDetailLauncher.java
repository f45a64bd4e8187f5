package app.main.module.group.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens a topic of a group in the topic screen (TopicBodyActivity, extra "args").
 */
public class TopicDetailLauncher {

    public static Intent newIntent(Context context, String groupName, String groupId, String uuid, int topicId) {
        Bundle args = new Bundle();
        args.putLong("topicId", topicId);
        args.putString("groupId", groupId);
        args.putString("groupName", groupName);
        args.putString("uuid", uuid);
        Intent intent = new Intent();
        intent.setClassName(context, "com.elnoren.mobile.group.ui.TopicBodyActivity");
        intent.putExtra("args", args);
        return intent;
    }
}

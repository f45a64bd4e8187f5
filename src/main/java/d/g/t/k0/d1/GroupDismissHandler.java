/*
 * Removes the dismissed chat's group, keyed by chat id, from EaseGroupManager's in-memory group
 * map.
 */
package d.g.t.k0.d1;

import android.app.Activity;

import d.g.t.t.o.EaseGroupManager;

/**
 * Handles a chat whose group was dismissed: the app's copy of the group is dropped.
 */
public class GroupDismissHandler {

    public void handleDismiss(Activity activity, String chatId) {
        EaseGroupManager.removeGroup(chatId);
    }
}

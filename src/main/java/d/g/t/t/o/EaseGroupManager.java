/*
 * A process-wide ConcurrentHashMap from group id to EMGroup. saveGroup fills it and removeGroup
 * clears one id at a time. fetchGroupFromServer does not write to the map, so a fetched group is
 * kept only if the caller saves it. The map lives only in memory and is lost when the process
 * ends.
 */
package d.g.t.t.o;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's copy of the IM groups it has seen, and their fetching from the IM server.
 */
public class EaseGroupManager {
    private static final Map<String, EMGroup> groups = new ConcurrentHashMap<>();

    /**
     * The group as last saved here, or null.
     */
    public static EMGroup getGroup(String groupId) {
        // ConcurrentHashMap rejects null keys, hence the null check before get.
        return groupId == null ? null : groups.get(groupId);
    }

    public static EMGroup fetchGroupFromServer(String groupId) throws HyphenateException {
        // A blocking call to the IM server that may throw HyphenateException.
        return EMClient.getInstance().groupManager().getGroupFromServer(groupId);
    }

    public static void saveGroup(EMGroup group) {
        // A later save with the same id replaces the earlier copy. A null group throws here.
        groups.put(group.getGroupId(), group);
    }

    /**
     * True for a group without a name of its own: none, or the generated "…_<groupId>".
     */
    public static boolean isUnnamed(EMGroup group) {
        String name = group.getGroupName();
        // Example: group id 123 named "math_123" counts as unnamed, but "math" does not.
        return TextUtils.isEmpty(name) || name.endsWith("_" + group.getGroupId());
    }

    private static final EaseGroupManager INSTANCE = new EaseGroupManager();

    /**
     * Always returns the same instance. The context is not kept.
     */
    public static EaseGroupManager getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * True when the group as last saved here has the current IM user among its members.
     */
    public boolean isMember(String groupId) {
        EMGroup group = getGroup(groupId);
        // Uses the saved member list, so a member who joined after the last save is missed until
        // the group is saved again.
        return group != null && group.getMembers().contains(EMClient.getInstance().getCurrentUser());
    }

    /**
     * Keeps the message in its local conversation.
     */
    public static void saveMessage(EMMessage message) {
        EMClient.getInstance().chatManager().saveMessage(message);
    }

    public static void removeGroup(String groupId) {
        groups.remove(groupId);
    }
}

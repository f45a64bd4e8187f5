// Stand-in for the Hyphenate (Easemob) IM SDK: groups. The IM server's groups are kept in memory;
// the server answers with copies, so a client sees a change only when it fetches the group again.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class EMGroupManager {
    /**
     * Error code of a group that does not exist.
     */
    public static final int GROUP_INVALID_ID = 600;
    /**
     * Error code of a group that has no room for one more member.
     */
    public static final int GROUP_MEMBERS_FULL = 604;

    private final Map<String, EMGroup> serverGroups = new ConcurrentHashMap<>();

    /**
     * Creates a group owned by the current user, with the given members besides.
     */
    public EMGroup createGroup(String groupName, String desc, String[] allMembers) {
        String owner = EMClient.getInstance().getCurrentUser();
        // The member limit is always 2000 here, because this createGroup takes no group options;
        // in the Hyphenate SDK the limit comes from those options.
        EMGroup group = new EMGroup(UUID.randomUUID().toString().replace("-", ""), groupName, desc, 2000, owner);
        group.members.add(owner);
        for (String member : allMembers) {
            if (!group.members.contains(member)) {
                group.members.add(member);
            }
        }
        serverGroups.put(group.getGroupId(), group);
        return new EMGroup(group);
    }

    /**
     * The IM server's side, as the app's backend uses it: a course's group under the course's
     * chat id, owned by the teacher; it replaces an earlier group of that id.
     */
    public EMGroup createGroupWithId(String groupId, String groupName, String desc, String owner) {
        EMGroup group = new EMGroup(groupId, groupName, desc, 2000, owner);
        group.members.add(owner);
        serverGroups.put(groupId, group);
        return new EMGroup(group);
    }

    /**
     * Adds the current user to the group.
     */
    public void joinGroup(String groupId) throws HyphenateException {
        EMGroup group = find(groupId);
        synchronized (group) {
            if (group.members.size() >= group.getMaxUserCount()) {
                throw new HyphenateException(GROUP_MEMBERS_FULL, "group " + groupId + " is full");
            }
            String user = EMClient.getInstance().getCurrentUser();
            if (!group.members.contains(user)) {
                group.members.add(user);
            }
        }
    }

    boolean isMember(String groupId, String user) {
        EMGroup group = groupId == null ? null : serverGroups.get(groupId);
        return group != null && group.members.contains(user);
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        return new EMGroup(find(groupId));
    }

    public void changeGroupName(String groupId, String changedGroupName) throws HyphenateException {
        // There is no permission check here, so any caller may rename the group; the Hyphenate
        // server turns this down unless the caller is the group's owner or an admin.
        find(groupId).groupName = changedGroupName;
    }

    public void changeGroupDescription(String groupId, String changedDescription) throws HyphenateException {
        find(groupId).description = changedDescription;
    }

    public void leaveGroup(String groupId) throws HyphenateException {
        find(groupId).members.remove(EMClient.getInstance().getCurrentUser());
    }

    private EMGroup find(String groupId) throws HyphenateException {
        EMGroup group = groupId == null ? null : serverGroups.get(groupId);
        if (group == null) {
            throw new HyphenateException(GROUP_INVALID_ID, "group " + groupId + " does not exist");
        }
        return group;
    }
}

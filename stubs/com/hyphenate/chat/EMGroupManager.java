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

    private final Map<String, EMGroup> serverGroups = new ConcurrentHashMap<>();

    /**
     * Creates a group owned by the current user, with the given members besides.
     */
    public EMGroup createGroup(String groupName, String desc, String[] allMembers) {
        String owner = EMClient.getInstance().getCurrentUser();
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

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        return new EMGroup(find(groupId));
    }

    public void changeGroupName(String groupId, String changedGroupName) throws HyphenateException {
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

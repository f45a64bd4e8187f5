// Stand-in for the Hyphenate (Easemob) IM SDK: a group as the client sees it.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * An in-memory group. The copy constructor copies every field and takes its own copy of the member
 * list, so a copy never shares members with the original; getMembers returns a new list each time.
 */
public class EMGroup {
    private final String groupId;
    String groupName;
    String description;
    private final int maxUserCount;
    private final String owner;
    final List<String> members = new ArrayList<>();

    EMGroup(String groupId, String groupName, String description, int maxUserCount, String owner) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.description = description;
        this.maxUserCount = maxUserCount;
        this.owner = owner;
    }

    EMGroup(EMGroup other) {
        this(other.groupId, other.groupName, other.description, other.maxUserCount, other.owner);
        members.addAll(other.members);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getDescription() {
        return description;
    }

    public int getMaxUserCount() {
        return maxUserCount;
    }

    public String getOwner() {
        return owner;
    }

    public List<String> getMembers() {
        return new ArrayList<>(members);
    }
}

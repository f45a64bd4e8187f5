/*
 * Bean for a recommended group. attachment holds the group as JSON text. groupData, the parsed
 * group, and joinGroup, whether the user joined, have setters so they can be filled in after the
 * bean is read.
 */
package com.elnoren.mobile.study.home.homepage.bean;

import com.elnoren.mobile.group.Group;

/**
 * A recommended group: the server sends the group as JSON text in its attachment.
 */
public class RecommendGroup {
    private String attachment;
    private Group groupData;
    private boolean joinGroup;

    public String getAttachment() {
        return attachment;
    }

    public Group getGroupData() {
        return groupData;
    }

    public void setGroupData(Group groupData) {
        this.groupData = groupData;
    }

    public boolean isJoinGroup() {
        return joinGroup;
    }

    public void setJoinGroup(boolean joinGroup) {
        this.joinGroup = joinGroup;
    }
}

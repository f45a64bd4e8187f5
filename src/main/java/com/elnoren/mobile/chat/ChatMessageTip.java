/*
 * Carries a tip's type and the user it names. ChattingActivity reads it with Gson from a message's
 * tip attribute and shows the enter text when the type is 2, and the exit text for any other type.
 */
package com.elnoren.mobile.chat;

/**
 * A tip shown among a chat's messages about a user: type 2 entered the class, 3 left it.
 */
public class ChatMessageTip {
    private int type;
    /**
     * This has a setter but no getter, so the shown code only ever writes it.
     */
    private String showUserId;
    private String showDefaultUserName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setShowUserId(String showUserId) {
        this.showUserId = showUserId;
    }

    public String getShowDefaultUserName() {
        return showDefaultUserName;
    }

    public void setShowDefaultUserName(String showDefaultUserName) {
        this.showDefaultUserName = showDefaultUserName;
    }
}

/*
 * Holds the author name and the text of one reply; its getters and setters only store and return
 * them.
 */
package com.elnoren.mobile.group;

/**
 * A reply to a topic or a notice.
 */
public class TopicReply {
    private String createrName;
    private String content;

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

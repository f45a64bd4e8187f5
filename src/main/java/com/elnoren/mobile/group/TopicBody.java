/*
 * Every getter returns its field unchanged, and nothing here sets the fields, so missing values
 * stay null or 0.
 */
package com.elnoren.mobile.group;

import java.util.List;

/**
 * A topic's detail as the server sends it: the post itself and its replies. isRtf 1 marks a
 * rich-text (HTML) content.
 */
public class TopicBody {
    private long id;
    private String uuid;
    private String title;
    private String content;
    private String createrName;
    /**
     * Only the value 1 marks rich text; the default is 0.
     */
    private int isRtf;
    private List<TopicReply> replies;

    public long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreaterName() {
        return createrName;
    }

    public int getIsRtf() {
        return isRtf;
    }

    public List<TopicReply> getReplies() {
        return replies;
    }
}

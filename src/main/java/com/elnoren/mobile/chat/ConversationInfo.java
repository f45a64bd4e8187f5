/*
 * Collects a conversation's list entry through setters and turns it into a JSON string with
 * toJsonStr. There are no getters, so that JSON is the class's only output; the nested
 * ChatCourseInfo becomes a nested JSON object, serialised by Gson's reflection rather than its
 * Parcel form.
 */
package com.elnoren.mobile.chat;

import app.base.json.JsonProvider;

/**
 * How a conversation shows in the conversation list (type 11 a course), kept in its extra field as
 * JSON.
 */
public class ConversationInfo {
    private String id;
    private int imageResourse;
    private String title;
    private int type;
    private ChatCourseInfo chatCourseInfo;

    public void setId(String id) {
        this.id = id;
    }

    public void setImageResourse(int imageResourse) {
        this.imageResourse = imageResourse;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setChatCourseInfo(ChatCourseInfo chatCourseInfo) {
        this.chatCourseInfo = chatCourseInfo;
    }

    public String toJsonStr() {
        return JsonProvider.getGson().toJson(this);
    }
}

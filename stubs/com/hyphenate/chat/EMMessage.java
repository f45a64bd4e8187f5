// Stand-in for the Hyphenate (Easemob) IM SDK: a message, its kind, ends, time and attributes.
package com.hyphenate.chat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An in-memory message. createSendMessage takes the sender from EMClient.getCurrentUser, while
 * createReceiveMessage leaves the sender and receiver null. msgTime starts as the creation time.
 * getStringAttribute turns any stored attribute, including a boolean or JSON one, into text with
 * String.valueOf. A null key or value given to setAttribute throws, because attributes are held in
 * a ConcurrentHashMap.
 */
public class EMMessage {
    public enum Type {
        TXT, VOICE, CMD
    }

    public enum ChatType {
        Chat, GroupChat
    }

    private Type type;
    private EMMessageBody body;
    private String from;
    private String to;
    private ChatType chatType = ChatType.Chat;
    private long msgTime = System.currentTimeMillis();
    private final Map<String, Object> attributes = new ConcurrentHashMap<>();

    /**
     * A message of the current user.
     */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage();
        message.type = type;
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage();
        message.type = type;
        return message;
    }

    public Type getType() {
        return type;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, org.json.JSONObject value) {
        attributes.put(key, value);
    }

    /**
     * The attribute as text (a JSON attribute as its JSON), else the default.
     */
    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }
}

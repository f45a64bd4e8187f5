/*
 * Four private fields with setters only. The class has no getters, so its values are read only by
 * field-level access such as reflection-based JSON writing.
 */
package com.elnoren.mobile.live;

/**
 * One history barrage as JSON: its time on the video (ms), its text, message id and sender.
 */
public class DanmakuModel {
    private long time;
    private String message;
    private String messageId;
    private String sendUid;

    public void setTime(long time) {
        this.time = time;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setSendUid(String sendUid) {
        this.sendUid = sendUid;
    }
}

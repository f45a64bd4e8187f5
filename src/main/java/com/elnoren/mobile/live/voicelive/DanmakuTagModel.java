/*
 * Plain holder with a getter and setter for each of three values, filled and read by other code.
 */
package com.elnoren.mobile.live.voicelive;

/**
 * What a barrage on screen carries about its message: id, shown text and sender.
 */
public class DanmakuTagModel {
    private String messageId;
    /**
     * A CharSequence rather than a String, so styled text such as spans survives as shown on
     * screen.
     */
    private CharSequence message;
    private String sendUid;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public CharSequence getMessage() {
        return message;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public String getSendUid() {
        return sendUid;
    }

    public void setSendUid(String sendUid) {
        this.sendUid = sendUid;
    }
}

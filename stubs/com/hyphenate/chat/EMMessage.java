// Stand-in for the Hyphenate (Easemob) IM SDK: a message.
package com.hyphenate.chat;

public class EMMessage {
    public enum Type {
        TXT
    }

    private EMMessageBody body;
    private String to;

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage();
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
}

// Stand-in for the CXIM native IM SDK (com.ndk.cxim): a message with its bodies and string
// attributes. A new message is from the process's signed-in user; the sending client sets the
// sender again and the id when it sends it (CXIMChatRoomManager.post).
package com.ndk.cxim;

import com.ndk.cxim.messageBody.CXIMMessageBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CXIMMessage {
    private String messageId;
    private String sendUid = CXIMClient.getInstance().getUid();
    private String recvUid;
    private CXIMDefines.CXIMConversationType conversationType;
    private CXIMDefines.CXMessagetype messageType;
    private final Map<String, String> attributes = new HashMap<>();
    private final List<CXIMMessageBody> bodies = new ArrayList<>();

    public void setRecvUid(String recvUid) {
        this.recvUid = recvUid;
    }

    public String getRecvUid() {
        return recvUid;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key) throws CXIMException {
        String value = attributes.get(key);
        if (value == null) {
            throw new CXIMException("no attribute " + key);
        }
        return value;
    }

    public void setConversationType(CXIMDefines.CXIMConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public void setMessageType(CXIMDefines.CXMessagetype messageType) {
        this.messageType = messageType;
    }

    public void addBody(CXIMMessageBody body) {
        bodies.add(body);
    }

    public CXIMMessageBody[] getMessageBodys() {
        return bodies.toArray(new CXIMMessageBody[0]);
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSendUid() {
        return sendUid;
    }

    public void setSendUid(String sendUid) {
        this.sendUid = sendUid;
    }

    /**
     * The other side of the conversation: for a chat-room message, the room.
     */
    public String getConversationChatter() {
        return recvUid;
    }
}

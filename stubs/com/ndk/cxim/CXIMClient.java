// Stand-in for the CXIM native IM SDK (com.ndk.cxim): a signed-in connection. getInstance() is the
// process's own (the native SDK's one login); other instances stand for other users' devices.
// There is no IM server here: all clients share the rooms that CXIMChatRoomManager keeps in
// memory, and a message sent to a room is kept there and handed to the other members' listeners
// at once, on the sender's thread.
package com.ndk.cxim;

import com.ndk.cxim.room.CXIMChatRoomManager;

public class CXIMClient {

    public interface MessageListener {
        void onMessage(CXIMMessage message);
    }

    private static final CXIMClient INSTANCE = new CXIMClient();

    private volatile String uid;
    private volatile MessageListener listener;
    private final CXIMChatRoomManager chatRoomManager = new CXIMChatRoomManager(this);

    public static CXIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Signs in as uid; false for a blank uid.
     */
    public boolean connect(String uid) {
        if (uid == null || uid.isEmpty()) {
            return false;
        }
        this.uid = uid;
        return true;
    }

    public boolean isConnected() {
        return uid != null;
    }

    public String getUid() {
        return uid;
    }

    public void setMessageListener(MessageListener listener) {
        this.listener = listener;
    }

    public CXIMChatRoomManager getChatRoomManager() {
        return chatRoomManager;
    }

    /**
     * Sends to the room the message names; false when not connected or not in that room.
     */
    public boolean sendMessage(CXIMMessage message) {
        return isConnected() && chatRoomManager.post(message);
    }

    public void deliver(CXIMMessage message) {
        MessageListener l = listener;
        if (l != null) {
            l.onMessage(message);
        }
    }
}

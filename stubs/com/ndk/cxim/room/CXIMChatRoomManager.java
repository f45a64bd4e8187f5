// Stand-in for the CXIM native IM SDK (com.ndk.cxim): the chat rooms of the process. A room is
// made when it is first joined; members and messages are kept until the process ends.
package com.ndk.cxim.room;

import com.ndk.cxim.CXIMClient;
import com.ndk.cxim.CXIMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class CXIMChatRoomManager {
    private static final Map<String, CXIMChatRoom> ROOMS = new HashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final CXIMClient client;

    public CXIMChatRoomManager(CXIMClient client) {
        this.client = client;
    }

    /**
     * Null when the client is not connected.
     */
    public CXIMChatRoom JoinChatRoom(String roomId) {
        if (!client.isConnected() || roomId == null) {
            return null;
        }
        synchronized (ROOMS) {
            CXIMChatRoom room = ROOMS.get(roomId);
            if (room == null) {
                room = new CXIMChatRoom(roomId);
                ROOMS.put(roomId, room);
            }
            room.members.add(client);
            return room;
        }
    }

    public void LeaveChatRoom(String roomId) {
        synchronized (ROOMS) {
            CXIMChatRoom room = ROOMS.get(roomId);
            if (room != null) {
                room.members.remove(client);
            }
        }
    }

    /**
     * Up to count messages of the room that follow the message afterMessageId, or from the first
     * one when no message has that id.
     */
    public List<CXIMMessage> LoadNumbersChatroomOfMessagesAfterMessageId(String roomId, int count,
            String afterMessageId) {
        List<CXIMMessage> page = new ArrayList<>();
        synchronized (ROOMS) {
            CXIMChatRoom room = ROOMS.get(roomId);
            if (room == null) {
                return page;
            }
            int start = 0;
            for (int i = 0; i < room.messages.size(); i++) {
                if (room.messages.get(i).getMessageId().equals(afterMessageId)) {
                    start = i + 1;
                }
            }
            page.addAll(room.messages.subList(start, Math.min(start + count, room.messages.size())));
        }
        return page;
    }

    /**
     * Keeps a message for the room it names (its receiver) and hands it to the room's other
     * members; false when this client is not in that room.
     */
    public boolean post(CXIMMessage message) {
        List<CXIMClient> receivers;
        synchronized (ROOMS) {
            CXIMChatRoom room = ROOMS.get(message.getRecvUid());
            if (room == null || !room.members.contains(client)) {
                return false;
            }
            message.setSendUid(client.getUid());
            message.setMessageId(String.valueOf(NEXT_ID.getAndIncrement()));
            room.messages.add(message);
            receivers = new ArrayList<>(room.members);
        }
        for (CXIMClient receiver : receivers) {
            if (receiver != client) {
                receiver.deliver(message);
            }
        }
        return true;
    }
}

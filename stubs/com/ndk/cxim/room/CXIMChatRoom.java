// Stand-in for the CXIM native IM SDK (com.ndk.cxim): a chat room, kept in memory with its members
// and its messages in the order they were sent.
package com.ndk.cxim.room;

import com.ndk.cxim.CXIMClient;
import com.ndk.cxim.CXIMMessage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CXIMChatRoom {
    private final String id;
    final Set<CXIMClient> members = new LinkedHashSet<>();
    final List<CXIMMessage> messages = new ArrayList<>();

    CXIMChatRoom(String id) {
        this.id = id;
    }

    public String GetChatRoomId() {
        return id;
    }
}

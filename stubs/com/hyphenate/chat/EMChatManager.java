// Stand-in for the Hyphenate (Easemob) IM SDK: conversations and messages. A sent message is kept
// in the conversation with its receiver, in memory, and handed at once to the listeners of the
// other users it reaches (the group's members, or the one receiver); the IM user of a listener is
// the current user when it was added.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final Map<EMMessageListener, String> listeners = new LinkedHashMap<>();

    public void sendMessage(EMMessage message) {
        saveMessage(message);
        Map<EMMessageListener, String> receivers;
        synchronized (this) {
            receivers = new LinkedHashMap<>(listeners);
        }
        List<EMMessage> delivered = Collections.singletonList(message);
        for (Map.Entry<EMMessageListener, String> receiver : receivers.entrySet()) {
            String user = receiver.getValue();
            boolean reached = message.getChatType() == EMMessage.ChatType.GroupChat
                    ? EMClient.getInstance().groupManager().isMember(message.getTo(), user)
                    : user.equals(message.getTo());
            if (reached && !user.equals(message.getFrom())) {
                if (message.getType() == EMMessage.Type.CMD) {
                    receiver.getKey().onCmdMessageReceived(delivered);
                } else {
                    receiver.getKey().onMessageReceived(delivered);
                }
            }
        }
    }

    /**
     * Keeps the message in its conversation (the group's, else the other user's) without sending it.
     */
    public synchronized void saveMessage(EMMessage message) {
        boolean toOther = message.getChatType() == EMMessage.ChatType.GroupChat
                || EMClient.getInstance().getCurrentUser().equals(message.getFrom());
        getConversation(toOther ? message.getTo() : message.getFrom(), null, true).messages.add(message);
    }

    /**
     * The type argument is ignored here and a new conversation gets no type, whereas the Hyphenate
     * SDK creates the conversation as the type asked for.
     */
    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    /**
     * deleteMessages is ignored here, so the messages always go with the conversation; in the
     * Hyphenate SDK, false keeps them in the local store.
     */
    public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
        return conversations.remove(username) != null;
    }

    public synchronized void addMessageListener(EMMessageListener listener) {
        listeners.put(listener, EMClient.getInstance().getCurrentUser());
    }

    public synchronized void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }
}

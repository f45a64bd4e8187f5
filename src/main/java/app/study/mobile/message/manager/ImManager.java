/*
 * Process-wide holder of the IM client. One lazily created instance routes every incoming message
 * to the chat delegates and reports every send to them, success or not. Callers connect through
 * connect, which signs in with the current account's uid, and reach rooms through
 * getChatRoomManager.
 */
package app.study.mobile.message.manager;

import android.content.Context;

import com.elnoren.study.account.AccountManager;
import com.ndk.cxim.CXIMClient;
import com.ndk.cxim.CXIMMessage;
import com.ndk.cxim.room.CXIMChatRoomManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.imkit.chat.delegate.ChatMessageDelegate;

/**
 * The app's one IM connection, signed in as the current account, with its chat rooms and the chat
 * that hands incoming messages to its delegates.
 */
public class ImManager {
    private static ImManager instance;

    private final CXIMClient client = CXIMClient.getInstance();
    private final ChatManager chatManager = new ChatManager();

    /**
     * Synchronized so concurrent first calls create just one instance; the context is not used.
     */
    public static synchronized ImManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    private ImManager() {
        // Registered once for the singleton's life; delegates added later still get messages
        // because the list is read on each message.
        client.setMessageListener(new CXIMClient.MessageListener() {
            @Override
            public void onMessage(CXIMMessage message) {
                for (ChatMessageDelegate delegate : chatManager.delegates) {
                    delegate.onMessage(message);
                }
            }
        });
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    /**
     * Blocking; stays disconnected while nobody is signed in.
     */
    public void connect() {
        client.connect(AccountManager.getInstance().getAccount().getUid());
    }

    public CXIMChatRoomManager getChatRoomManager() {
        return client.getChatRoomManager();
    }

    public ChatManager getChatManager() {
        return chatManager;
    }

    public class ChatManager {
        /**
         * Copy-on-write so the client's callback can iterate while delegates are added or removed
         * from other threads.
         */
        private final List<ChatMessageDelegate> delegates = new CopyOnWriteArrayList<>();

        public void addDelegate(ChatMessageDelegate delegate) {
            delegates.add(delegate);
        }

        public void removeDelegate(ChatMessageDelegate delegate) {
            delegates.remove(delegate);
        }

        public Boolean sendMessage(CXIMMessage message) {
            // Delegates hear of the send after the client call returns, with its result, in
            // registration order.
            boolean sent = client.sendMessage(message);
            for (ChatMessageDelegate delegate : delegates) {
                delegate.onMessageSent(message, sent);
            }
            return sent;
        }
    }
}

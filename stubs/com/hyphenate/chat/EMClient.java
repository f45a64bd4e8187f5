// Stand-in for the Hyphenate (Easemob) IM SDK: the client. Groups, conversations and messages are
// kept in memory within the process (see EMGroupManager, EMChatManager).
package com.hyphenate.chat;

import com.elnoren.study.account.AccountManager;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    /**
     * The IM sign-in that follows the app's sign-in is not part of this program: the IM user is
     * the signed-in account's uid.
     */
    public String getCurrentUser() {
        return AccountManager.getInstance().getAccount().getUid();
    }
}

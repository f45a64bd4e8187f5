// Stand-in for the Hyphenate (Easemob) IM SDK: hears the messages that reach the current user.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Only these two callbacks here; the Hyphenate SDK's listener also reports messages that were
 * read, delivered or recalled.
 */
public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);
}

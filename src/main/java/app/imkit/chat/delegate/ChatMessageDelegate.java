/*
 * Callback interface that carries IM message events for CXIMMessage: one or many arrivals, send
 * progress and outcome, errors with an int code, reads, recalls and deletions, and a refresh with
 * no payload.
 */
package app.imkit.chat.delegate;

import com.ndk.cxim.CXIMMessage;

import java.util.ArrayList;

/**
 * Hears the IM chat's messages.
 */
public interface ChatMessageDelegate {

    void onMessage(CXIMMessage message);

    void onRefresh();

    void onMessageProgress(CXIMMessage message, float progress);

    void onMessageError(CXIMMessage message, int code);

    void onMessageSent(CXIMMessage message, boolean success);

    void onMessages(ArrayList<CXIMMessage> messages);

    void onMessageRead(CXIMMessage message);

    void onMessageRecalled(CXIMMessage message, boolean success);

    void onMessageDeleted(CXIMMessage message);
}

/*
 * Carries the chat's id and the attachment's JSON together in one object, so a single EventBus
 * post delivers both values to every subscriber.
 */
package app.main.module.chat.event;

/**
 * An attachment sent in a chat (its JSON form), posted on the EventBus.
 */
public class ChatAttachmentEvent {
    public String chatId;
    public String attachmentJson;

    public ChatAttachmentEvent(String chatId, String attachmentJson) {
        this.chatId = chatId;
        this.attachmentJson = attachmentJson;
    }

    public String getChatId() {
        return chatId;
    }

    public String getAttachmentJson() {
        return attachmentJson;
    }
}

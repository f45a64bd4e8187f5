/*
 * Builds received text messages locally. It copies a source message's sender, recipient, chat type
 * and time, and attaches a Gson-serialised ChatMessageTip as a string attribute.
 */
package d.g.t.t.r;

import com.elnoren.mobile.chat.ChatMessageTip;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import app.base.json.JsonProvider;

/**
 * Makes the local messages a chat shows.
 */
public class ChatMessageFactory {
    public static final String ATTR_TIP = "messageTip";

    /**
     * A tip about the message's sender in the message's conversation, at the message's time; the
     * tip is its attribute {@value #ATTR_TIP} (JSON).
     */
    public static EMMessage createTipMessage(EMMessage message, ChatMessageTip tip) {
        EMMessage tipMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        // The text body is empty, so the tip travels only in the attribute.
        tipMessage.addBody(new EMTextMessageBody(""));
        tipMessage.setFrom(message.getFrom());
        tipMessage.setTo(message.getTo());
        tipMessage.setChatType(message.getChatType());
        tipMessage.setMsgTime(message.getMsgTime());
        tipMessage.setAttribute(ATTR_TIP, JsonProvider.getGson().toJson(tip));
        return tipMessage;
    }
}

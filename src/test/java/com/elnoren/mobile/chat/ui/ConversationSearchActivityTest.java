/*
 * Robolectric test for searching chat history. Three text messages are sent first, then a keyword
 * typed with a space is expected to match the two messages that contain it without the space.
 */
package com.elnoren.mobile.chat.ui;

import android.widget.ListView;

import com.elnoren.mobile.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ConversationSearchActivityTest {

    /**
     * Sends one text message to the given conversation id, so the search has local history to
     * scan.
     */
    private static void send(String to, String text) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new EMTextMessageBody(text));
        message.setTo(to);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    @Test
    public void typedKeywordWithoutSpacesFindsTheMessages() {
        send("u2", "明天开会吗");
        send("g1", "开会地点在三楼");
        send("g1", "收到");
        ConversationSearchActivity activity = Robolectric.buildActivity(ConversationSearchActivity.class).setup().get();
        assertEquals("搜索聊天记录", activity.searchEditText.getHint().toString());

        // "开 会" is typed with a space, but it must still match "开会" inside the first two messages
        // and skip "收到".
        activity.searchEditText.setText("开 会");
        ListView results = (ListView) activity.findViewById(R.id.lvMessages);
        assertEquals(2, results.getCount());
        // Each result is shown as the conversation id, a full-width colon, then the message text,
        // in send order.
        assertEquals("u2：明天开会吗", results.getItemAtPosition(0));
        assertEquals("g1：开会地点在三楼", results.getItemAtPosition(1));
    }
}

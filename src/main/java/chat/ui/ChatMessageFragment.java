/*
 * Searchable list of chat text. search scans every conversation the chat client holds and lists
 * each text message that contains the keyword. Each row is the conversation id, a full-width
 * colon, then the text.
 */
package chat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;

import app.main.module.provider.SearchProvider;

/**
 * Searches the text messages of all conversations: each one that holds the keyword is listed as
 * "conversation：text".
 */
public class ChatMessageFragment extends Fragment implements SearchProvider {
    /**
     * Created in onCreateView, so search must not be called before the view exists.
     */
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_message_search, container, false);
        ListView listView = (ListView) view.findViewById(R.id.lvMessages);
        listView.setEmptyView(view.findViewById(R.id.tvEmpty));
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void search(String keyword) {
        // Cleared first, so an empty keyword shows the empty view rather than old matches.
        adapter.clear();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            for (EMMessage message : conversation.getAllMessages()) {
                // Only text bodies are searched; messages of other types are skipped.
                if (message.getBody() instanceof EMTextMessageBody) {
                    String text = ((EMTextMessageBody) message.getBody()).getMessage();
                    // Plain case-sensitive substring match: "Hi" does not find "hi there". Each
                    // matching message gets its own row.
                    if (text.contains(keyword)) {
                        adapter.add(conversation.conversationId() + "：" + text);
                    }
                }
            }
        }
    }
}

/*
 * Shows a topic from a TopicBody taken out of DataCache in onCreate. In the normal mode that is a
 * header with title, author and content above a list of replies; in search mode it is only the
 * replies that match a text. The search button puts the body back in DataCache, copies the
 * arguments into the intent and waits for a result. The update and deletion flags in that result
 * stay set for the rest of the fragment's life and are read through the getters at the end.
 */
package lib.study.mobile.group.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicBody;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.ui.TopicBodySearchActivity;

import java.util.ArrayList;

import app.shared.mobile.common.BaseChatFragment;
import lib.study.mobile.cache.DataCache;
import lib.study.mobile.search.SearchableFragment;

/**
 * A topic and its replies, from the body that the host left in DataCache under "topicBody"; each
 * search screen it opens gets the body there again (a closed one takes it out).
 * Arguments: groupName, from (3 opens at the reply at index record, 14 is the search mode: only
 * the replies that hold the searched text, starting with searchContent).
 */
public class TopicBodyFragment extends BaseChatFragment implements SearchableFragment {
    private static final int REQUEST_SEARCH = 1;

    /**
     * Null when DataCache held nothing under "topicBody". In that case no header or replies are
     * shown and every search finds nothing.
     */
    private TopicBody body;
    private ArrayAdapter<TopicReply> adapter;
    private boolean deleted;
    private boolean updated;

    public static TopicBodyFragment newInstance(Bundle args) {
        TopicBodyFragment fragment = new TopicBodyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entry is read but not removed, so it stays until something takes it out or replaces
        // it.
        body = (TopicBody) DataCache.getInstance().get("topicBody");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_body, container, false);
        Bundle args = getArguments();
        // Search mode hides the topic bar and starts with an empty list, which search then fills.
        boolean searching = args.getInt("from") == 14;
        view.findViewById(R.id.llTopicBar).setVisibility(searching ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.tvGroupName)).setText(args.getString("groupName"));
        view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored again before starting, so the search screen finds the body even if the
                // entry was taken out in the meantime.
                DataCache.getInstance().put("topicBody", body);
                Intent intent = new Intent(getActivity(), getSearchActivity());
                // A copy is sent, so nothing the search screen does to its bundle changes this
                // fragment's arguments.
                intent.putExtra("args", new Bundle(getArguments()));
                startActivityForResult(intent, REQUEST_SEARCH);
            }
        });
        adapter = new ArrayAdapter<TopicReply>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base adapter first puts toString into text1; both lines are then overwritten
                // from the reply.
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getCreaterName());
                ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).getContent());
                return row;
            }
        };
        ListView lvReplies = (ListView) view.findViewById(R.id.lvReplies);
        if (!searching && body != null) {
            View header = inflater.inflate(R.layout.topic_body_header, lvReplies, false);
            ((TextView) header.findViewById(R.id.tvTopicTitle)).setText(body.getTitle());
            ((TextView) header.findViewById(R.id.tvTopicAuthor)).setText(body.getCreaterName());
            showContent((TextView) header.findViewById(R.id.tvTopicContent), body.getContent());
            // The header is added as not selectable, so only reply rows can be picked.
            lvReplies.addHeaderView(header, null, false);
            if (body.getReplies() != null) {
                adapter.addAll(body.getReplies());
            }
        }
        lvReplies.setAdapter(adapter);
        if (searching) {
            search(args.getString("searchContent"));
        } else if (args.getInt("from") == 3) {
            // The header is position 0, so record counts replies. With a header, record 2 selects
            // position 3, the third reply; with no body there is no header and position 2 is
            // selected.
            lvReplies.setSelection(lvReplies.getHeaderViewsCount() + args.getInt("record"));
        }
        return view;
    }

    void showContent(TextView view, String content) {
        view.setText(content);
    }

    Class<? extends Activity> getSearchActivity() {
        return TopicBodySearchActivity.class;
    }

    /**
     * Shows the replies that hold the text; none for an empty text.
     */
    @Override
    public void search(String keyword) {
        // The list is cleared first, so an empty keyword or a missing body leaves it empty. In the
        // normal mode the header stays but the replies go.
        adapter.clear();
        if (body == null || body.getReplies() == null || TextUtils.isEmpty(keyword)) {
            return;
        }
        for (TopicReply reply : body.getReplies()) {
            // A case-sensitive substring match; replies without content never match.
            if (reply.getContent() != null && reply.getContent().contains(keyword)) {
                adapter.add(reply);
            }
        }
    }

    /**
     * What the search screen changed: an update or a deletion of the topic.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH && resultCode == Activity.RESULT_OK && data != null
                && data.getBundleExtra("args") != null) {
            // OR-ing keeps a flag true once any search round has reported it, even if a later
            // round does not.
            updated |= data.getBundleExtra("args").getBoolean("isUpdate");
            deleted |= data.getBundleExtra("args").getBoolean("isDeleteTopicOnSearch");
        }
    }

    /**
     * The topic shown, or null before its body is there.
     */
    public Topic getTopic() {
        if (body == null) {
            return null;
        }
        // Only id and uuid are copied into a new Topic; its other fields keep their defaults.
        Topic topic = new Topic();
        topic.setId(body.getId());
        topic.setUuid(body.getUuid());
        return topic;
    }

    public boolean isFinishing() {
        // isAdded is checked first, so getActivity is never called while the fragment is detached,
        // when it can be null.
        return !isAdded() || getActivity().isFinishing();
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Returns the same flag as isDeleted.
     */
    public boolean isDeleteTopicOnSearch() {
        return deleted;
    }

    public boolean isUpdate() {
        return updated;
    }

    /**
     * This screen neither strikes (bans) nor refreshes the topic, and moves it nowhere.
     */
    public boolean isStrike() {
        return false;
    }

    public boolean isFulash() {
        return false;
    }

    public ArrayList<Parcelable> getMoveList() {
        return null;
    }

    public ArrayList<Parcelable> getFolderList() {
        return null;
    }

    /**
     * No job of this screen builds a topic, group or list result of its own; the host then sends
     * its summary.
     */
    public boolean hasTopicResult() {
        return false;
    }

    public Intent getTopicResult() {
        return null;
    }

    public boolean hasGroupResult() {
        return false;
    }

    public Intent getGroupResult() {
        return null;
    }

    public boolean hasListResult() {
        return false;
    }

    public Intent getListResult() {
        return null;
    }
}

/*
 * Runs one IM conversation screen on the Hyphenate client. onCreate reads the peer or group id and
 * the chat type, opens the conversation, wires the views, adds the emoji and voice fragments once,
 * and registers a message listener that onDestroy removes. Each incoming message rebuilds the list
 * adapter from the conversation, and sends go through ChatInputPanel to sendMessage. A group chat
 * fetches its group on a single-thread executor and returns to the main thread through handler,
 * where onGroupLoaded sets the title and chatRoomInfoProvider. The empty public methods are hooks,
 * called at fixed points such as onLayoutReady, onDestroy and the lesson button, for subclasses to
 * override.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.chat.ChatMessageTip;
import com.elnoren.mobile.chat.NoFinishActiveInfo;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.screencast.view.ScreenCastController;
import com.google.gson.JsonParseException;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.base.json.JsonProvider;
import app.base.util.ToastUtils;
import app.cloud.task.AsyncCallback;
import app.cloud.task.CallbackTask;
import chat.ui.ChatOperationListener;
import chat.ui.SmileFragment;
import chat.ui.VoiceInputFragment;
import d.g.t.CourseUrls;
import d.g.t.n.PageLauncher;
import d.g.t.t.l.ChatRoomInfo;
import d.g.t.t.n.LessonActiveEvent;
import d.g.t.t.o.EaseGroupManager;
import d.g.t.t.r.ChatMessageFactory;
import d.g.t.v.ChatArgs;
import lib.mobile.common.util.KeyboardUtils;
import shared.core.ui.base.BaseActivity;
import shared.tools.util.HttpUtils;
import support.VoiceInputCallback;

/**
 * An IM chat (extras "toChatUsername" and ChatArgs.KEY_CHAT_TYPE, a group chat unless
 * CHAT_TYPE_SINGLE): its text and voice messages, oldest first, and its input: a box that sends
 * text, the emoji panel (a picked emoji goes into the box at the cursor, "[del]" takes back what is
 * before it) and the voice panel (a recording goes as a voice message, recognised text into the
 * box). A group chat loads its group, whose description tells the class session (ChatRoomInfo).
 * Tapping a message opens the course activity it links (LessonActiveEvent), else its sender's
 * profile. Command messages go to onCmdMessage. Subclasses hook in through the other public methods.
 */
public class ChattingActivity extends BaseActivity implements View.OnClickListener, ChatOperationListener,
        VoiceInputCallback {
    public static final String EXTRA_TO_CHAT_USERNAME = "toChatUsername";

    public String toChatUsername;
    public int chatType;
    public boolean isGroupChat;
    public EMConversation conversation;
    public TextView titleView;
    public TextView subtitleView;
    public View titleExtraView;
    public View courseInfoView;
    public TextView feedbackView;
    public ScreenCastController screenCastController;
    /**
     * Group loads run one at a time in submission order; onDestroy shuts this down with
     * shutdownNow, which drops queued work and interrupts a running fetch.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * This is created while the activity is being constructed on the main thread, so runnables
     * posted here run on the UI thread.
     */
    public Handler handler = new Handler();
    public ChatInputPanel chatInputPanel;
    public ChatRoomInfoProvider chatRoomInfoProvider;
    public MessageAdapter messageAdapter;
    public UnfinishedTip unfinishedTip;
    public ActiveInfoLoader activeInfoLoader = new ActiveInfoLoader();
    public View loadingView;
    public View lessonView;

    /**
     * The SDK may call these methods off the main thread, so both hop onto it before touching
     * views or the adapter.
     */
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // This listener hears every conversation; the refresh re-reads only this one, so a
            // message for another chat just redraws an unchanged list.
            runOnUiThread(() -> refreshMessageList());
        }

        @Override
        public void onCmdMessageReceived(final List<EMMessage> messages) {
            runOnUiThread(() -> {
                // Command messages are not filtered by conversation here; an override can use
                // isCurrentChatMessage to keep only this chat's messages.
                for (EMMessage message : messages) {
                    onCmdMessage(message);
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting);
        toChatUsername = getIntent().getStringExtra(EXTRA_TO_CHAT_USERNAME);
        // A missing extra reads as 0, and anything other than CHAT_TYPE_SINGLE is treated as a
        // group chat.
        chatType = getIntent().getIntExtra(ChatArgs.KEY_CHAT_TYPE, 0);
        isGroupChat = chatType != ChatArgs.CHAT_TYPE_SINGLE;
        // The last argument asks the SDK to create the conversation when it does not exist yet.
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, isGroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
        titleView = (TextView) findViewById(R.id.tvTitle);
        subtitleView = (TextView) findViewById(R.id.tvSubtitle);
        titleExtraView = findViewById(R.id.btnAdd);
        courseInfoView = findViewById(R.id.tvCourseInfo);
        feedbackView = (TextView) findViewById(R.id.tvFeedback);
        screenCastController = (ScreenCastController) findViewById(R.id.screenCastController);
        loadingView = findViewById(R.id.pbLoading);
        lessonView = findViewById(R.id.btnLesson);
        unfinishedTip = new UnfinishedTip(findViewById(R.id.llUnfinished));
        chatInputPanel = new ChatInputPanel((EditText) findViewById(R.id.etMessage));
        // The fragments are added only on the first creation; after a recreation the fragment
        // manager restores them, and adding them again would put duplicates into the panels.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flSmilePanel, SmileFragment.newInstance(new Bundle()))
                    .add(R.id.flVoicePanel, VoiceInputFragment.newInstance(new Bundle()))
                    .commit();
        }
        messageAdapter = new MessageAdapter();
        ListView messageList = (ListView) findViewById(R.id.lvMessages);
        messageList.setAdapter(messageAdapter);
        // If the tapped message's attachment carries a course link, a LessonActiveEvent goes out
        // on the default EventBus; otherwise the sender's profile opens, and that includes the
        // user's own messages.
        messageList.setOnItemClickListener((parent, view, position, id) -> {
            EMMessage message = messageAdapter.getItem(position);
            Attachment attachment = attachmentOf(message);
            if (attachment != null && attachment.getAtt_chat_course() != null) {
                EventBus.getDefault().post(new LessonActiveEvent(attachment.getAtt_chat_course()));
            } else {
                openUserInfo(message.getFrom());
            }
        });
        // All of these views share onClick, which matches lessonView by reference and the rest by
        // id.
        for (View view : new View[]{findViewById(R.id.btnLeft), titleExtraView, lessonView, findViewById(R.id.btnSend),
                findViewById(R.id.btnSmile), findViewById(R.id.btnVoice)}) {
            view.setOnClickListener(this);
        }
        // At this point the title comes from the app's copy of the group, or is the raw id;
        // onGroupLoaded sets it again once the fetch ends.
        titleView.setText(getChatTitle());
        // The listener calls refreshMessageList, so it is registered only after messageAdapter
        // exists above.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        if (isGroupChat) {
            showLoadingView();
            loadGroupInfo(toChatUsername);
        }
        // This runs last, once the views, the adapter and the listener are all in place, because
        // the hooks it calls may use any of them.
        onLayoutReady();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // This runs both for new fragments and for ones restored after a recreation, so the voice
        // fragment always calls back into the current activity.
        super.onAttachFragment(fragment);
        if (fragment instanceof VoiceInputFragment) {
            ((VoiceInputFragment) fragment).setCallback(this);
        }
    }

    @Override
    public void onDestroy() {
        // The hook runs first, while the listener and the executor are still live.
        stopPptIfNeeded();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLeft) {
            onBackPressed();
        } else if (v.getId() == R.id.btnSend) {
            chatInputPanel.send();
        } else if (v.getId() == R.id.btnSmile) {
            chatInputPanel.togglePanel(R.id.flSmilePanel, R.id.flVoicePanel);
        } else if (v.getId() == R.id.btnVoice) {
            chatInputPanel.togglePanel(R.id.flVoicePanel, R.id.flSmilePanel);
        } else if (v == lessonView) {
            confirmRestartLesson();
        }
    }

    @Override
    public void onSmileSelected(SmileUtils.SmileEntry smile) {
        // A picked code replaces the current selection, or goes in at the cursor when nothing is
        // selected. For "[del]", a selection is deleted; with a bare cursor, a whole emoji code
        // just before it is removed, or else one character. For example, with "hi" followed by a
        // 3-character code and the cursor at 5, from = 5 - 3 = 2, so the whole code goes at once.
        EditText inputEdit = chatInputPanel.input;
        Editable text = inputEdit.getText();
        int start = inputEdit.getSelectionStart();
        int end = inputEdit.getSelectionEnd();
        if (!SmileUtils.DEL.equals(smile.code)) {
            text.replace(start, end, smile.code);
        } else if (start != end) {
            text.delete(start, end);
        } else if (start > 0) {
            String before = text.subSequence(0, start).toString();
            int from = start - 1;
            // The first code in listPanelSmile that ends the text wins, so when one code is a
            // suffix of another, the list's order decides which is removed.
            for (SmileUtils.SmileEntry entry : SmileUtils.listPanelSmile) {
                if (before.endsWith(entry.code)) {
                    from = start - entry.code.length();
                    break;
                }
            }
            text.delete(from, start);
        }
    }

    @Override
    public void onCancel() {
        findViewById(R.id.flVoicePanel).setVisibility(View.GONE);
    }

    @Override
    public void onSend(File audio, String text, long duration) {
        // The recognised text goes into the box and is not sent; only the voice recording is sent.
        chatInputPanel.input.append(text);
        // The length is whole seconds rounded down, so a 2500 ms recording is sent as 2.
        chatInputPanel.send(EMMessage.Type.VOICE, new EMVoiceMessageBody(audio, (int) (duration / 1000)));
    }

    @Override
    public void onError(Throwable error) {
        ToastUtils.showToast(this, error.getMessage());
    }

    /**
     * The views are made: the messages show.
     */
    public void onLayoutReady() {
        // The attachment messages are loaded before the first refresh, so they are in place when
        // the list first shows; the banner comes last.
        loadAttachmentMessages();
        refreshMessageList();
        showUnfinishedActivityBanner();
    }

    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the group from the IM server into the app's copy, then onGroupLoaded (null when it
     * failed).
     */
    public void loadGroupInfo(final String groupId) {
        // The fetch runs off the main thread; a HyphenateException from the fetch or the save
        // leaves the group as null.
        executor.execute(() -> {
            EMGroup group;
            try {
                group = EaseGroupManager.fetchGroupFromServer(groupId);
                EaseGroupManager.saveGroup(group);
            } catch (HyphenateException e) {
                group = null;
            }
            final EMGroup loaded = group;
            // The result is posted back to the UI thread and dropped if the activity is finishing,
            // so a closing screen's views are not touched.
            handler.post(() -> {
                if (!isFinishing()) {
                    onGroupLoaded(loaded);
                }
            });
        });
    }

    public void onGroupLoaded(EMGroup group) {
        // The spinner is hidden even when the fetch failed; only the title and the lesson button
        // wait for a loaded group.
        loadingView.setVisibility(View.GONE);
        if (group != null) {
            chatRoomInfoProvider = new ChatRoomInfoProvider(group);
            titleView.setText(getChatTitle());
            // isTeacher returns false here, so the lesson button stays hidden unless a subclass
            // overrides it.
            lessonView.setVisibility(isTeacher() ? View.VISIBLE : View.GONE);
        }
    }

    public String getChatTitle() {
        // This reads only the app's saved copy, so it gives the raw id until a group has been
        // saved under it.
        EMGroup group = EaseGroupManager.getGroup(toChatUsername);
        return group != null ? group.getGroupName() : toChatUsername;
    }

    public ContactPersonInfo getContactPerson(String userId) {
        // The display name defaults to the user id itself, which is what the message rows show
        // unless a subclass overrides this.
        ContactPersonInfo person = new ContactPersonInfo();
        person.setUid(userId);
        person.setName(userId);
        return person;
    }

    public boolean isTeacher() {
        return false;
    }

    /**
     * Sends the message (with the attachment as its attribute "attachment", when there is one).
     */
    public boolean sendMessage(EMMessage message, Attachment attachment, boolean resend) {
        if (attachment != null) {
            // The attachment is written under "attachment", the same key attachmentOf reads, so
            // tapping and drawing the message find it.
            message.setAttribute("attachment", JsonProvider.getGson().toJson(attachment));
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        // The list is rebuilt right away; the method always returns true and ignores resend, so
        // ChatInputPanel.send always clears the box.
        refreshMessageList();
        return true;
    }

    public void onCmdMessage(EMMessage message) {
    }

    public boolean isCurrentChatMessage(EMMessage message) {
        // For a group message the conversation id is the recipient (the group); for a single chat
        // it is the sender. So a reply from user u matches when toChatUsername is u.
        String chat = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
        // A null toChatUsername never matches.
        return toChatUsername != null && toChatUsername.equals(chat);
    }

    public void refreshMessageList() {
        messageAdapter.refresh();
    }

    public void openUserInfo(String uid) {
        LoginInfoActivity.start(this, uid);
    }

    /**
     * Course chats start their lesson here (the lesson button, shown to teachers).
     */
    public void confirmRestartLesson() {
    }

    /**
     * The chat is left: a lesson shown over it stops.
     */
    public void stopPptIfNeeded() {
    }

    /**
     * Course chats show the user's unfinished course activities.
     */
    public void showUnfinishedActivityBanner() {
    }

    /**
     * Course chats show the course's attachments as messages.
     */
    public void loadAttachmentMessages() {
    }

    /**
     * The extra info of a group made from this chat; none for a plain chat.
     */
    public String buildExtraInfoJson() {
        return "";
    }

    /**
     * The body of the request that adds members to this chat's group; none for a plain chat.
     */
    public String buildAddMemberParams(JSONArray uids) {
        return "";
    }

    /**
     * The live player is not part of this program: opening a live (LiveParams as JSON) hands it to
     * onLiveOpened.
     */
    public void openLive(String liveJson) {
        // By default this only forwards the JSON to the onLiveOpened hook.
        onLiveOpened(liveJson);
    }

    public void onLiveOpened(String liveJson) {
    }

    public void openWebPage(String url, String title, int requestCode) {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        params.setTitle(title);
        startActivityForResult(new Intent(this, WebAppViewerActivity.class).putExtra("webViewerParams", params), requestCode);
    }

    public void startFragment(Intent intent) {
        PageLauncher.startForResult(this, intent, -1);
    }

    public void startFragmentForResult(Intent intent, int requestCode) {
        PageLauncher.startForResult(this, intent, requestCode);
    }

    private static Attachment attachmentOf(EMMessage message) {
        // The null default means a message without the attribute gives null instead of failing.
        String json = message.getStringAttribute("attachment", null);
        return json == null ? null : Attachment.getAttachmentFromJson(json);
    }

    /**
     * The text box, its send button and the emoji and voice panels under it.
     */
    public class ChatInputPanel {
        private final EditText input;

        ChatInputPanel(EditText input) {
            this.input = input;
        }

        void send() {
            // The text is trimmed, so a box holding only spaces sends nothing.
            String text = input.getText().toString().trim();
            if (!text.isEmpty() && send(EMMessage.Type.TXT, new EMTextMessageBody(text))) {
                // The box is cleared only after the send returns true.
                input.setText("");
            }
        }

        boolean send(EMMessage.Type type, EMMessageBody body) {
            // Every message built here goes to this chat with the matching chat type and no
            // attachment.
            EMMessage message = EMMessage.createSendMessage(type);
            message.addBody(body);
            message.setTo(toChatUsername);
            message.setChatType(isGroupChat ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
            return sendMessage(message, null, false);
        }

        /**
         * Shows the panel and hides the other one and the keyboard; a shown panel hides.
         */
        void togglePanel(int panelId, int otherId) {
            View panel = findViewById(panelId);
            // The chosen panel flips between shown and hidden while the other one always hides;
            // pressing the emoji button twice opens and then closes its panel.
            panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            findViewById(otherId).setVisibility(View.GONE);
            // The keyboard is hidden even when the toggle closes the panel.
            KeyboardUtils.hideKeyboard(input);
        }

        /**
         * The lesson shown over the chat stopped: the keyboard goes.
         */
        public void onLessonStop() {
            KeyboardUtils.hideKeyboard(input);
        }
    }

    /**
     * The class session of a group chat, from its group's description (ChatRoomInfo as JSON).
     */
    public static class ChatRoomInfoProvider {
        private final EMGroup group;

        ChatRoomInfoProvider(EMGroup group) {
            this.group = group;
        }

        public ChatRoomInfo getChatRoomInfo() {
            try {
                // Gson returns null for a null or empty description, and throws for malformed
                // JSON; both cases give an empty ChatRoomInfo, so this method never returns null.
                ChatRoomInfo info = JsonProvider.getGson().fromJson(group.getDescription(), ChatRoomInfo.class);
                return info == null ? new ChatRoomInfo() : info;
            } catch (JsonParseException e) {
                return new ChatRoomInfo();
            }
        }

        public String getChatId() {
            return group.getGroupId();
        }
    }

    /**
     * The conversation's text and voice messages: "sender：text", a linked course's page, a voice
     * with its length, or a tip.
     */
    public class MessageAdapter extends ArrayAdapter<EMMessage> {

        MessageAdapter() {
            super(ChattingActivity.this, android.R.layout.simple_list_item_1);
        }

        public void refresh() {
            // The adapter is emptied and refilled from the conversation on every refresh, keeping
            // only text and voice messages.
            clear();
            for (EMMessage message : conversation.getAllMessages()) {
                if (message.getType() == EMMessage.Type.TXT || message.getType() == EMMessage.Type.VOICE) {
                    add(message);
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // simple_list_item_1 is a bare TextView, which is what makes this cast hold.
            TextView row = (TextView) super.getView(position, convertView, parent);
            EMMessage message = getItem(position);
            String tipJson = message.getStringAttribute(ChatMessageFactory.ATTR_TIP, null);
            Attachment attachment = attachmentOf(message);
            // The tip attribute is checked before anything else, so a tip message shows only the
            // enter or exit text, with no sender prefix.
            if (tipJson != null) {
                ChatMessageTip tip = JsonProvider.getGson().fromJson(tipJson, ChatMessageTip.class);
                row.setText(getString(tip.getType() == 2 ? R.string.chat_tip_enter : R.string.chat_tip_exit,
                        tip.getShowDefaultUserName()));
            } else {
                // A voice body shows its length; then a course link shows its URL; anything else
                // is cast to a text body, which holds because refresh adds only text and voice
                // messages.
                String text = message.getBody() instanceof EMVoiceMessageBody
                        ? getString(R.string.chat_voice, ((EMVoiceMessageBody) message.getBody()).getLength())
                        : attachment != null && attachment.getAtt_chat_course() != null
                        ? attachment.getAtt_chat_course().getUrl() : ((EMTextMessageBody) message.getBody()).getMessage();
                // The sender's name comes from getContactPerson, which is the user id unless a
                // subclass overrides it.
                row.setText(getContactPerson(message.getFrom()).getName() + "：" + text);
            }
            return row;
        }
    }

    /**
     * The banner of the unfinished course activities.
     */
    public static class UnfinishedTip {
        public final View layout;
        public final TextView text;
        public final View closeView;

        UnfinishedTip(View layout) {
            this.layout = layout;
            // The child views are looked up inside the banner layout, so these ids must exist in
            // that layout.
            text = (TextView) layout.findViewById(R.id.tvUnfinished);
            closeView = layout.findViewById(R.id.ivUnfinishedClose);
        }
    }

    /**
     * Loads the user's unfinished course activities of a chat: {"result":1,"data":NoFinishActiveInfo};
     * the callback gets null for any other answer.
     */
    public static class ActiveInfoLoader {

        public void loadUnfinishedActive(Activity activity, String groupId, AsyncCallback callback) {
            CallbackTask<String> task = new CallbackTask<String>() {
                @Override
                protected Object doInBackground(String... groupIds) {
                    try {
                        // The request runs on the task's background side; groupIds[0] is the
                        // groupId passed to start.
                        JSONObject answer = new JSONObject(HttpUtils.getString(CourseUrls.getUnfinishedActiveUrl(groupIds[0])));
                        // The data object is used only when result is exactly 1 (a missing result
                        // reads as 0) and data is a JSON object.
                        JSONObject data = answer.optInt("result") == 1 ? answer.optJSONObject("data") : null;
                        return data == null ? null : JsonProvider.getGson().fromJson(data.toString(), NoFinishActiveInfo.class);
                    } catch (Exception e) {
                        return null;
                    }
                }
            };
            // The callback is set before start so that it is in place when the result comes back.
            task.setCallback(callback);
            task.start(groupId);
        }
    }
}

/*
 * Fetches a chat course's attachments on a CallbackTask background thread and flattens them into
 * one list for the callback. The request address comes from a format template filled with the chat
 * id and the signed-in user's uid. Each entry of the answer's data array has its message array
 * parsed by Attachment.getAttachmentsFromJson.
 */
package d.g.t.t.o;

import android.app.Activity;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.study.account.AccountManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.cloud.task.AsyncCallback;
import app.cloud.task.CallbackTask;
import d.g.i.f.e.ApiUrls;
import shared.tools.util.HttpUtils;

/**
 * Loads the attachments sent in a chat course: {"result":1,"data":[{"message":[attachment…]}…]}.
 * The callback gets the list, or null when the answer is not a result 1.
 */
public class ChatAttachmentLoader {

    public ChatAttachmentLoader(Activity activity) {
    }

    public void loadAttachments(String chatId, AsyncCallback callback) {
        CallbackTask<String> task = new CallbackTask<String>() {
            @Override
            protected Object doInBackground(String... chatIds) {
                // chatIds[0] is the chat id passed to start below.
                String url = String.format(ApiUrls.getChatCourseAttachmentsUrl(), chatIds[0],
                        AccountManager.getInstance().getAccount().getUid(), "", "");
                try {
                    JSONObject answer = new JSONObject(HttpUtils.getString(url));
                    if (answer.optInt("result") != 1) {
                        return null;
                    }
                    List<Attachment> attachments = new ArrayList<>();
                    JSONArray data = answer.optJSONArray("data");
                    // A missing data array gives an empty list, not null. Entries with no message
                    // array, or whose message parses to null, are skipped.
                    for (int i = 0; data != null && i < data.length(); i++) {
                        JSONArray message = data.getJSONObject(i).optJSONArray("message");
                        List<Attachment> sent = message == null ? null : Attachment.getAttachmentsFromJson(message.toString());
                        if (sent != null) {
                            attachments.addAll(sent);
                        }
                    }
                    return attachments;
                } catch (Exception e) {
                    return null;
                }
            }
        };
        task.setCallback(callback);
        task.start(chatId);
    }
}

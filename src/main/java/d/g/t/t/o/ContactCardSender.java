/*
 * Creates an IM group on a background CallbackTask and stores it in EaseGroupManager's group map.
 * It passes 1 to the callback once both steps have run.
 */
package d.g.t.t.o;

import android.app.Activity;

import com.elnoren.study.contacts.SelPersonInfo;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import app.cloud.task.AsyncCallback;
import app.cloud.task.CallbackTask;

/**
 * Starts a chat with the picked people: a new IM group under the given name, owned by the user,
 * which is then kept in the app's group copy. The callback gets 1 when done.
 */
public class ContactCardSender {
    private final AsyncCallback callback;

    public ContactCardSender(Activity activity, SelPersonInfo persons, AsyncCallback callback) {
        this.callback = callback;
    }

    /**
     * @param name     the new chat's name, may be empty
     * @param newGroup true: the chat is a new group
     * @param type     the kind of chat, 0 a plain one
     */
    public void send(String name, boolean newGroup, int type) {
        CallbackTask<String> task = new CallbackTask<String>() {
            @Override
            protected Object doInBackground(String... names) {
                // The name passed to send becomes the group name. The description is empty and no
                // members are listed. Group creation is a blocking call, so it runs in
                // doInBackground.
                EMGroup group = EMClient.getInstance().groupManager().createGroup(names[0], "", new String[0]);
                // Saving right away lets getGroup and isMember see the new group without fetching
                // it from the server.
                EaseGroupManager.saveGroup(group);
                return 1;
            }
        };
        task.setCallback(callback);
        task.start(name);
    }
}

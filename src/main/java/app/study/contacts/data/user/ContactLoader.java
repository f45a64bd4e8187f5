package app.study.contacts.data.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.base.json.JsonProvider;
import app.cloud.task.AsyncCallback;
import app.main.mobile.executor.ExecutorProvider;
import d.g.i.f.e.ApiUrls;
import lib.mobile.contacts.group.remark.RemarkManager;
import shared.tools.util.HttpUtils;

/**
 * Loads users by uid from the server, in the background, and keeps them in RemarkManager's
 * contacts. Callbacks come on the main thread.
 */
public class ContactLoader {
    private static ContactLoader instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnUserLoadedListener {
        void onLoaded(ContactPersonInfo personInfo);

        void onFailed();
    }

    private ContactLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ContactLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ContactLoader(context);
        }
        return instance;
    }

    /**
     * The result is the list of users found (empty for no uids), or null when the server could not
     * be read.
     */
    public void loadUsers(final List<String> uids, final AsyncCallback callback) {
        ExecutorProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<ContactPersonInfo> users = uids.isEmpty() ? new ArrayList<ContactPersonInfo>() : fetch(uids);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPostExecute(users);
                    }
                });
            }
        });
    }

    public void loadUser(String uid, final OnUserLoadedListener listener) {
        List<String> uids = new ArrayList<>();
        uids.add(uid);
        loadUsers(uids, new AsyncCallback() {
            @Override
            public void onPostExecute(Object result) {
                List<ContactPersonInfo> users = (List<ContactPersonInfo>) result;
                if (users != null && !users.isEmpty()) {
                    listener.onLoaded(users.get(0));
                } else {
                    listener.onFailed();
                }
            }
        });
    }

    private List<ContactPersonInfo> fetch(List<String> uids) {
        try {
            String body = HttpUtils.getString(ApiUrls.getContactUsersUrl(TextUtils.join(",", uids)));
            JSONObject object = new JSONObject(body);
            if (object.optInt("result") != 1) {
                return null;
            }
            List<ContactPersonInfo> users = JsonProvider.getGson().fromJson(object.optString("data"),
                    new TypeToken<List<ContactPersonInfo>>() {
                    }.getType());
            RemarkManager remarkManager = RemarkManager.getInstance(context);
            for (ContactPersonInfo user : users) {
                remarkManager.putContact(user);
            }
            return users;
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Posts an add or cancel action to the subscribe service on a background executor. The form holds
 * the user's puid, the resource's JSON and a folder key that may be empty. When the server reports
 * status 1, the resource parsed from that JSON is marked subscribed or unsubscribed in
 * ResourceManager, still on the background thread, before the callback runs. Every callback runs
 * on the main thread and carries the attachment, so callers can tell which request answered.
 */
package app.client.mobile.resource;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.loader.Result;

import java.util.HashMap;
import java.util.Map;

import app.base.json.JsonProvider;
import app.home.recommend.data.RecommendParser;
import app.main.mobile.executor.ExecutorProvider;
import app.main.mobile.resource.local.ResourceManager;
import shared.tools.util.HttpUtils;

/**
 * Subscribes the user to a resource (given as its JSON attachment) or cancels that, on the server
 * and on the device.
 */
public class SubscriptionHelper {
    /**
     * The action name is appended to this base, which gives separate add and cancel endpoints.
     */
    private static final String URL = "https://portal.service.example/apis/subscribe/";

    public interface Callback {
        void onResult(String enc, Result result);

        void onError(String enc, String msg);
    }

    public static void subscribe(Activity activity, String attachment, Resource folder, Callback callback) {
        // A null folder, or cancelling, sends an empty folder field.
        send(activity, "add", attachment, folder == null ? null : folder.getKey(), true, callback);
    }

    public static void cancelSubscription(Activity activity, String attachment, Callback callback) {
        send(activity, "cancel", attachment, null, false, callback);
    }

    private static void send(final Activity activity, final String action, final String attachment, final String folder,
                             final boolean subscribed, final Callback callback) {
        // The uid is read on the calling thread, so the local change goes to the account that was
        // signed in when the request started.
        final String uid = AccountManager.getInstance().getAccount().getUid();
        final Map<String, String> form = new HashMap<>();
        form.put("puid", AccountManager.getInstance().getAccount().getPuid());
        form.put("attachment", attachment);
        form.put("folder", folder == null ? "" : folder);
        final Handler main = new Handler(Looper.getMainLooper());
        ExecutorProvider.getExecutor().execute(() -> {
            String answer = HttpUtils.request(URL + action, form);
            // With no answer at all, onError gets a null message and nothing changes on the
            // device.
            if (answer == null) {
                main.post(() -> callback.onError(attachment, null));
                return;
            }
            Result result = RecommendParser.parseResult(answer);
            // Any other status still reaches onResult with the parsed result but leaves local data
            // as it was.
            if (result.getStatus() == 1) {
                // The attachment must be the JSON of a Resource, because it is parsed back here to
                // find the local record.
                Resource resource = JsonProvider.getGson().fromJson(attachment, Resource.class);
                ResourceManager.getInstance(activity).setSubscribed(uid, resource, subscribed);
            }
            main.post(() -> callback.onResult(attachment, result));
        });
    }
}

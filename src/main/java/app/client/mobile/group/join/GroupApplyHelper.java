/*
 * Sends a group application, made of the user's puid and the group id, on a background executor
 * and reports back on the main thread. The listener gets onRequestStart on the calling thread. On
 * the main thread it then gets onResponse, then onApplied or onApplyFailed, and last onRequestEnd.
 */
package app.client.mobile.group.join;

import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.group.Group;
import com.fanzhou.to.TData;

import java.util.HashMap;
import java.util.Map;

import app.main.mobile.executor.ExecutorProvider;
import shared.tools.util.HttpUtils;

/**
 * Asks a group that admits members by approval to let the user in.
 */
public class GroupApplyHelper {
    private static final String APPLY_URL = "https://group.service.example/apis/group/apply";

    public interface ApplyListener {
        void onRequestStart();

        void onRequestEnd();

        void onResponse(TData<String> tData);

        void onApplied(Group group, String msg);

        void onApplyFailed(String errorMsg);
    }

    public static void apply(final Group group, String puid, final ApplyListener listener) {
        final Map<String, String> form = new HashMap<>();
        form.put("puid", puid);
        form.put("groupId", group.getId());
        // Built here so the answer goes back to the main thread whatever thread apply is called
        // from.
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onRequestStart();
        ExecutorProvider.getExecutor().execute(() -> {
            // parse never returns null, so a null or unreadable answer ends in onApplyFailed and
            // does not throw.
            final TData<String> data = GroupJoinHelper.parse(HttpUtils.request(APPLY_URL, form));
            main.post(() -> {
                listener.onResponse(data);
                // Only result 1 counts as applied, and the answer's data string goes to onApplied
                // as its message.
                if (data.getResult() == 1) {
                    listener.onApplied(group, data.getData());
                } else {
                    listener.onApplyFailed(data.getErrorMsg());
                }
                listener.onRequestEnd();
            });
        });
    }
}

/*
 * Sends a join request through a DataLoader run by a LoaderManager and turns the JSON answer into
 * a TData. Result 1 reports success, and result 2 passes the work to GroupApplyHelper with the
 * caller's apply listener. Any other result reports the server's error message. setJoinListener
 * must come before join, because join and its loader callback call the join listener without a
 * null check.
 */
package app.client.mobile.group.join;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.elnoren.mobile.group.Group;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.to.TData;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import app.base.json.JsonProvider;

/**
 * Joins the user to a group. A group that admits by approval (answer result 2) gets an
 * application instead.
 */
public class GroupJoinHelper {
    private static final String JOIN_URL = "https://group.service.example/apis/group/join";
    private final Activity activity;
    private final Group group;
    private final LoaderManager loaderManager;
    /**
     * Names the loader inside loaderManager. join destroys and recreates it, so no other loader of
     * the same manager may use this id.
     */
    private final int loaderId;
    private JoinListener joinListener;

    public interface JoinListener {
        void onFailure(String enc);

        void onSuccess();

        void onResponse(TData<String> tData);

        void onStart();

        void onFinish();
    }

    private GroupJoinHelper(Activity activity, Group group, LoaderManager loaderManager, int loaderId) {
        this.activity = activity;
        this.group = group;
        this.loaderManager = loaderManager;
        this.loaderId = loaderId;
    }

    public static GroupJoinHelper create(Activity activity, Group group, LoaderManager loaderManager, int loaderId) {
        return new GroupJoinHelper(activity, group, loaderManager, loaderId);
    }

    public void setJoinListener(JoinListener joinListener) {
        this.joinListener = joinListener;
    }

    /**
     * {"result":1,"data":…,"errorMsg":…} as TData; an empty answer is a failure.
     */
    static TData<String> parse(String json) {
        TData<String> data = null;
        try {
            // Gson gives null for a null or empty string, and a malformed one throws a
            // RuntimeException that is caught below. Both cases end in a new TData, not null.
            data = JsonProvider.getGson().fromJson(json, new TypeToken<TData<String>>() {
            }.getType());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return data == null ? new TData<String>() : data;
    }

    public void join(View anchor, final GroupApplyHelper.ApplyListener applyListener) {
        // The signed-in account's puid is read here, on the calling thread, and is reused if the
        // request turns into an application.
        final String puid = AccountManager.getInstance().getAccount().getPuid();
        HashMap<String, String> form = new HashMap<>();
        form.put("puid", puid);
        form.put("groupId", group.getId());
        Bundle args = new Bundle();
        args.putString("apiUrl", JOIN_URL);
        args.putSerializable("fieldsMap", form);
        joinListener.onStart();
        // initLoader reuses a loader that already exists for this id and ignores the new args. The
        // old loader is destroyed first so every join sends a fresh request.
        loaderManager.destroyLoader(loaderId);
        loaderManager.initLoader(loaderId, args, new LoaderManager.LoaderCallbacks<Result>() {
            @Override
            public Loader<Result> onCreateLoader(int id, Bundle args) {
                return new DataLoader(activity, args);
            }

            @Override
            public void onLoadFinished(Loader<Result> loader, Result result) {
                // Dropping the loader once it has answered stops LoaderManager from delivering the
                // same result again, for example when the activity is recreated.
                loaderManager.destroyLoader(loaderId);
                TData<String> data = parse(result.getRawData());
                joinListener.onResponse(data);
                if (data.getResult() == 1) {
                    joinListener.onSuccess();
                } else if (data.getResult() == 2) {
                    // The application runs on its own and reports to applyListener. onFinish below
                    // fires right after it is sent, before its answer comes back.
                    GroupApplyHelper.apply(group, puid, applyListener);
                } else {
                    joinListener.onFailure(data.getErrorMsg());
                }
                joinListener.onFinish();
            }

            @Override
            public void onLoaderReset(Loader<Result> loader) {
            }
        });
    }
}

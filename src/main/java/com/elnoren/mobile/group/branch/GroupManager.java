/*
 * Holds one shared list of joined groups with the puid it was fetched for. It refills the list
 * from the joined-groups endpoint in two ways: blocking inside getJoinedGroups, or on the shared
 * executor through load. Both paths go through fetch, and fetch and getJoinedGroups lock the same
 * instance, so a read and a refill never interleave. Callers always get a copy, never the held
 * list.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;

import com.elnoren.mobile.group.Group;
import com.elnoren.study.account.AccountManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.base.json.JsonProvider;
import app.main.mobile.executor.ExecutorProvider;
import com.elnoren.mobile.study.model.Data;
import shared.tools.util.HttpUtils;

/**
 * The groups the signed-in user has joined, as the server last listed them for that user.
 */
public class GroupManager {
    private static final String JOINED_URL = "https://group.service.example/apis/group/joined?puid=";
    /**
     * Eagerly built single instance; getInstance ignores its context.
     */
    private static final GroupManager INSTANCE = new GroupManager();
    private final List<Group> joinedGroups = new ArrayList<>();
    // whose joined groups the list holds
    private String puid;

    public enum LoadMode {
        REFRESH
    }

    public static GroupManager getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * A copy of the signed-in user's joined groups, fetched first (blocking) when the list is
     * another user's; never null.
     */
    public synchronized List<Group> getJoinedGroups() {
        String current = AccountManager.getInstance().getAccount().getPuid();
        // A null puid (nothing fetched yet) or another user's puid triggers a fetch. Clearing
        // first means a failed fetch returns an empty list, not the previous user's groups, and
        // puid stays unchanged, so the next call tries again.
        if (!current.equals(puid)) {
            joinedGroups.clear();
            fetch(current);
        }
        return new ArrayList<>(joinedGroups);
    }

    /**
     * Fetches the joined groups again in the background.
     */
    public void load(Context context, LoadMode mode) {
        // Read on the caller's thread, so the fetch is for whoever was signed in when load was
        // called; context and mode are not read.
        final String puid = AccountManager.getInstance().getAccount().getPuid();
        ExecutorProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                fetch(puid);
            }
        });
    }

    /**
     * Holds the lock for the whole network call, so getJoinedGroups waits while a background fetch
     * runs.
     */
    private synchronized void fetch(String puid) {
        String json = HttpUtils.getString(JOINED_URL + puid);
        try {
            Data<List<Group>> data = JsonProvider.getGson().fromJson(json, new TypeToken<Data<List<Group>>>() {
            }.getType());
            // Any other answer leaves the list and puid as they were; bad JSON is caught and
            // logged below.
            if (data != null && data.getResult() == 1 && data.getData() != null) {
                joinedGroups.clear();
                joinedGroups.addAll(data.getData());
                this.puid = puid;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}

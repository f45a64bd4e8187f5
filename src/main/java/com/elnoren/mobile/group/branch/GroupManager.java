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
 * The groups the signed-in user has joined, as the server last listed them.
 */
public class GroupManager {
    private static final String JOINED_URL = "https://group.service.example/apis/group/joined?puid=";
    private static final GroupManager INSTANCE = new GroupManager();
    private final List<Group> joinedGroups = new ArrayList<>();

    public enum LoadMode {
        REFRESH
    }

    public static GroupManager getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * A copy of the joined groups; never null.
     */
    public synchronized List<Group> getJoinedGroups() {
        return new ArrayList<>(joinedGroups);
    }

    /**
     * Fetches the joined groups again in the background.
     */
    public void load(Context context, LoadMode mode) {
        final String puid = AccountManager.getInstance().getAccount().getPuid();
        ExecutorProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String json = HttpUtils.getString(JOINED_URL + puid);
                try {
                    Data<List<Group>> data = JsonProvider.getGson().fromJson(json, new TypeToken<Data<List<Group>>>() {
                    }.getType());
                    if (data != null && data.getResult() == 1 && data.getData() != null) {
                        synchronized (GroupManager.this) {
                            joinedGroups.clear();
                            joinedGroups.addAll(data.getData());
                        }
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

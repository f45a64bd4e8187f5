/*
 * Holds the count of unfinished activities, a live's parameters (in the field named description)
 * and a page link, all read-only. ChattingActivity.ActiveInfoLoader fills it with Gson from the
 * data object of the server's answer.
 */
package com.elnoren.mobile.chat;

import com.elnoren.mobile.live.LiveParams;

/**
 * The course activities of a chat the user has not looked at: how many, the live among them and
 * the page of the one.
 */
public class NoFinishActiveInfo {
    private int count;
    private LiveParams description;
    private String href;

    public int getCount() {
        return count;
    }

    public LiveParams getDescription() {
        return description;
    }

    public String getHref() {
        return href;
    }
}

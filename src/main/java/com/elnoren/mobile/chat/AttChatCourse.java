/*
 * Holds a course link in public fields that also have getters. Only url and liveStatus have
 * setters, so a link's page can be rewritten and its live status refreshed after it is built. The
 * live parameters, the course info and the toolbar type stay as first filled. liveParams and
 * liveStatus matter for a live (type 4).
 */
package com.elnoren.mobile.chat;

import com.elnoren.mobile.live.LiveParams;
import com.elnoren.mobile.live.LiveStatus;

/**
 * A course link sent in a chat or put in a note: its page, its kind (type 4 a live, atype 5 a
 * course activity) and, for a live, the live's parameters and status; the course it belongs to and
 * the tools bar its page shows.
 */
public class AttChatCourse {
    public String url;
    public int type;
    public int atype;
    public String aid;
    public LiveParams liveParams;
    public LiveStatus liveStatus;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public int getAtype() {
        return atype;
    }

    public String getAid() {
        return aid;
    }

    public LiveParams getLiveParams() {
        return liveParams;
    }

    /**
     * The status is kept apart from liveParams, so it can be replaced on its own whenever the
     * live's state is looked up again.
     */
    public void setLiveStatus(LiveStatus liveStatus) {
        this.liveStatus = liveStatus;
    }

    public ChatCourseInfo courseInfo;
    public int toolbarType;

    public ChatCourseInfo getCourseInfo() {
        return courseInfo;
    }

    public int getToolbarType() {
        return toolbarType;
    }
}

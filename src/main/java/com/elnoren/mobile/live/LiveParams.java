/*
 * Public fields with matching getters, so values can be set directly and read either way. No
 * method here checks or converts them.
 */
package com.elnoren.mobile.live;

/**
 * The parameters of a live: who streams it, its status, and the names and picture it shows.
 */
public class LiveParams {
    public String puid;

    public String getPuid() {
        return puid;
    }

    public int livestatus;
    public String viewerName;
    public String userName;
    public String iconUrl;

    public int getLivestatus() {
        return livestatus;
    }

    public String getViewerName() {
        return viewerName;
    }

    public String getUserName() {
        return userName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}

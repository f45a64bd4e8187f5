/*
 * Being Serializable lets an album entry be put into a Bundle or Intent extra whole.
 */
package com.fanzhou.common;

import java.io.Serializable;

/**
 * A picture or video of the album: a local file (mediaPath) or one already on the server
 * (mediaUrl).
 */
public class AlbumItem implements Serializable {
    private String mediaPath;
    private String mediaUrl;
    /**
     * False by default, so a new item goes up as a compressed copy unless this is set.
     */
    private boolean uploadOriginal;
    private boolean fromServer;

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /**
     * True when the file goes up as it is, not as a compressed copy.
     */
    public boolean isUploadOriginal() {
        return uploadOriginal;
    }

    public void setUploadOriginal(boolean uploadOriginal) {
        this.uploadOriginal = uploadOriginal;
    }

    public boolean isFromServer() {
        return fromServer;
    }

    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
    }

    /**
     * The type is stored as an int, so by declaration order 0 is TYPE_PICTURE and 1 is TYPE_VIDEO.
     * Reordering the enum would change what stored values mean.
     */
    private int mediaType;
    private long tokenTime;

    /**
     * A MEDIATYPE's ordinal.
     */
    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public long getTokenTime() {
        return tokenTime;
    }

    public void setTokenTime(long tokenTime) {
        this.tokenTime = tokenTime;
    }

    public enum MEDIATYPE {
        TYPE_PICTURE, TYPE_VIDEO
    }
}

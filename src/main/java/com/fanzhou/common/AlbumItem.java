package com.fanzhou.common;

import java.io.Serializable;

/**
 * A picture or video of the album: a local file (mediaPath) or one already on the server
 * (mediaUrl).
 */
public class AlbumItem implements Serializable {
    private String mediaPath;
    private String mediaUrl;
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
}

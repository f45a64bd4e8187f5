/*
 * Holds an upload's fixed identity (upid, title, local path, type) plus two fields the upload flow
 * updates: the URL it goes to and its completion code.
 */
package com.elnoren.upload.entity;

/**
 * A file to upload to the cloud disk and the state of its upload: completed is 0 while it is
 * queued or running, 1 when done and 2 when paused or failed.
 */
public class UploadFileInfo {
    /**
     * The type of the uploads of local books.
     */
    public static int bookType = 1;

    /**
     * Upload callbacks are matched against this key, because UploadView compares it with the upid
     * they carry.
     */
    private final String upid;
    private final String title;
    private final String localPath;
    private final int type;
    private String uploadUrl;
    /**
     * Starts at 0, meaning queued, until setCompleted changes it.
     */
    private int completed;

    public UploadFileInfo(String upid, String title, String localPath, int type) {
        this.upid = upid;
        this.title = title;
        this.localPath = localPath;
        this.type = type;
    }

    public String getUpid() {
        return upid;
    }

    public String getTitle() {
        return title;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getType() {
        return type;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }
}

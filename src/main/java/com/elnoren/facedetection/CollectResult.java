/*
 * A mutable bean filled in by the collection screen and passed to FaceCollector.postResult, which
 * delivers it to the caller's CollectResultListener on the main thread. Every field starts at its
 * zero value, so anything the screen does not set reads as 0 or null.
 */
package com.elnoren.facedetection;

/**
 * What a face collection ended with, handed to the caller's CollectResultListener. result is 1 once
 * a file was collected and handed on for upload.
 */
public class CollectResult {
    /**
     * This starts at 0, so a result that was never set reads as no file collected.
     */
    private int result;
    private int collectType;
    private int liveDetectionStatus;
    private String imagePath;
    /**
     * It is null until set, so callers check it before reading the upload's status or FaceInfo.
     */
    private UploadResult uploadResult;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getCollectType() {
        return collectType;
    }

    public void setCollectType(int collectType) {
        this.collectType = collectType;
    }

    public int getLiveDetectionStatus() {
        return liveDetectionStatus;
    }

    public void setLiveDetectionStatus(int liveDetectionStatus) {
        this.liveDetectionStatus = liveDetectionStatus;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public UploadResult getUploadResult() {
        return uploadResult;
    }

    public void setUploadResult(UploadResult uploadResult) {
        this.uploadResult = uploadResult;
    }
}

/*
 * A plain mutable record, filled in step by step as a capture is taken and uploaded. Each getter
 * returns the value last set, or false, 0 or null before any setter runs.
 */
package com.elnoren.mobile.exam.bean;

/**
 * One exam capture: front (the examinee's face) or rear camera, the faces seen on a front frame,
 * the saved picture, its upload (status 1 with the object id) and the fail/retry counts so far.
 */
public class FaceCollectResult {
    private boolean front;
    private int faceCount;
    private String path;
    /**
     * Only 1 has a stated meaning; the field is 0 until set.
     */
    private int status;
    private String objectId;
    /**
     * These counters only hold what callers store. Nothing here increments them, so a caller must
     * read the value, add one and set it back.
     */
    private int failCount;
    private int retryCount;

    public boolean isFront() {
        return front;
    }

    public void setFront(boolean front) {
        this.front = front;
    }

    public int getFaceCount() {
        return faceCount;
    }

    public void setFaceCount(int faceCount) {
        this.faceCount = faceCount;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}

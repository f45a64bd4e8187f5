/*
 * A bean for an upload's outcome, carried by CollectResult: its status, the uploaded object's id
 * string and the account's FaceInfo.
 */
package com.elnoren.facedetection;

import com.elnoren.facedetection.bean.FaceInfo;

/**
 * The upload of a collected file: status 1 with the uploaded object's id, else 0.
 */
public class UploadResult {
    /**
     * Defaults to 0, so an outcome that was never set reads as a failed upload.
     */
    private int status;
    private String objectIdStr;
    private FaceInfo faceInfo;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getObjectIdStr() {
        return objectIdStr;
    }

    public void setObjectIdStr(String objectIdStr) {
        this.objectIdStr = objectIdStr;
    }

    public FaceInfo getFaceInfo() {
        return faceInfo;
    }

    public void setFaceInfo(FaceInfo faceInfo) {
        this.faceInfo = faceInfo;
    }
}

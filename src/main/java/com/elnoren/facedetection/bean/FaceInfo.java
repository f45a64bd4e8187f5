/*
 * A bean for the account's stored face, reached through UploadResult.getFaceInfo.
 */
package com.elnoren.facedetection.bean;

/**
 * The account's stored face: its object id, whether a comparison upload is open (1) and the
 * outcome of the last verification (1 passed, -1 failed).
 */
public class FaceInfo {
    private String collectedObjectStr;
    private int openUpload;
    /**
     * Defaults to 0, which is neither of the two outcomes named above.
     */
    private int updateFaceStatus;

    public String getCollectedObjectStr() {
        return collectedObjectStr;
    }

    public void setCollectedObjectStr(String collectedObjectStr) {
        this.collectedObjectStr = collectedObjectStr;
    }

    public int getOpenUpload() {
        return openUpload;
    }

    public void setOpenUpload(int openUpload) {
        this.openUpload = openUpload;
    }

    public int getUpdateFaceStatus() {
        return updateFaceStatus;
    }

    public void setUpdateFaceStatus(int updateFaceStatus) {
        this.updateFaceStatus = updateFaceStatus;
    }
}

/*
 * Two fields, http and objectId, each returned as is; nothing in this class sets them.
 */
package com.elnoren.mobile.exam.bean;

/**
 * The account's stored face: the address of its image and its object id.
 */
public class FaceData {
    private String http;
    private String objectId;

    public String getHttp() {
        return http;
    }

    public String getObjectId() {
        return objectId;
    }
}

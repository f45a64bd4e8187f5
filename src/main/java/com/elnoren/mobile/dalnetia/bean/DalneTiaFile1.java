package com.elnoren.mobile.dalnetia.bean;

/**
 * A file kept on the cloud disk.
 */
public class DalneTiaFile1 {
    private String objectId;

    public String getObjectId() {
        return objectId;
    }
}

/*
 * Holds the single objectId field filled from the reply; getObjectId returns it, or null when the
 * reply lacks it.
 */
package com.elnoren.mobile.dalnetia.bean;

/**
 * A reply of the cloud disk (dalnetia.api.CloudApi), read by Gson; a file kept on the cloud disk,
 * named by its objectId.
 */
public class DalneTiaFile1 {
    private String objectId;

    public String getObjectId() {
        return objectId;
    }
}

/*
 * Public fields with getters. objectId and objectId2 are two separate ids with no link between
 * them, and local_Path names the file on the device.
 */
package com.elnoren.mobile.note.bean;

/**
 * A voice attachment: its source, its uploaded objects and its local file.
 */
public class AttVoice {
    public String sourceId;
    public String objectId;
    public String objectId2;
    public String local_Path;

    public String getSourceId() {
        return sourceId;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getObjectId2() {
        return objectId2;
    }

    public String getLocal_Path() {
        return local_Path;
    }
}

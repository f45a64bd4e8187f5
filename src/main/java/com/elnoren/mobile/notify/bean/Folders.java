/*
 * Two int fields with getters only and no setters; both read 0 until filled by field.
 */
package com.elnoren.mobile.notify.bean;

/**
 * A notice folder: its id and the sendTag of the notices it holds (1 sent, 0 received).
 */
public class Folders {
    private int id;
    private int sendFolder;

    public int getId() {
        return id;
    }

    public int getSendFolder() {
        return sendFolder;
    }
}

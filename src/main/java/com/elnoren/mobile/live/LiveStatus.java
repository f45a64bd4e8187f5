/*
 * One public status field with a getter; nothing here interprets the value.
 */
package com.elnoren.mobile.live;

/**
 * The state of a live (0 while it is streaming).
 */
public class LiveStatus {
    public int livestatus;

    public int getLivestatus() {
        return livestatus;
    }
}

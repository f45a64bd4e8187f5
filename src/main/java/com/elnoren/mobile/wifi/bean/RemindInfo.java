/*
 * Holds a reminder whose id, type and time are fixed at construction; only operation can change
 * afterwards.
 */
package com.elnoren.mobile.wifi.bean;

/**
 * A punch reminder of a user: remindTime "HH:mm", remindType 1 for a daily reminder, operation 3
 * once it is done with (such a reminder is not armed).
 */
public class RemindInfo {
    private long id;
    private int remindType;
    private String remindTime;
    private int operation;

    /**
     * All four values are given at once; there is no no-argument constructor.
     */
    public RemindInfo(long id, int remindType, String remindTime, int operation) {
        this.id = id;
        this.remindType = remindType;
        this.remindTime = remindTime;
        this.operation = operation;
    }

    public long getId() {
        return id;
    }

    public int getRemindType() {
        return remindType;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }
}

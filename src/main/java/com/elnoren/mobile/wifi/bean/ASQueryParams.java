/*
 * A plain holder that the caller fills through setters before the rules query; department and user
 * ids are ints here, while PunchRecord keeps them as strings.
 */
package com.elnoren.mobile.wifi.bean;

/**
 * The parameters of the attendance rules query.
 */
public class ASQueryParams {
    private String dateTime;
    private int deptId;
    private int uid;
    private String enc;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getDeptId() {
        return deptId;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getEnc() {
        return enc;
    }

    public void setEnc(String enc) {
        this.enc = enc;
    }
}

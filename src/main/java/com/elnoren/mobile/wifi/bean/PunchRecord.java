/*
 * Serves both as a record read from the day's list and as the one filled for upload. Its many
 * setters fill an upload, while duty, seq, clockinDate and valid are the values read back.
 */
package com.elnoren.mobile.wifi.bean;

/**
 * One punch: an entry of the day's clockinList, and the record that is uploaded.
 */
public class PunchRecord {
    private String wifiName;
    private String wifiMac;
    /**
     * duty and seq have both getters and setters, so code can read them from the day's list and
     * also set them on an upload.
     */
    private int duty;
    private int seq;
    private String clockinAddress;
    /**
     * inserttime, updatetime and clockinDate are longs, while datetime carries a time as text.
     */
    private long inserttime;
    private int automatic;
    private long updatetime;
    /**
     * deptId and uid are strings here, unlike the int ids of ASQueryParams.
     */
    private String deptId;
    private String uid;
    private long clockinDate;
    private String datetime;
    private String clockinLngLat;
    private String device;
    private String msign;
    private int id;
    /**
     * valid has a getter but no setter, so code never sets it on a record it builds.
     */
    private int valid;

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public int getDuty() {
        return duty;
    }

    public void setDuty(int duty) {
        this.duty = duty;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setClockinAddress(String clockinAddress) {
        this.clockinAddress = clockinAddress;
    }

    public void setInserttime(long inserttime) {
        this.inserttime = inserttime;
    }

    public void setAutomatic(int automatic) {
        this.automatic = automatic;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getClockinDate() {
        return clockinDate;
    }

    public void setClockinDate(long clockinDate) {
        this.clockinDate = clockinDate;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setClockinLngLat(String clockinLngLat) {
        this.clockinLngLat = clockinLngLat;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setMsign(String msign) {
        this.msign = msign;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getValid() {
        return valid;
    }
}

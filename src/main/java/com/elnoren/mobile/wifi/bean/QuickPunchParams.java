/*
 * Collects the quick punch decisions step by step through setters. It records whether rules exist,
 * whether to punch and in which slot seq, whether by Wi-Fi, and the Wi-Fi MAC or lat/lng to send.
 */
package com.elnoren.mobile.wifi.bean;

/**
 * What the quick punch flow has worked out so far.
 */
public class QuickPunchParams {
    private boolean hasAttendanceRules;
    private boolean punchCard;
    private int seq;
    private boolean wifiPunch;
    // 1: punched by the app itself, not by the user's hand
    private int automic = 1;
    /**
     * wifiMac and latLng stay null until the flow sets them.
     */
    private String wifiMac;
    private String latLng;

    public void setHasAttendanceRules(boolean hasAttendanceRules) {
        this.hasAttendanceRules = hasAttendanceRules;
    }

    public boolean isPunchCard() {
        return punchCard;
    }

    public void setPunchCard(boolean punchCard) {
        this.punchCard = punchCard;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public boolean isWifiPunch() {
        return wifiPunch;
    }

    public void setWifiPunch(boolean wifiPunch) {
        this.wifiPunch = wifiPunch;
    }

    /**
     * automic starts at 1 and no setter changes it, so this always returns 1.
     */
    public int getAutomic() {
        return automic;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public String getLatLng() {
        return latLng;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }
}

/*
 * An immutable pair set once in the constructor: the network's SSID and its access point's MAC
 * address, read back through two getters.
 */
package com.elnoren.mobile.wifi.bean;

/**
 * The Wi-Fi the device is connected to: its name and its access point's MAC address.
 */
public class WiFiBean {
    private final String ssid;
    private final String wifiMacAddress;

    public WiFiBean(String ssid, String wifiMacAddress) {
        this.ssid = ssid;
        this.wifiMacAddress = wifiMacAddress;
    }

    public String getSsid() {
        return ssid;
    }

    public String getWifiMacAddress() {
        return wifiMacAddress;
    }
}

package com.elnoren.mobile.live;

/**
 * The parameters of a live: who streams it.
 */
public class LiveParams {
    public String puid;

    public String getPuid() {
        return puid;
    }
}

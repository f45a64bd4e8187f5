/*
 * Wraps the day's punch records reply: a success flag and a Data object whose clockinList holds
 * the PunchRecord entries.
 */
package com.elnoren.mobile.wifi.apiresponse;

import com.elnoren.mobile.wifi.bean.PunchRecord;

import java.util.List;

/**
 * The reply of the day's punch records.
 */
public class PunchRecordResponse {
    private boolean success;
    private Data data;

    public boolean isSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<PunchRecord> clockinList;

        public List<PunchRecord> getClockinList() {
            return clockinList;
        }
    }
}

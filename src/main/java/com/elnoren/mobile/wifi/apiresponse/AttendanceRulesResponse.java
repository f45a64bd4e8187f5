/*
 * Holds the reply's data part, which wraps the attendance rules.
 */
package com.elnoren.mobile.wifi.apiresponse;

/**
 * The reply of the attendance rules query.
 */
public class AttendanceRulesResponse {
    private AttendanceRulesBean data;

    public AttendanceRulesBean getData() {
        return data;
    }
}

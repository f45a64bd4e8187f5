/*
 * The data part of the attendance rules reply, wrapping the attendSchedule rules.
 */
package com.elnoren.mobile.wifi.apiresponse;

import com.elnoren.mobile.wifi.bean.AttendanceRules;

public class AttendanceRulesBean {
    private AttendanceRules attendSchedule;

    public AttendanceRules getAttendSchedule() {
        return attendSchedule;
    }
}

/*
 * Offers getters only, so its values come in with the rules reply.
 */
package com.elnoren.mobile.wifi.bean;

import java.util.List;

/**
 * A department's attendance schedule: punchCountStatus 1 when rules exist, scheduleNum 1 (in, out)
 * or 2 (in, out, in, out), and the clock time "HH:mm" of each of these slots.
 */
public class AttendanceRules {
    private int punchCountStatus;
    private int scheduleNum;
    /**
     * With scheduleNum 2 this holds four times in slot order, such as "08:30", "12:00", "13:30",
     * "17:30".
     */
    private List<String> clockinTimes;

    public int getPunchCountStatus() {
        return punchCountStatus;
    }

    public int getScheduleNum() {
        return scheduleNum;
    }

    public List<String> getClockinTimes() {
        return clockinTimes;
    }
}

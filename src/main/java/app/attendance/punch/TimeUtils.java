/*
 * Formats times and reads the current minute of the day, in the device's default time zone.
 * Without rules, noon divides the punch-in time from the punch-out time. minutes and minutesNow
 * give the minute-of-day numbers that the attendance slots are compared by.
 */
package app.attendance.punch;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the punch flow, in the device's time zone.
 */
public class TimeUtils {

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss": a log line, and a log file's name.
     */
    public static String formatTimestamp(long time) {
        return formatDateTime(time);
    }

    public static String formatDate(long time) {
        // A new formatter each call, because SimpleDateFormat can't be shared across threads.
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    public static String formatDateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /**
     * Without attendance rules the morning is for punching in ...
     */
    public static boolean isPunchInTime(Context context) {
        // Hours 0 to 11 are for punching in; from 12:00 on it is punch-out time.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12;
    }

    /**
     * ... and the afternoon and evening for punching out.
     */
    public static boolean isPunchOutTime(Context context) {
        return !isPunchInTime(context);
    }

    /**
     * The minute of the day of "HH:mm", or -1.
     */
    public static int minutes(String hhmm) {
        String[] parts = hhmm == null ? new String[0] : hhmm.trim().split(":");
        try {
            // "08:30" gives 510 and " 9:05 " gives 545, while "8" or "a:b" give -1. Values aren't
            // range-checked, so "25:00" gives 1500.
            return parts.length == 2 ? Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The minute of the day now.
     */
    public static int minutesNow() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }
}

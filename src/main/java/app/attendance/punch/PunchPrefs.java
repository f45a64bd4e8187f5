/*
 * Keeps the punch switches, the office position and the flow's saved times in one private
 * SharedPreferences file. Every read gives its default when the key was never written. Writes use
 * apply, so they reach disk asynchronously while later reads in the process already see them.
 */
package app.attendance.punch;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The punch settings and the punch flow's saved times.
 */
public class PunchPrefs {
    /**
     * Every key below lives in this one file, so renaming it would drop all saved settings.
     */
    private static final String NAME = "punch_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Whether the app may punch in by itself (on unless switched off).
     */
    public static boolean isPunchInAllowed(Context context) {
        return prefs(context).getBoolean("punch_in_allowed", true);
    }

    /**
     * Whether the app may punch out by itself (on unless switched off).
     */
    public static boolean isPunchOutAllowed(Context context) {
        return prefs(context).getBoolean("punch_out_allowed", true);
    }

    /**
     * Smart punch: punch only at the office (off unless switched on).
     */
    public static boolean isSmartPunch(Context context) {
        return prefs(context).getBoolean("smart_punch", false);
    }

    /**
     * The office's "latitude,longitude", "" when none is set.
     */
    public static String getOfficeLatLng(Context context) {
        return prefs(context).getString("office_lat_lng", "");
    }

    public static long getLastReminderTime(Context context) {
        // 0 when no reminder has been saved yet.
        return prefs(context).getLong("reminder_time", 0);
    }

    public static void saveReminderTime(Context context) {
        // Saves the current time, not a time the caller passes.
        prefs(context).edit().putLong("reminder_time", System.currentTimeMillis()).apply();
    }

    public static void saveLastPunchTime(Context context, long time) {
        prefs(context).edit().putLong("last_punch_time", time).apply();
    }

    public static long getLastPunchTime(Context context) {
        // 0 until saveLastPunchTime has been called.
        return prefs(context).getLong("last_punch_time", 0);
    }
}

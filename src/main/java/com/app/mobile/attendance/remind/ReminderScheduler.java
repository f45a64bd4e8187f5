/*
 * Finds, among the signed-in user's reminders, the one whose time of day comes soonest from now,
 * and arms a single wake-up alarm that carries its type to PunchReminder. The same intent with
 * request code 0 is used both to test for an armed alarm and to replace it. Reminders with
 * operation 3, or with a time that doesn't parse, are skipped.
 */
package com.app.mobile.attendance.remind;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.wifi.bean.RemindInfo;
import com.elnoren.study.account.AccountManager;

import java.util.Calendar;

import app.attendance.punch.PunchReminder;
import app.attendance.punch.TimeUtils;

/**
 * Arms one alarm for the signed-in user's next punch reminder; it goes off in PunchReminder.
 */
public class ReminderScheduler {

    /**
     * @param shouldCleanOperation cancel the alarm already armed; without it an armed alarm is kept
     */
    public void schedule(Context context, boolean shouldCleanOperation) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, PunchReminder.class);
        // FLAG_NO_CREATE returns the existing PendingIntent or null without creating one, so this
        // only tests whether an alarm is armed.
        PendingIntent armed = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (armed != null) {
            if (!shouldCleanOperation) {
                return;
            }
            alarmManager.cancel(armed);
            // The PendingIntent is cancelled as well as the alarm, so a later FLAG_NO_CREATE
            // lookup returns null.
            armed.cancel();
        }
        RemindInfo next = null;
        long nextTime = 0;
        for (RemindInfo info : RemindInfoDao.getInstance(context).query(AccountManager.getInstance().getAccount().getPuid())) {
            long time = nextTime(info.getRemindTime());
            // Strictly less keeps the first of equal times. For example, at 09:00, reminders for
            // 08:30 and 18:00 give tomorrow 08:30 and today 18:00, so 18:00 wins.
            if (info.getOperation() != 3 && time > 0 && (next == null || time < nextTime)) {
                next = info;
                nextTime = time;
            }
        }
        if (next != null) {
            // Extras are not part of PendingIntent matching, so this intent still matches the
            // lookup above, and FLAG_UPDATE_CURRENT replaces the extras.
            intent.putExtra(PunchReminder.EXTRA_REMIND_TYPE, next.getRemindType());
            // RTC_WAKEUP reads nextTime as wall-clock milliseconds and wakes the device.
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextTime,
                    PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * The next time the clock shows "HH:mm", or 0 for no such time.
     */
    private static long nextTime(String hhmm) {
        int minutes = TimeUtils.minutes(hhmm);
        // A negative minute count is taken to mean the text isn't a time.
        if (minutes < 0) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, minutes / 60);
        calendar.set(Calendar.MINUTE, minutes % 60);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time equal to now also moves to tomorrow. For example, minutes 450 gives 07:30, and
        // from 07:30:00.000 on it becomes 07:30 the next day; adding a day also rolls month ends.
        if (calendar.getTimeInMillis() <= TimeUtils.now()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }
}

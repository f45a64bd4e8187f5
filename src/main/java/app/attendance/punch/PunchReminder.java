/*
 * Receives the broadcast of a punch reminder. It logs the reminder's type, makes sure the
 * notification channel exists, shows the reminder under its own id, and then asks
 * ReminderScheduler to arm the next one. Reminders therefore keep going one after another from
 * each firing.
 */
package app.attendance.punch;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.app.mobile.attendance.remind.ReminderScheduler;
import com.elnoren.mobile.R;

/**
 * A punch reminder going off (armed by ReminderScheduler): it is told, logged, and the next one
 * is armed.
 */
public class PunchReminder extends BroadcastReceiver {
    /**
     * Read as an int; an intent without it is logged as remindType=0.
     */
    public static final String EXTRA_REMIND_TYPE = "remindType";
    static final String CHANNEL = "punch";

    /**
     * Makes the channel of the punch notifications.
     */
    public static void init(Context context) {
        // Channels exist only from API 26. Older systems show the notification without one.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.punch_channel),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PunchLogWriter.writePunchReminderLog(context, "remindType=" + intent.getIntExtra(EXTRA_REMIND_TYPE, 0));
        // Called here as well, so the channel exists before show. Making an existing channel again
        // doesn't add a second one.
        init(context);
        PunchNotifier.show(context, PunchNotifier.REMIND_ID, context.getString(R.string.punch_remind));
        // Arms the next reminder only after this one has been told.
        new ReminderScheduler().schedule(context, true);
    }
}

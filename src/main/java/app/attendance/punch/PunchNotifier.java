/*
 * Shows the punch flow's notifications under two fixed ids. A new punch notice replaces the last
 * punch notice, and a new reminder replaces the last reminder, without either touching the other.
 * Each notice is titled with the channel's name and is dismissed when tapped.
 */
package app.attendance.punch;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.elnoren.mobile.R;

/**
 * The notifications of the punch flow, on the channel PunchReminder.init makes.
 */
public class PunchNotifier {
    /**
     * notify with an id already shown replaces that notification instead of adding another.
     */
    static final int PUNCH_ID = 1601;
    static final int REMIND_ID = 1602;

    /**
     * Tells of a punch made: odd seqs are punch-ins, even ones punch-outs. The punch also goes to
     * the quick punch log.
     */
    public static void showNotification(Context context, int seq) {
        // Seqs 1 and 3 are told as punch-ins; 2 and 4 as punch-outs.
        String text = context.getString(seq % 2 != 0 ? R.string.punch_in_success : R.string.punch_out_success);
        PunchLogWriter.writeQuickPunchLog(context, "seq=" + seq + " " + text);
        show(context, PUNCH_ID, text);
    }

    static void show(Context context, int id, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26 and up the channel must exist for this to appear, which is why the reminder
        // receiver calls init first.
        manager.notify(id, new NotificationCompat.Builder(context, PunchReminder.CHANNEL)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.punch_channel))
                .setContentText(text)
                .setAutoCancel(true)
                .build());
    }
}

package lib.mobile.contacts.group.remark;

import android.content.Context;

/**
 * The signed-in user's remarks (aliases) for other users, kept on the device by puid.
 */
public class RemarkManager {
    private static final String PREFS = "contact_remarks";

    private final Context context;

    private RemarkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RemarkManager getInstance(Context context) {
        return new RemarkManager(context);
    }

    public void saveRemark(String puid, String remark) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(puid, remark).apply();
    }
}

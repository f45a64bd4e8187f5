/*
 * Stores remarks in SharedPreferences under each puid. Contacts are kept in a static in-memory map
 * by uid, which every instance built by getInstance shares and which lasts only as long as the
 * process.
 */
package lib.mobile.contacts.group.remark;

import android.content.Context;

import com.elnoren.study.contacts.ContactPersonInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The signed-in user's remarks (aliases) for other users, kept on the device by puid, and the
 * contacts known on the device, by uid.
 */
public class RemarkManager {
    private static final String PREFS = "contact_remarks";
    private static final Map<String, ContactPersonInfo> CONTACTS = new ConcurrentHashMap<>();

    private final Context context;

    private RemarkManager(Context context) {
        // The application context is kept so that no Activity is held.
        this.context = context.getApplicationContext();
    }

    public static RemarkManager getInstance(Context context) {
        return new RemarkManager(context);
    }

    public void saveRemark(String puid, String remark) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(puid, remark).apply();
    }

    public ContactPersonInfo getContact(String uid) {
        return uid == null ? null : CONTACTS.get(uid);
    }

    public void putContact(ContactPersonInfo contact) {
        // A contact without a uid is dropped, because the map needs a non-null key.
        if (contact.getUid() != null) {
            CONTACTS.put(contact.getUid(), contact);
        }
    }
}

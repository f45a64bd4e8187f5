package lib.mobile.contacts.group.remark;

import android.content.Context;

import com.elnoren.study.contacts.ContactPersonInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The contacts known on the device, by uid.
 */
public class RemarkManager {
    private static final Map<String, ContactPersonInfo> CONTACTS = new ConcurrentHashMap<>();

    private final Context context;

    private RemarkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RemarkManager getInstance(Context context) {
        return new RemarkManager(context);
    }

    public ContactPersonInfo getContact(String uid) {
        return uid == null ? null : CONTACTS.get(uid);
    }

    public void putContact(ContactPersonInfo contact) {
        if (contact.getUid() != null) {
            CONTACTS.put(contact.getUid(), contact);
        }
    }
}

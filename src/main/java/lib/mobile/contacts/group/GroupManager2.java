/*
 * Keeps the signed-in account's contact groups and group memberships as JSON lists in
 * SharedPreferences, under keys that carry the account's uid, or its puid when uid is empty. Every
 * change reads the whole list, edits it and writes it back while holding LOCK, so concurrent
 * changes do not overwrite each other. loadGroups is the only path to the server: it replaces the
 * group list on success and always returns what is stored. Membership queries join stored members
 * to stored groups by gid.
 */
package lib.mobile.contacts.group;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.PersonGroup;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.ListData;
import com.fanzhou.loader.Result;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.base.json.JsonProvider;
import app.base.util.StringUtils;
import app.cloud.task.AsyncCallback;
import app.cloud.task.CallbackTask;
import d.g.i.f.e.ApiUrls;
import d.g.q.c.AppContext;
import shared.tools.util.HttpUtils;

/**
 * The signed-in user's contact groups (labels) and who is in them, kept on the device per account.
 * loadGroups refreshes the groups from the server; the memberships are kept as they are saved.
 */
public class GroupManager2 {
    private static final String PREFS = "contact_groups";
    /**
     * Guards every read-modify-write of both lists. The monitor is reentrant, so getCachedGroups
     * can be called while it is already held.
     */
    private static final Object LOCK = new Object();

    public static GroupManager2 getInstance(Context context) {
        return new GroupManager2();
    }

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(String kind) {
        Account account = AccountManager.getInstance().getAccount();
        // Kind "groups" with uid "42" gives the key "groups_42", so a different account reads and
        // writes different keys.
        return kind + "_" + (StringUtils.isEmpty(account.getUid()) ? account.getPuid() : account.getUid());
    }

    private static <T> List<T> read(String kind, TypeToken<List<T>> type) {
        // A missing key reads as "[]", an empty list, and a null parse also becomes a new empty
        // list, so callers can always edit the result and write it back.
        List<T> list = JsonProvider.get().fromJson(prefs().getString(key(kind), "[]"), type.getType());
        return list == null ? new ArrayList<T>() : list;
    }

    private static void write(String kind, Object list) {
        // apply() writes to disk later but updates the in-memory preferences at once, so the next
        // read already sees the change.
        prefs().edit().putString(key(kind), JsonProvider.get().toJson(list)).apply();
    }

    public static List<PersonGroup> getCachedGroups() {
        synchronized (LOCK) {
            return read("groups", new TypeToken<List<PersonGroup>>() {});
        }
    }

    private static List<ContactPersonInfo> members() {
        return read("members", new TypeToken<List<ContactPersonInfo>>() {});
    }

    /**
     * Fetches the groups in the background and keeps them, then calls back on the main thread
     * with the groups (the kept ones when the fetch failed).
     */
    public void loadGroups(AsyncCallback callback) {
        final Account account = AccountManager.getInstance().getAccount();
        CallbackTask<Void> task = new CallbackTask<Void>() {
            @Override
            protected Object doInBackground(Void... params) {
                Result result = new Result();
                // The account is captured when loadGroups is called, so the request is made for
                // the account signed in at that moment.
                result.setRawData(HttpUtils.getString(ApiUrls.getContactGroupsUrl(account.getUid(), account.getPuid())));
                DataParser.parseList(null, result, PersonGroup.class);
                synchronized (LOCK) {
                    // Only a status of 1 with data overwrites the stored groups. On any other
                    // answer the old list stays and is returned.
                    if (result.getStatus() == 1 && result.getData() != null) {
                        write("groups", ((ListData) result.getData()).getList());
                    }
                    return getCachedGroups();
                }
            }
        };
        task.setCallback(callback);
        task.start();
    }

    /**
     * Adds the group, or renames the kept group of the same id.
     */
    public void saveGroup(PersonGroup group) {
        synchronized (LOCK) {
            List<PersonGroup> groups = getCachedGroups();
            // The loop walks backwards so that removing an entry does not shift the ones still to
            // be checked. The replacement is appended, so a renamed group moves to the end.
            for (int i = groups.size() - 1; i >= 0; i--) {
                if (groups.get(i).getId() == group.getId()) {
                    groups.remove(i);
                }
            }
            groups.add(group);
            write("groups", groups);
        }
    }

    private static boolean samePerson(ContactPersonInfo a, ContactPersonInfo b) {
        // Two entries match when their gid is equal and their uid is equal, or their puid when the
        // first has no uid. The same person in two groups is therefore two entries.
        return a.getGid() == b.getGid() && (StringUtils.isEmpty(a.getUid())
                ? StringUtils.isEqual(a.getPuid(), b.getPuid()) : StringUtils.isEqual(a.getUid(), b.getUid()));
    }

    /**
     * Puts each person into the group its gid names.
     */
    public void addMembers(List<ContactPersonInfo> persons) {
        synchronized (LOCK) {
            List<ContactPersonInfo> members = members();
            for (ContactPersonInfo person : persons) {
                // Dropping the old entry before appending keeps one entry per person and group, so
                // a person listed twice in persons ends up stored once.
                for (int i = members.size() - 1; i >= 0; i--) {
                    if (samePerson(members.get(i), person)) {
                        members.remove(i);
                    }
                }
                members.add(person);
            }
            write("members", members);
        }
    }

    /**
     * Takes each person out of the group its gid names.
     */
    public void removeMembers(List<ContactPersonInfo> persons) {
        synchronized (LOCK) {
            List<ContactPersonInfo> members = members();
            for (ContactPersonInfo person : persons) {
                // Persons with no stored entry are ignored.
                for (int i = members.size() - 1; i >= 0; i--) {
                    if (samePerson(members.get(i), person)) {
                        members.remove(i);
                    }
                }
            }
            write("members", members);
        }
    }

    public List<PersonGroup> getGroupsByUid(String uid) {
        return groupsOf(uid, true);
    }

    public List<PersonGroup> getGroupsByPuid(String puid) {
        return groupsOf(puid, false);
    }

    private List<PersonGroup> groupsOf(String id, boolean byUid) {
        synchronized (LOCK) {
            List<ContactPersonInfo> members = members();
            List<PersonGroup> groups = new ArrayList<>();
            for (PersonGroup group : getCachedGroups()) {
                for (ContactPersonInfo member : members) {
                    // The break adds a group only once, as soon as any member with its gid has the
                    // id. Members whose gid names no stored group never show up, and the order
                    // follows the stored groups.
                    if (member.getGid() == group.getId()
                            && StringUtils.isEqual(id, byUid ? member.getUid() : member.getPuid())) {
                        groups.add(group);
                        break;
                    }
                }
            }
            return groups;
        }
    }
}

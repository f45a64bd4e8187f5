/*
 * Stores the signed-in user's profile as strings in one private SharedPreferences file, read by
 * getAccount and written by saveAccount. It tells registered listeners about logins, logouts and
 * changes by comparing the old uid with the new one. Listeners sit in a ConcurrentHashMap, each
 * with its LifecycleOwner, and are called only while that owner is at least CREATED.
 * addAccountListener adapts an AccountChangeListener onto this scheme, and removeAccountListener
 * drops listeners by owner.
 */
package com.elnoren.study.account;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.elnoren.mobile.R;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import account.AccountListener;
import app.client.account.listener.AccountChangeListener;
import d.g.q.c.AppContext;

/**
 * Keeps the signed-in user in SharedPreferences. The sign-in service itself is not part of this
 * program: whoever signs the user in hands the account to {@link #saveAccount(Account)}.
 */
public class AccountManager {
    public static final String PREFS = "elnoren_userinfo_share_prefrence";
    public static final String KEY_UID = "login_user_id";
    public static final String KEY_NAME = "login_user_personal_name";
    private static final String KEY_PUID = "login_user_puid";
    private static final String KEY_NICK = "login_user_nick";
    private static final String KEY_PIC = "login_user_pic";
    private static final String KEY_SCHOOL = "login_user_schoolname";
    private static final String KEY_EMAIL = "login_user_email";

    /**
     * Created eagerly with the class, so getInstance always returns the same manager without
     * locking.
     */
    private static final AccountManager INSTANCE = new AccountManager();

    /**
     * Keyed by listener, so registering the same listener again replaces its owner rather than
     * adding a second entry.
     */
    private final Map<AccountListener, LifecycleOwner> listeners = new ConcurrentHashMap<>();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Never null: a signed-out user is an account whose fields are all "".
     */
    public Account getAccount() {
        SharedPreferences p = prefs();
        Account account = new Account();
        account.setUid(p.getString(KEY_UID, ""));
        account.setPuid(p.getString(KEY_PUID, ""));
        account.setName(p.getString(KEY_NAME, ""));
        account.setNick(p.getString(KEY_NICK, ""));
        account.setPic(p.getString(KEY_PIC, ""));
        account.setSchoolname(p.getString(KEY_SCHOOL, ""));
        account.setEmail(p.getString(KEY_EMAIL, ""));
        return account;
    }

    /**
     * Keeps the account and tells the listeners: a new uid is a login (after a logout of the
     * previous one), an empty uid a logout, the same uid a change.
     */
    public void saveAccount(Account account) {
        // The old uid must be read before the edit, since apply makes the new values visible in
        // memory at once.
        String oldUid = prefs().getString(KEY_UID, "");
        prefs().edit()
                .putString(KEY_UID, account.getUid())
                .putString(KEY_PUID, account.getPuid())
                .putString(KEY_NAME, account.getName())
                .putString(KEY_NICK, account.getNick())
                .putString(KEY_PIC, account.getPic())
                .putString(KEY_SCHOOL, account.getSchoolname())
                .putString(KEY_EMAIL, account.getEmail())
                .apply();
        // A null uid is passed on as "" so that notifyListeners can compare with equals and
        // isEmpty; for example, old "123" and new null count as a logout.
        notifyListeners(oldUid, account.getUid() == null ? "" : account.getUid());
    }

    public boolean isNotLoggedIn() {
        return TextUtils.isEmpty(prefs().getString(KEY_UID, ""));
    }

    /**
     * The sign-in screen is not part of this program; the user is told to sign in.
     */
    public void requestLogin() {
        Context context = AppContext.getInstance().getContext();
        Toast.makeText(context, context.getString(R.string.please_login), Toast.LENGTH_SHORT).show();
    }

    /**
     * The listener hears of the account while its owner is at least CREATED and is dropped once
     * the owner is DESTROYED.
     */
    public void registerListener(LifecycleOwner owner, AccountListener listener) {
        listeners.put(listener, owner);
    }

    private void notifyListeners(String oldUid, String uid) {
        // Removing entries while iterating is allowed on a ConcurrentHashMap, whose iterators do
        // not throw ConcurrentModificationException.
        for (Map.Entry<AccountListener, LifecycleOwner> entry : listeners.entrySet()) {
            Lifecycle.State state = entry.getValue().getLifecycle().getCurrentState();
            if (state == Lifecycle.State.DESTROYED) {
                listeners.remove(entry.getKey());
                continue;
            }
            // Once DESTROYED is handled, only INITIALIZED lies below CREATED, so an owner that is
            // not yet created is skipped but kept for later calls.
            if (!state.isAtLeast(Lifecycle.State.CREATED)) {
                continue;
            }
            AccountListener listener = entry.getKey();
            // Worked cases: "123" to "123" calls onAccountChanged; "123" to "456" calls onLogout
            // then onLogin; "" to "123" calls only onLogin; "123" to "" calls only onLogout; "" to
            // "" calls nothing.
            if (uid.equals(oldUid)) {
                if (!uid.isEmpty()) {
                    listener.onAccountChanged();
                }
            } else {
                if (!oldUid.isEmpty()) {
                    listener.onLogout();
                }
                if (!uid.isEmpty()) {
                    listener.onLogin();
                }
            }
        }
    }

    /**
     * Tells the listener when the user signs out (cleared) or another user signs in (changed), while
     * the key is alive and until it is removed.
     */
    public void addAccountListener(LifecycleOwner key, final AccountChangeListener listener) {
        registerListener(key, new AccountListener() {
            @Override
            public void onAccountChanged() {
            }

            @Override
            public void onLogin() {
                listener.onAccountChanged();
            }

            @Override
            public void onLogout() {
                // When one user replaces another, onLogout runs after the new uid is stored, so
                // isNotLoggedIn is false and only onLogin reports the change; cleared is reported
                // only for a real sign-out.
                if (isNotLoggedIn()) {
                    listener.onAccountCleared();
                }
            }
        });
    }

    /**
     * Matches owners by identity and removes every listener registered under this key; the
     * listener objects themselves are not compared.
     */
    public void removeAccountListener(Object key) {
        for (Iterator<LifecycleOwner> owners = listeners.values().iterator(); owners.hasNext(); ) {
            if (owners.next() == key) {
                owners.remove();
            }
        }
    }
}

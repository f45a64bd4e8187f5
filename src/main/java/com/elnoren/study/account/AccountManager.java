package com.elnoren.study.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.elnoren.mobile.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.LinkedHashMap;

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

    private static final AccountManager INSTANCE = new AccountManager();
    private final Map<Object, AccountChangeListener> listeners = new LinkedHashMap<>();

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

    public void saveAccount(Account account) {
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
        if (!TextUtils.equals(oldUid, account.getUid())) {
            for (AccountChangeListener listener : new ArrayList<>(listeners.values())) {
                if (TextUtils.isEmpty(account.getUid())) {
                    listener.onAccountCleared();
                } else {
                    listener.onAccountChanged();
                }
            }
        }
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
     * Tells the listener when another user signs in or the user signs out, until the key is
     * removed.
     */
    public void addAccountListener(Object key, AccountChangeListener listener) {
        listeners.put(key, listener);
    }

    public void removeAccountListener(Object key) {
        listeners.remove(key);
    }
}

/*
 * Gates sending on sign-in.
 */
package app.study.mobile.check;

import android.content.Context;

import com.elnoren.study.account.AccountManager;

/**
 * Lets a user send only when signed in; otherwise asks them to sign in.
 */
public class SendPermissionChecker {

    public interface OnPassListener {
        void onPass();
    }

    public static void check(Context context, OnPassListener listener) {
        // Signed out: a login request is made and the listener is dropped, so the caller must
        // check again after signing in.
        if (AccountManager.getInstance().isNotLoggedIn()) {
            AccountManager.getInstance().requestLogin();
            return;
        }
        listener.onPass();
    }
}

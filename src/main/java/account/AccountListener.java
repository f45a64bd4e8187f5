/*
 * Callbacks about the signed-in user: signing in, signing out, and the same user being saved
 * again.
 */
package account;

/**
 * Hears of the signed-in user (com.elnoren.study.account.AccountManager#registerListener).
 */
public interface AccountListener {

    /**
     * The same user was saved again.
     */
    void onAccountChanged();

    void onLogin();

    void onLogout();
}

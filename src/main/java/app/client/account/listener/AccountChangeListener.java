/*
 * Callbacks for the signed-in user: one when it is cleared, one when it changes.
 */
package app.client.account.listener;

/**
 * Hears when the signed-in user changes or signs out.
 */
public interface AccountChangeListener {
    void onAccountCleared();

    void onAccountChanged();
}

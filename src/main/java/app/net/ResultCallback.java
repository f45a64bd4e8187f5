/*
 * Gets either the data or an error text from one server call.
 */
package app.net;

/**
 * Hears the outcome of a server call.
 */
public interface ResultCallback<T> {

    void onSuccess(T data);

    void onError(String errorMsg);
}

/*
 * Single-method listener that receives a message string; it has the same shape as MessageCallback.
 */
package app.home.recommend.callback;

public interface MessageListener {
    void onMessage(String message);
}

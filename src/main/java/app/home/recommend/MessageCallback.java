/*
 * Single-method callback that receives a message string.
 */
package app.home.recommend;

public interface MessageCallback {
    void onMessage(String message);
}

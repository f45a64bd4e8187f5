package app.common;

/**
 * Switches of the app's screens.
 */
public class AppConfig {
    /**
     * Single-chat details show the entry that adds people to the chat.
     */
    public static boolean showUserLayout = true;
}

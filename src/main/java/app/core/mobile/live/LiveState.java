/*
 * A global flag that VoiceLiveManager sets on start and clears on finish or cancel.
 */
package app.core.mobile.live;

/**
 * Whether a live of the app is on.
 */
public class LiveState {
    public static boolean living;

    public static boolean isLiving() {
        return living;
    }
}

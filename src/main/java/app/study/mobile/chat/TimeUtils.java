/*
 * Formats millisecond durations as decimal seconds text.
 */
package app.study.mobile.chat;

/**
 * Times as chat messages carry them.
 */
public class TimeUtils {

    /**
     * Milliseconds as seconds text: 12500 gives "12.5".
     */
    public static String toSecondsText(long ms) {
        // Whole seconds keep a ".0": 3000 gives "3.0".
        return String.valueOf(ms / 1000f);
    }
}

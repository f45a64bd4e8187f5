/*
 * Process-wide record of the last popup registered, used to close the previous popup when a new
 * one arrives.
 */
package d.g.e.z;

import android.widget.PopupWindow;

/**
 * Keeps one popup of the app showing at a time: a new one closes the one before.
 */
public class PopupWindowManager {
    private static final PopupWindowManager INSTANCE = new PopupWindowManager();

    private PopupWindow current;

    public static PopupWindowManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(PopupWindow popupWindow) {
        // Adding the same window again keeps it open; a previous window that is already hidden is
        // simply replaced.
        if (current != null && current != popupWindow && current.isShowing()) {
            current.dismiss();
        }
        current = popupWindow;
    }
}

/*
 * Toggles the light-status-bar flag on the window's decor view and leaves the other system UI
 * flags unchanged. All three setters reach the same flag and return this for chaining.
 */
package core.app.ui.base.statusbar;

import android.app.Activity;
import android.view.View;

/**
 * Sets the tint of the status bar's icons: dark icons for a light bar, or light ones.
 */
public class StatusBarHelper {
    private final Activity activity;

    private StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarHelper with(Activity activity) {
        return new StatusBarHelper(activity);
    }

    public StatusBarHelper setDarkMode(boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // true sets the flag, which asks for dark icons, and false clears it; the flag has effect
        // from API 23 on.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return this;
    }

    public StatusBarHelper setLightStatusBar(boolean light) {
        return setDarkMode(light);
    }

    public StatusBarHelper setDarkFont(boolean dark) {
        return setDarkMode(dark);
    }
}

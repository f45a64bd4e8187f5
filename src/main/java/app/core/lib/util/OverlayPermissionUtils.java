/*
 * Reports the draw-over-other-apps permission and opens a settings page scoped to this app.
 */
package app.core.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the app may draw over other apps, and the settings screen that grants it.
 */
public class OverlayPermissionUtils {

    public static boolean canDrawOverlays(Context context) {
        // Before Android 6.0 the permission is granted at install, so this is true without asking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void openPermissionSettings(Activity activity, String action) {
        // The package URI points the given action at this app's entry.
        activity.startActivity(new Intent(action, Uri.parse("package:" + activity.getPackageName())));
    }
}

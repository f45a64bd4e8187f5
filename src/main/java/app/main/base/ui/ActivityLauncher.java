/*
 * Builds an explicit intent for the screen, copies every entry of args into its extras, and starts
 * it for a result.
 */
package app.main.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts screens with their arguments as extras.
 */
public class ActivityLauncher {

    public static void startForResult(Activity activity, Class<?> screen, Bundle args, int requestCode) {
        Intent intent = new Intent(activity, screen);
        intent.putExtras(args);
        activity.startActivityForResult(intent, requestCode);
    }
}

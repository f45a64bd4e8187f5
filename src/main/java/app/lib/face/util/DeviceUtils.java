/*
 * Reports whether Android marks the device as low-RAM; the answer is false when no context or
 * ActivityManager is available.
 */
package app.lib.face.util;

import android.app.ActivityManager;
import android.content.Context;

import d.g.q.c.AppContext;

/**
 * Facts about the device.
 */
public class DeviceUtils {

    public static boolean isLowEndDevice() {
        Context context = AppContext.getInstance().getContext();
        ActivityManager manager = context == null ? null
                : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isLowRamDevice();
    }
}

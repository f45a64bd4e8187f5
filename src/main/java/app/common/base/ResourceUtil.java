/*
 * Resolves an animation resource by name in the context's package, and an unknown name gives 0.
 */
package app.common.base;

import android.content.Context;

/**
 * Looks resources of the app up by name.
 */
public class ResourceUtil {

    public static int getAnimId(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }
}

/*
 * Rewrites an intent whose component class is a Fragment subclass so that it opens
 * FragmentContainerActivity, with the class name in EXTRA_FRAGMENT. All other intents are started
 * unchanged, and every intent is started with startActivityForResult.
 */
package d.g.t.n;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Starts a page: an intent whose component is an activity starts it; one whose component is a
 * fragment starts it in FragmentContainerActivity.
 */
public class PageLauncher {

    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        // An intent without an explicit component, such as one with only an action, leaves page
        // null and is started as it is.
        String page = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        try {
            if (page != null && Fragment.class.isAssignableFrom(Class.forName(page))) {
                // Works on a copy, so the caller's intent keeps its component. The copy keeps the
                // extras, which become the fragment's arguments.
                intent = new Intent(intent).setClass(activity, FragmentContainerActivity.class)
                        .putExtra(FragmentContainerActivity.EXTRA_FRAGMENT, page);
            }
        } catch (ClassNotFoundException e) {
            // not one of the app's classes: started as it is
        }
        activity.startActivityForResult(intent, requestCode);
    }
}

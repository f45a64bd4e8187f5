/*
 * Returns the view with the given id found under the parent, or null when none has it.
 */
package app.mobile.common.view;

import android.view.View;

/**
 * Looks a view up under another.
 */
public class ViewFinder {

    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }
}

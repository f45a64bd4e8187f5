/*
 * Shows a dialog with a single item, the root folder, and reports the choice through
 * OnPickListener.
 */
package app.client.mobile.resource;

import android.app.Activity;
import android.app.AlertDialog;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.Resource;

/**
 * Asks the user for the folder of their library to put a resource in.
 */
public class ResourcePicker {

    public interface OnPickListener {
        void onPicked(Resource folder);
    }

    /**
     * The library here has its root folder only.
     */
    public static void pick(Activity activity, final OnPickListener listener) {
        // Choosing that item hands the listener a new Resource built with its default constructor.
        // Closing the dialog without a choice never calls the listener.
        new AlertDialog.Builder(activity)
                .setItems(new String[]{activity.getString(R.string.comment_root_folder)},
                        (dialog, which) -> listener.onPicked(new Resource()))
                .show();
    }
}

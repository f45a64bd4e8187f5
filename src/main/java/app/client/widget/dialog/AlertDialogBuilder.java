/*
 * Subclasses the platform's AlertDialog.Builder without adding anything, so it builds with the
 * context's default dialog theme.
 */
package app.client.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's alert dialog builder.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }
}

/*
 * An AlertDialog whose title, message and two buttons are set from string resources through
 * methods that return the dialog, so a chain of calls can end with show().
 */
package core.app.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A question with a positive and a negative button, set up by chained calls.
 */
public class ConfirmDialog extends AlertDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog title(int resId) {
        setTitle(resId);
        return this;
    }

    public ConfirmDialog message(int resId) {
        // The message and button labels are resolved to text through the dialog's own context
        // before being set.
        setMessage(getContext().getString(resId));
        return this;
    }

    public ConfirmDialog positiveButton(int resId, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, getContext().getString(resId), listener);
        return this;
    }

    public ConfirmDialog negativeButton(int resId, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, getContext().getString(resId), listener);
        return this;
    }
}

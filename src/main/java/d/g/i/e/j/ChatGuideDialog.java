/*
 * AlertDialog that holds an anchor view and an OnActionListener with separate left and right
 * callbacks; both stay null until they are set.
 */
package d.g.i.e.j;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * A dialog of a chat that guides the user, pointing at a view, with two actions.
 */
public class ChatGuideDialog extends AlertDialog {
    private View anchorView;
    private OnActionListener listener;

    public ChatGuideDialog(Activity activity) {
        super(activity);
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public interface OnActionListener {
        void onLeftClick();

        void onRightClick();
    }
}

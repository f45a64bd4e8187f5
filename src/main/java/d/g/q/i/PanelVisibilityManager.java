/*
 * Watches the window's decor view on every global layout and measures how much of the view lies
 * below its visible display frame. From that it decides whether the soft keyboard is covering the
 * view, and it calls the listener only when that state flips.
 */
package d.g.q.i;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells a listener when the soft keyboard of an activity shows or hides, from the height its
 * window's visible frame loses.
 */
public class PanelVisibilityManager {

    public static void addListener(final Activity activity, final OnVisibilityChangedListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts as false, so layouts with no keyboard never fire. Each addListener call keeps
            // its own state.
            private boolean visible;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                root.getWindowVisibleDisplayFrame(frame);
                // The part of the decor view below the visible frame. It counts as a keyboard only
                // when it is taller than a quarter of the view. Example: a 2000px view needs more
                // than 500px, so small insets don't count.
                int keyboardHeight = root.getHeight() - frame.bottom;
                boolean nowVisible = keyboardHeight > root.getHeight() / 4;
                if (nowVisible != visible) {
                    visible = nowVisible;
                    // The height is reported as 0 on hide, and the listener's boolean result is
                    // ignored.
                    listener.onVisibilityChanged(activity, visible, nowVisible ? keyboardHeight : 0);
                }
            }
        });
    }

    public interface OnVisibilityChangedListener {
        boolean onVisibilityChanged(Activity activity, boolean visible, int keyboardHeight);
    }
}

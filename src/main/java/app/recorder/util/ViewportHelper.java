package app.recorder.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Follows the visible frame of an activity's window (it shrinks under the soft keyboard) and
 * tells the listener when its height or its top changes.
 */
public class ViewportHelper {

    public static void register(Activity activity, final ViewportListener listener) {
        final View decor = activity.getWindow().getDecorView();
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int height = -1;
            private int top = -1;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                decor.getWindowVisibleDisplayFrame(frame);
                if (frame.height() != height) {
                    height = frame.height();
                    listener.onOverallHeightChanged(height);
                }
                if (frame.top != top) {
                    top = frame.top;
                    listener.onTopChanged(top);
                }
            }
        });
    }

    public interface ViewportListener {
        void onOverallHeightChanged(int overallHeight);

        void onTopChanged(int top);
    }
}

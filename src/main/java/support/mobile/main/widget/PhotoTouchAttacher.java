/*
 * Holds only a callback type for single taps, reported with view-relative coordinates.
 */
package support.mobile.main.widget;

import android.view.View;

/**
 * Taps on a photo (see com.elnoren.mobile.widget.PhotoView).
 */
public class PhotoTouchAttacher {

    public interface OnTapListener {
        /**
         * A single tap at x, y in the view.
         */
        void onTap(View view, float x, float y);
    }
}

/*
 * Animates a view's layout height between two values fixed at construction, writing each frame's
 * interpolated height into its layout params and asking for a new layout.
 */
package support.mobile.main.bestlib;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a view from its height to the given one, or, when it has that height already, shrinks it
 * back to its minimum height.
 */
public class HeightToggleAnimation extends Animation {
    private final View target;
    private final int from;
    private final int to;

    public HeightToggleAnimation(View target, int duration, int height) {
        this.target = target;
        from = target.getLayoutParams().height;
        // For example, a current height of 200 asked for 200 animates down to getMinimumHeight(),
        // while a current height of 50 asked for 200 animates up to 200.
        to = from == height ? target.getMinimumHeight() : height;
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        target.getLayoutParams().height = from + (int) ((to - from) * interpolatedTime);
        target.requestLayout();
    }
}

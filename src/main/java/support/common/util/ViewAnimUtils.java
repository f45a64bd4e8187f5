/*
 * Plays an animation loaded from a resource and changes the view's visibility. Show makes the view
 * VISIBLE before starting the animation, and hide starts the animation and then sets GONE at once.
 */
package support.common.util;

import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Shows or hides a view with an animation.
 */
public class ViewAnimUtils {

    public static void hideWithAnim(View view, int animRes) {
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animRes));
        view.setVisibility(View.GONE);
    }

    public static void showWithAnim(View view, int animRes) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animRes));
    }
}

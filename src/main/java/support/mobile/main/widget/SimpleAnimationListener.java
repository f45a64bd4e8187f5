/*
 * Subclasses override just the animation callbacks they need, because all three here are empty.
 */
package support.mobile.main.widget;

import android.view.animation.Animation;

/**
 * An AnimationListener that does nothing; override what is needed.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

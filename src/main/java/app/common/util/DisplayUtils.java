/*
 * Scales by the display's metrics; sp also follows the user's font size setting.
 */
package app.common.util;

import android.content.Context;

import lib.util.DensityUtils;

/**
 * Converts dp and sp to pixels.
 */
public class DisplayUtils extends DensityUtils {

    public static float dip2px(Context context, float dp) {
        // E.g. 16 dp at density 2.0 gives 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float spToPx(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }
}

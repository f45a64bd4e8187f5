/*
 * Narrows a TabLayout's tab views by reaching its private tab strip through reflection. Each tab
 * then gets an equal share of the width and dp-based side margins.
 */
package app.attendance.punch;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

public class TabPaddingHelper {

   /**
    * Reads slidingTabIndicator (design 28's tab strip) by reflection on the runtime class. If
    * the field is missing, the error is printed and the tabs stay unchanged.
    */
   public static void setTabIndicatorPadding(TabLayout tabs, int startPadding, int endPadding) {
       Class<?> tabLayoutClass = tabs.getClass();
       Field tabStrip = null;

       try {
           tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
           tabStrip.setAccessible(true);

           // The strip is cast to LinearLayout, and any other type throws ClassCastException,
           // which the catch prints.
           LinearLayout llTab = (LinearLayout) tabStrip.get(tabs);
           if (llTab != null) {
               // Converts dp to pixels with the system display metrics: 16 dp at density 2.0
               // becomes 32 px, and the cast truncates any fraction.
               int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, startPadding, Resources.getSystem().getDisplayMetrics());
               int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, endPadding, Resources.getSystem().getDisplayMetrics());
               for (int i = 0; i < llTab.getChildCount(); i++) {
                   View child = llTab.getChildAt(i);
                   child.setPadding(0, 0, 0, 0);
                   // Width 0 with weight 1 splits the strip evenly among all tabs and replaces
                   // their existing layout params. With padding cleared, the margins are the only
                   // gap between tabs.
                   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                           ViewGroup.LayoutParams.MATCH_PARENT, 1);
                   params.leftMargin = left;
                   params.rightMargin = right;
                   child.setLayoutParams(params);
                   child.invalidate();
               }
           }
       } catch (Exception e) {
           e.printStackTrace();
       }

   }
}

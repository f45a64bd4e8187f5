/*
 * Checks that setTabIndicatorPadding makes every tab view in the TabLayout's strip share the width
 * equally and take its margins in dp converted to pixels.
 */
package app.attendance.punch;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elnoren.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TabPaddingHelperTest {

    @Test
    public void tabsGetEqualWidthsAndDpMargins() {
        // A themed context lets TabLayout resolve the attributes it needs from AppTheme.
        TabLayout tabs = new TabLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        tabs.addTab(tabs.newTab().setText("上班"));
        tabs.addTab(tabs.newTab().setText("下班"));

        TabPaddingHelper.setTabIndicatorPadding(tabs, 8, 12);

        float density = Resources.getSystem().getDisplayMetrics().density;
        // The first child of a TabLayout is the strip that holds one view per tab.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) strip.getChildAt(i).getLayoutParams();
            assertEquals(0, params.width);
            assertEquals(1f, params.weight, 0f);
            // The cast truncates, so at density 1.5, 8 dp gives 12 px and 12 dp gives 18 px.
            assertEquals((int) (8 * density), params.leftMargin);
            assertEquals((int) (12 * density), params.rightMargin);
        }
        assertEquals(2, strip.getChildCount());
    }
}

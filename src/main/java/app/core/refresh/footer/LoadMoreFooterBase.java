/*
 * A FrameLayout base for list footers; subclasses decide how the loading text is shown.
 */
package app.core.refresh.footer;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The row under a list that shows while the next page loads.
 */
public abstract class LoadMoreFooterBase extends FrameLayout {

    public LoadMoreFooterBase(Context context) {
        super(context);
    }

    public abstract void setLoadingText(String text);

    public void setFooterHeight(int height) {
        // This is only a minimum, so content taller than it still fits.
        setMinimumHeight(height);
    }
}

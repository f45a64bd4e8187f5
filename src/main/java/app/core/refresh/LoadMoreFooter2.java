/*
 * A concrete footer: one centred grey text view, whose text setLoadingText sets.
 */
package app.core.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.TextView;

import app.core.refresh.footer.LoadMoreFooterBase;

/**
 * A footer of one line of text, for the given list.
 */
public class LoadMoreFooter2 extends LoadMoreFooterBase {
    private final TextView text;

    /**
     * The list argument is not kept.
     */
    public LoadMoreFooter2(Context context, RecyclerView list) {
        super(context);
        text = new TextView(context);
        // Opaque grey, as an ARGB int.
        text.setTextColor(0xFF999999);
        // Wrap-content with centre gravity keeps the text in the middle of the footer.
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void setLoadingText(String loadingText) {
        text.setText(loadingText);
    }
}

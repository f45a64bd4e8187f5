/*
 * Shows a modal spinner with the loading text next to it. Because back cannot close it, the code
 * that showed it must dismiss it when the request ends.
 */
package app.note.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chaoxingcore.recordereditor.R;

/**
 * A spinner with "loading" while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // The back key and outside taps do not close the dialog, so only dismiss() ends it.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        // The padding is in raw pixels, not dp. The layout's default horizontal orientation places
        // the text beside the spinner.
        layout.setPadding(48, 32, 48, 32);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.loading);
        text.setPadding(32, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
    }
}

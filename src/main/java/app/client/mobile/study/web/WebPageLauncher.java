/*
 * Starts WebAppCommonViewer with a WebViewerParams that holds the page title and URL, passed under
 * WebAppViewerFragment.ARGS_PARAMS.
 */
package app.client.mobile.study.web;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

/**
 * Opens a web page in the app.
 */
public class WebPageLauncher {

    public static void open(Context context, String title, String url) {
        WebViewerParams params = new WebViewerParams();
        params.setTitle(title);
        params.setUrl(url);
        Intent intent = new Intent(context, WebAppCommonViewer.class);
        // The params travel as an intent extra, so WebViewerParams must be Parcelable or
        // Serializable for this call to compile.
        intent.putExtra(WebAppViewerFragment.ARGS_PARAMS, params);
        context.startActivity(intent);
    }
}

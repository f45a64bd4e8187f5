/*
 * Singleton that opens a link in the app's web viewer. It packs the URL, the title and the
 * client-tool setting into WebViewerParams.
 */
package d.g.i.e;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;

/**
 * Opens shared links.
 */
public class ShareManager {
    private static final ShareManager INSTANCE = new ShareManager();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the page under its title in the web viewer.
     *
     * @param useClientTool how the page uses the client's tools
     */
    public void openUrl(Context context, String title, int useClientTool, String url) {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        params.setTitle(title);
        params.setUseClientTool(useClientTool);
        // The params are passed under the extra key "webViewerParams".
        context.startActivity(new Intent(context, WebAppCommonViewer.class).putExtra("webViewerParams", params));
    }
}

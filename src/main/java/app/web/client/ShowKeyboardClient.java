/*
 * Shows the soft keyboard for the web view on request, ignoring the payload and skipping a
 * finished activity. The web view is made focusable first, and SHOW_IMPLICIT marks the request as
 * not explicitly made by the user.
 */
package app.web.client;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fanzhou.ui.WebClient;

import app.base.util.ActivityUtils;
import app.core.mobile.web.JsProtocol;

@JsProtocol(name = "CLIENT_SHOW_KEYBOARD")
public class ShowKeyboardClient extends JsProtocalExecutor {

    public ShowKeyboardClient(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String jsonData) {
        // 弹出键盘
        if (!ActivityUtils.isFinished(getActivity())) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            View webView = webClient.getWebView();
            webView.setFocusable(true);
            imm.showSoftInput(webView, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}

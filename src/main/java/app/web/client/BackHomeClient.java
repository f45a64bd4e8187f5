/*
 * Leaves the current web page. If the activity was launched as a new web page, it finishes with
 * RESULT_OK and its protocol name; otherwise the WebClient goes back home. Because
 * onActivityResult calls goBack when canHandle accepts the returned name, one back-home request
 * can close each stacked page in turn.
 */
package app.web.client;

import android.app.Activity;
import android.content.Intent;

import com.fanzhou.ui.WebClient;

import app.core.mobile.web.JsProtocol;

@JsProtocol(name = "CLIENT_BACK_HOME")
public class BackHomeClient extends JsProtocalExecutor {

    public BackHomeClient(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String protoName = data.getStringExtra("protocalName");
            if (canHandle(protoName)) {
                goBack();
            }
        }
    }

    @Override
    public void handle(String jsonData) {
        goBack();
    }

    public void goBack() {
        Intent intent = getActivity().getIntent();
        // A missing launch intent counts as not being a new page, so the request falls back to
        // webClient.backHome.
        boolean isNewWebPage = intent != null ? intent.getBooleanExtra("isNewWebPage", false) : false;
        if (isNewWebPage) {// 关闭Webbiew页
            Intent mIntent = new Intent();
            mIntent.putExtra("protocalName", getProtocolName());
            getActivity().setResult(Activity.RESULT_OK, mIntent);
            getActivity().finish();
        } else {
            webClient.backHome();
        }
    }
}

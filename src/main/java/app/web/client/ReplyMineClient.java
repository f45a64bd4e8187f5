/*
 * Opens the screen of replies to and by the user when the page asks. The JSON payload is ignored,
 * and the activity starts from the host with its top bar shown.
 */
package app.web.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.group.ui.ReplyMeAndMyReplyActivity;
import com.fanzhou.ui.WebClient;

import app.core.mobile.web.JsProtocol;

@JsProtocol(name = "CLIENT_REPLY_MINE")
public class ReplyMineClient extends JsProtocalExecutor {

    public ReplyMineClient(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String jsonData) {
        openReplyMine();
    }


    private void openReplyMine() {
        // 学习圈回复我的
        Intent replyMine = new Intent(hostActivity, ReplyMeAndMyReplyActivity.class);
        replyMine.putExtra("isShowTopBar", true);
        hostActivity.startActivity(replyMine);
    }
}

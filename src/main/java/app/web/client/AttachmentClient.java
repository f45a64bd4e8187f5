/*
 * Opens an attachment described by web-page JSON: handle passes the raw string to openAttachment,
 * which parses it into an Attachment and hands it to AttachmentViewer on the host activity.
 */
package app.web.client;

import android.app.Activity;

import com.elnoren.mobile.attachment.Attachment;
import com.fanzhou.ui.WebClient;

import app.base.util.StringUtils;
import app.core.lib.json.FaceCollectResultJson;
import app.core.mobile.attachment.AttachmentViewer;
import app.core.mobile.web.JsProtocol;

@JsProtocol(name = "CLIENT_OPEN_ATTACHMENT")
public class AttachmentClient extends JsProtocalExecutor {


    public AttachmentClient(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String jsonData) {
        openAttachment(jsonData);
    }

    private void openAttachment(String attachmentString) {
        // Empty input is ignored, and a parse that yields null opens nothing.
        if (StringUtils.isEmpty(attachmentString))
            return;
        Attachment attachment = FaceCollectResultJson.fromJson(attachmentString, Attachment.class);
        if (attachment != null) {
            AttachmentViewer.open(hostActivity, attachment);
        }

    }
}

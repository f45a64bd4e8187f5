/*
 * Callbacks from the editor page to the screen that hosts it. Nearly all report an event, such as
 * the page becoming ready, a size or focus change, or a tap on an image, link, button or embedded
 * item. getLiveStatus and getScrollOffset are queries whose return value the screen supplies. The
 * screen implements every method, and nothing here fixes an order of calls.
 */
package editor.bridge;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.live.LiveStatus;

import java.util.List;

/**
 * What the editor page reports through EditorBridge to the screen that shows it.
 */
public interface EditorListener {
    void onDomReady();

    void onWindowHeightChanged(int windowHeight);

    void onCursorScroll(int caretY, int height);

    void onContentExistChanged(boolean exist);

    LiveStatus getLiveStatus(Attachment attachment);

    void onVoiceListChanged();

    void onConnectUrl(String url, String title);

    void onIframeRemoved(String id);

    void onImageClick(List<String> images, int index);

    void onReplyImageClick(List<String> images, int index);

    void onCoursePptData(String data);

    void onButtonClick(String url, String title);

    void openReply(String url, String imgId, String title);

    void onRichPaste();

    void focusPosition(String focusHeight);

    int getScrollOffset();

    void onMarkAdd(String cid);

    void showHint(String hint);

    void onIframeForward(Attachment attachment, int type);

    void onVoiceTitleChanged(Attachment attachment, String title);

    void reuploadFile(Attachment attachment);

    void onContentHeightChanged(int height);

    void onTitleFocusChanged(boolean focused);

    void scrollToMarkTime(int position);
}

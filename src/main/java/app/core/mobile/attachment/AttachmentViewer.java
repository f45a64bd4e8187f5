/*
 * Hands the attachment to whatever opener ServiceLocator supplies, passing the activity to launch
 * from.
 */
package app.core.mobile.attachment;

import android.app.Activity;

import com.elnoren.mobile.attachment.Attachment;

import core.app.main.service.ServiceLocator;

/**
 * Opens an attachment with the app's attachment opener.
 */
public class AttachmentViewer {

    public static void open(Activity activity, Attachment attachment) {
        ServiceLocator.getAttachmentOpener().openAttachment(activity, attachment);
    }
}

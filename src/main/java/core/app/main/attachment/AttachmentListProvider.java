/*
 * Callback through which the attachment opener can ask for the attachments that surround the
 * opened one.
 */
package core.app.main.attachment;

import com.elnoren.mobile.attachment.Attachment;

import java.util.List;

/**
 * Gives the attachments an opened attachment belongs with (the voices of a note).
 */
public interface AttachmentListProvider {
    List<Attachment> getAttachments();
}

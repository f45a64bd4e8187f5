/*
 * Event object that carries the context and the new EditingItemStatus in public fields set once by
 * the constructor.
 */
package core.app.editor.event;

import android.content.Context;

import com.elnoren.libhtmleditor.bean.EditingItemStatus;

/**
 * Posted when the formats at the editor's caret change.
 */
public class EditingStatusEvent {
    public Context context;
    public EditingItemStatus status;

    public EditingStatusEvent(Context context, EditingItemStatus status) {
        this.context = context;
        this.status = status;
    }
}

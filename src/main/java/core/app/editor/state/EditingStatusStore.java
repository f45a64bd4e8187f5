/*
 * Process-wide holder for the latest editing status: getInstance creates one shared store on first
 * use, and save replaces whatever status it held.
 */
package core.app.editor.state;

import android.content.Context;

import com.elnoren.libhtmleditor.bean.EditingItemStatus;

/**
 * Keeps the latest formats at the editor's caret.
 */
public class EditingStatusStore {
    private static EditingStatusStore instance;
    public EditingItemStatus status;

    /**
     * Synchronized so that two threads arriving at the same time still get the same store.
     */
    public static synchronized EditingStatusStore getInstance(Context context) {
        if (instance == null) {
            instance = new EditingStatusStore();
        }
        return instance;
    }

    /**
     * Only the latest status is kept, and readers use the public status field, which is null until
     * the first save.
     */
    public void save(EditingItemStatus status) {
        this.status = status;
    }
}

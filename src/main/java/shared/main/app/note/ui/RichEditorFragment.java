package shared.main.app.note.ui;

import com.elnoren.mobile.note.Note;

import shared.main.app.cache.CacheManager;

/**
 * The note editor for a note handed over under "noteData" (null for a new note).
 */
public class RichEditorFragment extends NoteFragment {

    @Override
    protected Note loadNote() {
        return (Note) CacheManager.getInstance().get("noteData");
    }
}

package shared.main.app.note.ui;

/**
 * The note editor for a note written with the rich editor, handed over under "noteData" (null for
 * a new note).
 */
public class RichEditorFragment extends NoteFragment {
}

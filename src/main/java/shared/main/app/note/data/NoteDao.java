/*
 * Reads notes from the device database. Each getInstance call builds a new NoteDao around a new
 * NoteDatabase, and getNoteById passes findNote the id together with a new, empty Note.
 */
package shared.main.app.note.data;

import android.content.Context;

import com.elnoren.mobile.note.Note;

import app.note.db.NoteDatabase;

/**
 * The notes stored on the device.
 */
public class NoteDao {
    private final NoteDatabase database;

    private NoteDao(Context context) {
        database = new NoteDatabase(context);
    }

    public static NoteDao getInstance(Context context) {
        return new NoteDao(context);
    }

    public Note getNoteById(String noteId) {
        return database.findNote(noteId, new Note());
    }
}

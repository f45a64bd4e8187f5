/*
 * One process-wide instance holds a map from note id to Note. getNote reads it under the instance
 * lock and returns null for an id with no entry.
 */
package shared.main.app.note.data;

import android.content.Context;

import com.elnoren.mobile.note.Note;

import java.util.HashMap;
import java.util.Map;

/**
 * Notes held in memory that are not stored on the device, by id.
 */
public class NoteCache {
    private static final NoteCache INSTANCE = new NoteCache();
    private final Map<String, Note> notes = new HashMap<>();

    public static NoteCache getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized Note getNote(String noteId) {
        return notes.get(noteId);
    }
}

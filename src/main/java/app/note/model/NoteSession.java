package app.note.model;

import com.chaoxingcore.recordereditor.entity.NoteInfo;

/**
 * What the editor knows of the note it edits: the stored note (null for a new one) and where it
 * is written.
 */
public class NoteSession {
    private final NoteInfo noteInfo;
    private final String gps;
    private final String geographyId;

    public NoteSession(NoteInfo noteInfo, String gps, String geographyId) {
        this.noteInfo = noteInfo;
        this.gps = gps;
        this.geographyId = geographyId;
    }

    public NoteInfo getNoteInfo() {
        return noteInfo;
    }

    public String getGps() {
        return gps;
    }

    public String getGeographyId() {
        return geographyId;
    }
}

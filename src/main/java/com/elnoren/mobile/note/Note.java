/*
 * Extends the imported editor entity NoteInfo, not the NoteInfo of this package, and adds
 * editorId.
 */
package com.elnoren.mobile.note;

import com.chaoxingcore.recordereditor.entity.NoteInfo;

/**
 * A note of the app. One written with the rich editor carries the id of its editor data.
 */
public class Note extends NoteInfo {
    private String editorId;

    public String getEditorId() {
        return editorId;
    }

    public void setEditorId(String editorId) {
        this.editorId = editorId;
    }
}

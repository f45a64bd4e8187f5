/*
 * A Serializable bean for one note item that holds its resource id, its file name and its kind.
 */
package com.chaoxingcore.recordereditor.entity;

import java.io.Serializable;

/**
 * One item of a note: a recording, an image, a video, a document, a folder or another file.
 */
public class VoiceNoteItem implements Serializable {

    /**
     * PreviewItem.translateTypes picks these by ordinal, so reordering or inserting constants
     * changes what the page's codes mean.
     */
    public enum Type {
        VOICE, IMAGE, VIDEO, DOCUMENT, FOLDER, OTHER
    }

    /**
     * No serialVersionUID is declared, so changing the fields changes the computed one, and items
     * serialized before the change no longer read back.
     */
    private String resId;
    private String fileName;
    private Type fileType;

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Type getFileType() {
        return fileType;
    }

    public void setFileType(Type fileType) {
        this.fileType = fileType;
    }
}

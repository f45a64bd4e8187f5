/*
 * Not the base of Note, which extends the editor library's NoteInfo. Only notebookName has a
 * setter, so it is the one value callers can change after the object is filled.
 */
package com.elnoren.mobile.note;

/**
 * A note as the recommend feed describes it.
 */
public class NoteInfo {
    private String cid;
    private String title;
    /**
     * Two creator ids kept side by side as strings; nothing here relates one to the other.
     */
    private String createrPuid;
    private String createrId;
    private String notebookCid;
    private String notebookName;

    public String getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    public String getCreaterPuid() {
        return createrPuid;
    }

    public String getCreaterId() {
        return createrId;
    }

    public String getNotebookCid() {
        return notebookCid;
    }

    public String getNotebookName() {
        return notebookName;
    }

    public void setNotebookName(String notebookName) {
        this.notebookName = notebookName;
    }
}

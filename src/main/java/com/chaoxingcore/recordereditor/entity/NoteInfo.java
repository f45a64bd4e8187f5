/*
 * A plain bean of a stored note with getters and setters. UploadService turns it to JSON through
 * fastjson and sends every non-null property as a form field, so the getter names, such as noteId,
 * abstractText and statu, become the upload's keys. Renaming a getter therefore renames a field on
 * the wire.
 */
package com.chaoxingcore.recordereditor.entity;

/**
 * A note of the recorder editor, as it is stored on the device and uploaded.
 */
public class NoteInfo {
    private String noteId;
    private String title;
    /**
     * Because it is an int, it defaults to 0 and, unlike the String fields, is never null, so it
     * is always part of the upload form.
     */
    private int noteType;
    private String abstractText;
    private String objectvalue;
    private String userId;
    private String username;
    /**
     * Like noteType, this int is 0 unless set and is always sent, never dropped as null.
     */
    private int statu;
    private String content;
    /**
     * Any String field left null here, such as gps or geographyid, is left out of the upload form
     * rather than sent empty.
     */
    private String gps;
    private String geographyid;
    private String createTime;

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNoteType() {
        return noteType;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    public String getAbstractText() {
        return abstractText;
    }

    public void setAbstractText(String abstractText) {
        this.abstractText = abstractText;
    }

    public String getObjectvalue() {
        return objectvalue;
    }

    public void setObjectvalue(String objectvalue) {
        this.objectvalue = objectvalue;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getStatu() {
        return statu;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    /**
     * JSON: the html under "content", with the flags isvideo, isfile, islink, ispic, isaudio,
     * isnote and isplaintext.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public String getGeographyid() {
        return geographyid;
    }

    public void setGeographyid(String geographyid) {
        this.geographyid = geographyid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}

/*
 * Read-only holder for the state of the lesson in a course chat: every field is private and has
 * only a getter, so nothing in this type changes a value once it is filled.
 */
package com.elnoren.fanya.common.model;

/**
 * The lesson going on in a course chat: whether it began, its teacher (uid, the teacher's puid),
 * its ids, whether students follow it in the chat (sxs 0) or on their own slides, and the file it
 * projects.
 */
public class OpenClassInfo {
    private int isbegins;
    private String uid;
    private int bsid;
    private int sxs;
    private int sffxs;
    private String clazzid;
    private int id;
    private String liveData;
    private int synLive;
    private String filepath;
    private String filetype;
    private int sfdp;

    public int getIsbegins() {
        return isbegins;
    }

    /**
     * Holds the teacher's puid, not a class or lesson id.
     */
    public String getUid() {
        return uid;
    }

    public int getBsid() {
        return bsid;
    }

    /**
     * An int flag rather than a boolean; 0 means students follow the lesson in the chat.
     */
    public int getSxs() {
        return sxs;
    }

    public int getSffxs() {
        return sffxs;
    }

    public String getClazzid() {
        return clazzid;
    }

    public int getId() {
        return id;
    }

    public String getLiveData() {
        return liveData;
    }

    public int getSynLive() {
        return synLive;
    }

    /**
     * Together with filetype and sfdp, this carries the same projected-file fields that
     * CourseProjectorScreenInfo holds.
     */
    public String getFilepath() {
        return filepath;
    }

    public String getFiletype() {
        return filetype;
    }

    public int getSfdp() {
        return sfdp;
    }
}

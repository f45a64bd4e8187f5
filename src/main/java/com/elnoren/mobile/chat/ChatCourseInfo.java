/*
 * Describes a course chat's course; most fields are private and reached through getters, while
 * classid and courseid are also public. Parcelling does not write field by field: the whole object
 * becomes one JSON string, and CREATOR is a JsonCreator built for this class, so a Parcel holds
 * exactly that one string. Because of that, any field added to the class travels through a Parcel
 * without changes here.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

import app.base.json.JsonCreator;
import app.base.json.JsonProvider;

/**
 * The course of a course chat: its class and course, name, teacher, picture, chat and discussion
 * group, class score, and whether the user teaches it. It parcels its JSON form.
 */
public class ChatCourseInfo implements Parcelable {
    public String classid;
    public String courseid;
    private String coursename;
    private String teacherfactor;
    private String imageurl;
    private String chatid;
    private String bbsid;
    private String classscore;
    private boolean isTeacher;

    public boolean isTeacher() {
        return isTeacher;
    }

    public void setIsTeacher(boolean isTeacher) {
        this.isTeacher = isTeacher;
    }

    public String getClassid() {
        return classid;
    }

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public String getTeacherfactor() {
        return teacherfactor;
    }

    public void setTeacherfactor(String teacherfactor) {
        this.teacherfactor = teacherfactor;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    public String getImageUrl() {
        return imageurl;
    }

    public String getChatid() {
        return chatid;
    }

    public String getBbsid() {
        return bbsid;
    }

    public String getClassscore() {
        return classscore;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson serialises every field of the object, private ones and isTeacher included, into the
        // single string that makes up the whole parcelled form.
        dest.writeString(JsonProvider.getGson().toJson(this));
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only a string and no file descriptors.
        return 0;
    }

    public static final Creator<ChatCourseInfo> CREATOR = new JsonCreator<>(ChatCourseInfo.class);
}

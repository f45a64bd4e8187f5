/*
 * Holds the projected file's path, type and two flags, and moves between components as a
 * Parcelable whose whole content is one JSON string made by the shared Gson instance.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.base.json.JsonCreator;
import app.base.json.JsonProvider;

/**
 * The file a teacher's lesson projects. It parcels its JSON form.
 */
public class CourseProjectorScreenInfo implements Parcelable {
    private String filepath;
    private String filetype;
    private int sfdp;
    private int sffxs;

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public void setSfdp(int sfdp) {
        this.sfdp = sfdp;
    }

    public void setSffxs(int sffxs) {
        this.sffxs = sffxs;
    }

    /**
     * Every field goes out in that one JSON string, so adding a field needs no change here, but
     * whatever reads the parcel must read exactly that single string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonProvider.getGson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Built from JsonCreator for this class, to pair with the single-string form that
     * writeToParcel writes.
     */
    public static final Creator<CourseProjectorScreenInfo> CREATOR = new JsonCreator<>(CourseProjectorScreenInfo.class);
}

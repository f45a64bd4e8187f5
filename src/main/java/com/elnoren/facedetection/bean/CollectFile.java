/*
 * A Parcelable result of one capture: the file's path and whether the live check passed. It is
 * written and read field by field in one fixed order, path then collectState, and the two methods
 * must keep matching.
 */
package com.elnoren.facedetection.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A collected picture or video: its path and collectState 1 when the live check passed, else 0.
 */
public class CollectFile implements Parcelable {
    private String path;
    /**
     * Defaults to 0, so a capture whose check was never recorded reads as not passed.
     */
    private int collectState;

    public CollectFile() {
    }

    protected CollectFile(Parcel in) {
        // Parcel.writeString keeps null, so a null path at writing comes back as null here.
        path = in.readString();
        collectState = in.readInt();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCollectState() {
        return collectState;
    }

    public void setCollectState(int collectState) {
        this.collectState = collectState;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(collectState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CollectFile> CREATOR = new Creator<CollectFile>() {
        @Override
        public CollectFile createFromParcel(Parcel in) {
            return new CollectFile(in);
        }

        @Override
        public CollectFile[] newArray(int size) {
            return new CollectFile[size];
        }
    };
}

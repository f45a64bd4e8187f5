/*
 * Holds a group's id and name, and can be passed on both as Serializable and as Parcelable.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A study group (circle).
 */
public class Group implements Serializable, Parcelable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            // Reads id, then name, in the same order writeToParcel writes them. Changing one order
            // without the other swaps the fields.
            Group group = new Group();
            group.id = in.readString();
            group.name = in.readString();
            return group;
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null values are written as well, and readString gives them back as null.
        dest.writeString(id);
        dest.writeString(name);
    }
}

/*
 * Carries a topic's id and uuid between screens as a Parcelable; only these two fields survive the
 * trip.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A topic (post) of a group, as the screens hand it to each other: its id and uuid.
 */
public class Topic implements Parcelable {
    private long id;
    private String uuid;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            // Reads the long id, then the uuid string, mirroring writeToParcel. Both orders must
            // change together, or the values come back wrong.
            Topic topic = new Topic();
            topic.id = in.readLong();
            topic.uuid = in.readString();
            return topic;
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id goes first as a long, so createFromParcel must read a long before the string.
        dest.writeLong(id);
        dest.writeString(uuid);
    }
}

/*
 * Holds one activity of a lesson as parsed JSON, and parcels itself by writing that same JSON,
 * nested topic included, as one string.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.base.json.JsonCreator;
import app.base.json.JsonProvider;

/**
 * One activity of a lesson: its slide picture, its type ("26" a picture, "5" a topic) and, for a
 * topic, the topic. It parcels its JSON form.
 */
public class LessonActive implements Parcelable {
    public String viewPicPath;
    public String active_type;
    public ActiveTopic otherinfo;

    public String getViewPicPath() {
        return viewPicPath;
    }

    public String getActive_type() {
        return active_type;
    }

    public ActiveTopic getOtherinfo() {
        return otherinfo;
    }

    /**
     * The nested ActiveTopic is serialized inside this one string, so it needs no Parcelable of
     * its own.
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
     * Paired with writeToParcel's single JSON string, so the two must keep the same form.
     */
    public static final Creator<LessonActive> CREATOR = new JsonCreator<>(LessonActive.class);
}

/*
 * Parcelable settings for one collection, which FaceCollector puts into the launch intent under
 * "collect_config". writeToParcel and the Parcel constructor must use the same field order,
 * collectType then openUpload; otherwise the two values come back swapped. A field added later has
 * to be written and read at the same position in both.
 */
package com.elnoren.facedetection.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a collection runs: collectType 0 collects a new face (the default), 1 compares with the
 * stored face, 2 checks liveness only, 3 collects and verifies. openUpload 1 lets type 1 confirm
 * the picture before its upload.
 */
public class CollectConfig implements Parcelable {
    private int collectType;
    private int openUpload;

    /**
     * Both fields default to 0: a new-face collection with no upload confirmation.
     */
    public CollectConfig() {
    }

    protected CollectConfig(Parcel in) {
        // The read order must match writeToParcel exactly.
        collectType = in.readInt();
        openUpload = in.readInt();
    }

    public int getCollectType() {
        return collectType;
    }

    public void setCollectType(int collectType) {
        this.collectType = collectType;
    }

    public int getOpenUpload() {
        return openUpload;
    }

    public void setOpenUpload(int openUpload) {
        this.openUpload = openUpload;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(collectType);
        dest.writeInt(openUpload);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public static final Creator<CollectConfig> CREATOR = new Creator<CollectConfig>() {
        @Override
        public CollectConfig createFromParcel(Parcel in) {
            return new CollectConfig(in);
        }

        @Override
        public CollectConfig[] newArray(int size) {
            return new CollectConfig[size];
        }
    };
}

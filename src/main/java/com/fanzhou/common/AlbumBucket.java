/*
 * Groups album items under a bucket id. The list starts empty, and callers fill it through
 * getImageList, which returns the field itself.
 */
package com.fanzhou.common;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the device's media (a MediaStore bucket) with its items.
 */
public class AlbumBucket {
    private final String bucketId;
    private final List<AlbumItem> imageList = new ArrayList<>();

    public AlbumBucket(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketId() {
        return bucketId;
    }

    public List<AlbumItem> getImageList() {
        return imageList;
    }
}

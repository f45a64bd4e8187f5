/*
 * Holds one ranking entry's fields, which are read-only except the like count goodSize; it alone
 * has a setter, so it can be changed after the entry is built. None of the fields has an
 * initialiser, so any that are never filled stay null, 0 or 0L.
 */
package com.elnoren.mobile.bestbeautiful;

/**
 * One image (or text) of the best-library ranking, as the server sends it. The image URL holds a
 * "{type}" placeholder for the size ("mid", or "" for the full image).
 */
public class BriraLinInfo {
    private String id;
    private String imageUrl;
    private String content;
    private int goodSize;
    private String userName;
    private String schoolName;
    private String orders;
    private String number;
    private long insertTime;
    private int isCheck;

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getContent() {
        return content;
    }

    public int getGoodSize() {
        return goodSize;
    }

    /**
     * This is the only setter in the class, so the like count is the one value that can be changed
     * in place after the entry is read.
     */
    public void setGoodSize(int goodSize) {
        this.goodSize = goodSize;
    }

    public String getUserName() {
        return userName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    /**
     * The place in the ranking.
     */
    public String getOrders() {
        return orders;
    }

    public String getNumber() {
        return number;
    }

    /**
     * When it was posted, in ms.
     */
    public long getInsertTime() {
        return insertTime;
    }

    /**
     * 1 when the image has been checked (and may be shared).
     */
    public int getIsCheck() {
        return isCheck;
    }
}

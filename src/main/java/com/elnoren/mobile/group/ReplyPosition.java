/*
 * Three values with getters only. Nothing in the class sets them, so each stays 0 until filled
 * from outside, for example by deserialisation.
 */
package com.elnoren.mobile.group;

/**
 * Where a reply sits in its topic: its index among the replies (record), the number of replies
 * (allCount) and the id of the reply it belongs under (root_id).
 */
public class ReplyPosition {
    private int record;
    private int allCount;
    private long root_id;

    public int getRecord() {
        return record;
    }

    public int getAllCount() {
        return allCount;
    }

    public long getRoot_id() {
        return root_id;
    }
}

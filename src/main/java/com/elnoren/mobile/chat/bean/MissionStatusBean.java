/*
 * Holds an immutable pair of counts, set once in the constructor and read through getters. Nothing
 * checks that the counts are non-negative or agree with each other.
 */
package com.elnoren.mobile.chat.bean;

/**
 * How many of the user's missions are under way and how many have ended.
 */
public class MissionStatusBean {
    private final int underWayCount;
    private final int finishCount;

    public MissionStatusBean(int underWayCount, int finishCount) {
        this.underWayCount = underWayCount;
        this.finishCount = finishCount;
    }

    public int getUnderWayCount() {
        return underWayCount;
    }

    public int getFinishCount() {
        return finishCount;
    }
}

/*
 * Plain holder for the topic a lesson activity points to; it is carried inside LessonActive's JSON
 * form and read back only through its getters, and type is stored but not interpreted here.
 */
package com.elnoren.fanya.common.model;

/**
 * The topic a lesson activity links to: its group (xzid), its topic (htid), and sfbt 1 when it
 * opens at the topic itself rather than the group's topics.
 */
public class ActiveTopic {
    public String xzid;
    public String htid;
    public int type;
    public int sfbt;

    public String getXzid() {
        return xzid;
    }

    public String getHtid() {
        return htid;
    }

    public int getType() {
        return type;
    }

    public int getSfbt() {
        return sfbt;
    }
}

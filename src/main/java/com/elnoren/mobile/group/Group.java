package com.elnoren.mobile.group;

/**
 * A study group.
 */
public class Group {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

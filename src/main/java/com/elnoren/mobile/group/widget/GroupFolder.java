/*
 * A folder's id and name with plain accessors. It is Serializable, so it can be put into an intent
 * or bundle as one extra.
 */
package com.elnoren.mobile.group.widget;

import java.io.Serializable;

/**
 * A folder that groups are filed in.
 */
public class GroupFolder implements Serializable {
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
}

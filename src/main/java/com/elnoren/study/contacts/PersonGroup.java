/*
 * A plain id and name pair, filled and read through setters and getters.
 */
package com.elnoren.study.contacts;

/**
 * A contact group (a label) of the signed-in user.
 */
public class PersonGroup {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

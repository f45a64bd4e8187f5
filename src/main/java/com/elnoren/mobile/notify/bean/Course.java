/*
 * Read-only holder: three String fields with getters and no setters, so values arrive only by
 * field-level filling such as Gson's.
 */
package com.elnoren.mobile.notify.bean;

/**
 * A course of the signed-in user that a notice can be sent to.
 */
public class Course {
    private String id;
    private String name;
    private String teacher;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTeacher() {
        return teacher;
    }
}

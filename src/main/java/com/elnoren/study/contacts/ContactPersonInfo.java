package com.elnoren.study.contacts;

/**
 * A person of the user's contacts.
 */
public class ContactPersonInfo {
    private String uid;
    private String puid;
    private String name;
    private String dept;

    public String getUid() {
        return uid;
    }

    public String getPuid() {
        return puid;
    }

    public String getName() {
        return name;
    }

    public String getDept() {
        return dept;
    }
}

/*
 * Every getter returns its field unchanged, and nothing here sets the fields, so missing values
 * stay null, 0 or false. Because it is Serializable, a whole profile can be put into a Bundle or
 * an Intent.
 */
package com.elnoren.mobile.group;

import java.io.Serializable;

/**
 * A user's profile as the server gives it, with the signed-in user's remark for them (alias) and
 * whether the signed-in user follows them.
 */
public class UserProfile implements Serializable {
    private String uid;
    private String puid;
    private String name;
    private int sex;
    private String pic;
    private String fid;
    private String dept;
    private String phone;
    private String email;
    private String schoolname;
    private String alias;
    /**
     * False by default, so a profile without this value reads as not followed.
     */
    private boolean isMyAttent;

    public String getUid() {
        return uid;
    }

    public String getPuid() {
        return puid;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public String getPic() {
        return pic;
    }

    public String getFid() {
        return fid;
    }

    public String getDept() {
        return dept;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isMyAttent() {
        return isMyAttent;
    }
}

/*
 * A plain holder of the signed-in user's profile strings; AccountManager builds one from
 * SharedPreferences and saves one back field by field.
 */
package com.elnoren.study.account;

/**
 * The signed-in user. Every field is "" when nobody is signed in.
 */
public class Account {
    /**
     * Starting every field at "" makes a new Account the signed-out one, but the setters accept
     * null, so "" holds only while callers pass non-null values.
     */
    private String uid = "";
    private String puid = "";
    private String name = "";
    private String nick = "";
    private String pic = "";
    private String schoolname = "";
    private String email = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * puid is kept apart from uid; only uid decides the sign-in state in AccountManager.
     */
    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}

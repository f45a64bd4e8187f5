/*
 * A contact's profile that can be passed between screens as a Parcelable. Setters fill it,
 * writeToParcel flattens its twelve fields in a fixed order, and CREATOR rebuilds it through the
 * Parcel constructor. That constructor must read the fields back in the same order. Only some
 * fields have getters; the rest travel in the parcel but are not read here.
 */
package com.elnoren.study.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person of the user's contacts; gid is the contact group the record places them in.
 */
public class ContactPersonInfo implements Parcelable {
    private int gid;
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
    /**
     * attentionTime is a long, so it is written and read with writeLong and readLong rather than
     * the int calls.
     */
    private long attentionTime;

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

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

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public void setAttentionTime(long attentionTime) {
        this.attentionTime = attentionTime;
    }

    public ContactPersonInfo() {
    }

    public String getPic() {
        return pic;
    }

    /**
     * The read order is int, three strings, int, six strings, long, mirroring writeToParcel; a new
     * field must go at the same position in both.
     */
    protected ContactPersonInfo(Parcel in) {
        gid = in.readInt();
        uid = in.readString();
        puid = in.readString();
        name = in.readString();
        sex = in.readInt();
        pic = in.readString();
        fid = in.readString();
        dept = in.readString();
        phone = in.readString();
        email = in.readString();
        schoolname = in.readString();
        attentionTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Primitive fields are written as they are, so a record built with the no-argument
        // constructor sends gid 0, sex 0 and attentionTime 0.
        dest.writeInt(gid);
        dest.writeString(uid);
        dest.writeString(puid);
        dest.writeString(name);
        dest.writeInt(sex);
        dest.writeString(pic);
        dest.writeString(fid);
        dest.writeString(dept);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(schoolname);
        dest.writeLong(attentionTime);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to unparcel the class; newArray only makes the
     * typed array.
     */
    public static final Creator<ContactPersonInfo> CREATOR = new Creator<ContactPersonInfo>() {
        @Override
        public ContactPersonInfo createFromParcel(Parcel in) {
            return new ContactPersonInfo(in);
        }

        @Override
        public ContactPersonInfo[] newArray(int size) {
            return new ContactPersonInfo[size];
        }
    };
}

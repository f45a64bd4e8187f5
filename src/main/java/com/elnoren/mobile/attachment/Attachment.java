/*
 * Holds an attachment's id and type, with one typed field for each kind of content (chat course,
 * voice). Parsing from JSON goes through the shared Gson and returns null on malformed text. The
 * parcel reuses that JSON: writeToParcel writes one JSON string, and CREATOR reads it back through
 * getAttachmentFromJson.
 */
package com.elnoren.mobile.attachment;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.note.bean.AttVoice;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.base.json.JsonProvider;

/**
 * An attachment of a note, notice or chat message (attachmentType 15 chat course, 26 voice, …),
 * in the JSON form of its fields, which is also its parcel.
 */
public class Attachment implements Parcelable {
    public String cid;
    public int attachmentType;
    public AttChatCourse att_chat_course;
    public AttVoice att_voice;

    public String getCid() {
        return cid;
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    public AttChatCourse getAtt_chat_course() {
        return att_chat_course;
    }

    public void setAtt_chat_course(AttChatCourse att_chat_course) {
        this.att_chat_course = att_chat_course;
    }

    public AttVoice getAtt_voice() {
        return att_voice;
    }

    /**
     * Null when the text is not an attachment.
     */
    public static Attachment getAttachmentFromJson(String json) {
        try {
            // Gson fills only keys that match field names; unknown keys are ignored and missing
            // ones keep their defaults, so JSON with no attachmentType gives 0.
            return JsonProvider.getGson().fromJson(json, Attachment.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Null when the text is not a list of attachments.
     */
    public static List<Attachment> getAttachmentsFromJson(String json) {
        try {
            // The anonymous TypeToken subclass keeps the element type, so the list holds
            // Attachment objects rather than maps.
            return JsonProvider.getGson().fromJson(json, new TypeToken<List<Attachment>>() {
            }.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonProvider.getGson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel source) {
            // A malformed parcel string yields null rather than an exception.
            return getAttachmentFromJson(source.readString());
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}

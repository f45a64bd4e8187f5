/*
 * Holds one editor item, with title, body, description, image paths, attachments and note text,
 * and can be passed between Android components as a Parcelable. Attachments are kept in two forms,
 * a parsed list and its JSON string. Each setter clears the other form, and each getter rebuilds
 * its own form from the other on demand with the shared Gson, then caches it. writeToParcel and
 * the Parcel constructor must list the fields in the same order, since the parcel holds no field
 * names.
 */
package com.elnoren.mobile.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elnoren.mobile.attachment.Attachment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.base.json.JsonProvider;
import app.base.util.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

@NBSInstrumented
public class EditorData implements Parcelable {
    public String id;
    public String title;
    public String content;
    public String describe;
    /**
     * Image references kept as strings; the getter returns the list itself, or null if none was
     * set.
     */
    public ArrayList<String> imgList;
    public ArrayList<Attachment> attachmentList;
    /**
     * JSON form of attachmentList; at most one of the two needs to be set, since each getter
     * derives its own form from the other.
     */
    public String attachmentListStr;
    public String noteContent;
    public String text;


    public EditorData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        // Both null and "" come back as "", so callers never see null for the title.
        if (TextUtils.isEmpty(title)) return "";
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        // As with the title, a null or empty body is returned as "".
        if (TextUtils.isEmpty(content)) return "";
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public ArrayList<String> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<String> imgList) {
        this.imgList = imgList;
    }

    public ArrayList<Attachment> getAttachmentList() {
        // Parsing runs only while the list is null and the string has text; after that the cached
        // list is returned. For example, after setAttachmentListStr with a two-item JSON array,
        // the first call parses and stores two attachments, and later calls skip parsing.
        if (attachmentList == null && !StringUtils.isEmpty(attachmentListStr)) {
            try {
                Gson gson = JsonProvider.getGson();
                Type type = new TypeToken<ArrayList<Attachment>>() {
                }.getType();
                attachmentList = !(gson instanceof Gson)
                        ? gson.fromJson(attachmentListStr, type)
                        : NBSGsonInstrumentation.fromJson(gson, attachmentListStr, type);
            } catch (Exception e) {
                // A parse failure returns null without caching anything, so the next call tries to
                // parse the same string again.
                return null;
            }
        }
        return attachmentList;
    }

    public void setAttachmentList(ArrayList<Attachment> attachmentList) {
        // Clearing the string forces getAttachmentListStr to serialize this new list, instead of
        // returning JSON for the old one.
        this.attachmentListStr = null;
        this.attachmentList = attachmentList;
    }

    public String getAttachmentListStr() {
        // The string is built from the list only when it is empty and a list exists, and the
        // result is stored; with neither form set, this returns what attachmentListStr holds.
        if (StringUtils.isEmpty(attachmentListStr) && this.attachmentList != null) {
            Gson gson = JsonProvider.getGson();
            attachmentListStr = !(gson instanceof Gson) ? gson.toJson(this.attachmentList)
                    : NBSGsonInstrumentation.toJson(gson, this.attachmentList);
        }

        return attachmentListStr;
    }

    public void setAttachmentListStr(String attachmentListStr) {
        // Dropping the parsed list makes the next getAttachmentList parse this string.
        this.attachmentList = null;
        this.attachmentListStr = attachmentListStr;
    }

    public String getNoteContent() {
        return noteContent;
    }

    public void setNoteContent(String noteContent) {
        this.noteContent = noteContent;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.describe);
        dest.writeStringList(this.imgList);
        // Both attachment forms are written, so a receiver gets whichever was present without
        // needing to parse or serialize.
        dest.writeTypedList(this.attachmentList);
        dest.writeString(this.attachmentListStr);
        dest.writeString(this.noteContent);
        dest.writeString(this.text);
    }

    /**
     * Fields are read back in exactly the order writeToParcel wrote them; adding a field means
     * changing both methods in step.
     */
    public EditorData(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.describe = in.readString();
        this.imgList = in.createStringArrayList();
        // Attachments are rebuilt through Attachment.CREATOR, matching writeTypedList above.
        this.attachmentList = in.createTypedArrayList(Attachment.CREATOR);
        this.attachmentListStr = in.readString();
        this.noteContent = in.readString();
        this.text = in.readString();
    }

    public static final Creator<EditorData> CREATOR = new Creator<EditorData>() {
        @Override
        public EditorData createFromParcel(Parcel source) {
            return new EditorData(source);
        }

        @Override
        public EditorData[] newArray(int size) {
            return new EditorData[size];
        }
    };
}

/*
 * Bean for one feed row, filled from JSON except for expandData, which is transient, so Gson
 * neither reads nor writes it.
 */
package com.elnoren.mobile.study.home.homepage.bean;

import com.elnoren.mobile.note.NoteInfo;

import java.util.List;

/**
 * One row of the recommend feed: a topic (type 1), a note (type 2) or a subject chapter (type 3).
 * The home list also uses it for its own rows of banners (1002) and groups (1001).
 */
public class HomeRecommend {
    private int type;
    private RecommendTopic topic;
    private NoteInfo note;
    private StickySubject stickySubject;
    private Circle circle;
    /**
     * Untyped list, so a caller must know which element type was put in for a row's type.
     */
    private transient List<?> expandData;

    public int getType() {
        return type;
    }

    /**
     * Settable, unlike the nested objects, so a row can be built in code with one of the list's
     * own types.
     */
    public void setType(int type) {
        this.type = type;
    }

    public RecommendTopic getTopic() {
        return topic;
    }

    public NoteInfo getNote() {
        return note;
    }

    public StickySubject getStickySubject() {
        return stickySubject;
    }

    public Circle getCircle() {
        return circle;
    }

    public List<?> getExpandData() {
        return expandData;
    }

    public void setExpandData(List<?> expandData) {
        this.expandData = expandData;
    }

    /**
     * The chapter of a subject that a type 3 row opens.
     */
    public static class StickySubject {
        private String resTitle;
        private String resUrl;

        public String getResTitle() {
            return resTitle;
        }

        public String getResUrl() {
            return resUrl;
        }
    }

    /**
     * The group (circle) a topic belongs to.
     */
    public static class Circle {
        private String bbsid;

        public String getBbsid() {
            return bbsid;
        }
    }
}

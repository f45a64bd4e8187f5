/*
 * Carries a chapter bookmark's display data (cover, chapter and course names, author, an attach
 * string and a numeric type) through getters only. The class declares no setters and no
 * constructor of its own.
 */
package com.elnoren.mobile.bookmark;

/**
 * A bookmark of a chapter in a course's book.
 */
public class Bookmark {
    private String cover;
    private String chapterName;
    private String author;
    private String courseName;
    private String attach;
    private int type;

    public String getCover() {
        return cover;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getAuthor() {
        return author;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getAttach() {
        return attach;
    }

    /**
     * 2: a journal, 4: a special.
     */
    public int getType() {
        return type;
    }
}

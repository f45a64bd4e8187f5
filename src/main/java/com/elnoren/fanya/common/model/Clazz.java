/*
 * Plain data holder with public fields and no logic; course nests the Course this class belongs
 * to.
 */
package com.elnoren.fanya.common.model;

/**
 * A class of a course: its ids, its chat and discussion group, its name, whether it is filed, and
 * its course.
 */
public class Clazz {
    public String id;
    public String chatid;
    public String bbsid;
    public String name;
    public int isfiled;
    public Course course;
}

/*
 * Plain data holder for a course; role is stored as given, with no checks here.
 */
package com.elnoren.fanya.common.model;

/**
 * A course as a class has it; role is the user's role in the class (1, 2 or 3: a teacher).
 */
public class Course {
    public int role;
    public String id;
    public String teacherfactor;
    public String name;
    public String imageurl;
    public String classscore;
}

/*
 * Plain chapter record with no setters; Gson fills its fields both from server JSON and from the
 * saved download files, which hold the same fields.
 */
package core.app.main.download;

/**
 * A chapter of a course; a downloaded one carries its content.
 */
public class Chapter {
    private String id;
    private String courseId;
    private String name;
    private String content;

    public String getId() {
        return id;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getName() {
        return name;
    }

    /**
     * The name, as the lists show it.
     */
    @Override
    public String toString() {
        return name;
    }
}

/*
 * An immutable event wrapping the AttChatCourse that was opened. The reference is stored as given
 * and may be null.
 */
package d.g.t.t.n;

import com.elnoren.mobile.chat.AttChatCourse;

/**
 * A course activity of a lesson was opened from a chat.
 */
public class LessonActiveEvent {
    private final AttChatCourse course;

    public LessonActiveEvent(AttChatCourse course) {
        this.course = course;
    }

    public AttChatCourse getCourse() {
        return course;
    }
}

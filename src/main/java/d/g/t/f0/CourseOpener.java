/*
 * Parses course JSON into a ChatCourseInfo and passes its course page address, together with the
 * course name, to ShareManager.openUrl. The two public entry points differ only in whether they
 * pick the teacher page or the student page.
 */
package d.g.t.f0;

import android.app.Activity;

import com.elnoren.mobile.chat.ChatCourseInfo;

import app.base.json.JsonProvider;
import d.g.i.e.ShareManager;
import d.g.t.CourseUrls;

/**
 * Opens a course (its ChatCourseInfo as JSON) on its page for teachers or for students.
 */
public class CourseOpener {

    public static void openAsTeacher(Activity activity, String courseJson) {
        open(activity, courseJson, true);
    }

    public static void openAsStudent(Activity activity, String courseJson) {
        open(activity, courseJson, false);
    }

    private static void open(Activity activity, String courseJson, boolean teacher) {
        ChatCourseInfo course = JsonProvider.getGson().fromJson(courseJson, ChatCourseInfo.class);
        // Gson returns null for null input, and nothing is opened in that case.
        if (course == null) {
            return;
        }
        ShareManager.getInstance().openUrl(activity, course.getCoursename(), 2,
                CourseUrls.getCourseUrl(course.getCourseid(), course.getClassid(), teacher));
    }
}

/*
 * Builds course web addresses under ApiUrls.COURSE, each made of a path plus query parameters.
 * Every value goes through Uri.encode, so an id with reserved characters stays one parameter; for
 * example, "a b" becomes "a%20b". All addresses except getCourseUrl append the signed-in account's
 * puid, which is read at call time, so those need a signed-in account.
 */
package d.g.t;

import android.content.Context;
import android.net.Uri;

import com.elnoren.study.account.AccountManager;

import d.g.i.f.e.ApiUrls;

/**
 * The addresses of a course's classes and lessons; the user is the signed-in one.
 */
public class CourseUrls {

    public static String getClazzInfoUrl(Context context, String classId) {
        return ApiUrls.COURSE + "course/clazz?classId=" + Uri.encode(classId) + "&puid=" + puid();
    }

    public static String getClazzRoleUrl(Context context, String classId) {
        return ApiUrls.COURSE + "course/clazz/role?classId=" + Uri.encode(classId) + "&puid=" + puid();
    }

    /**
     * The page where a teacher starts a lesson whose slides the class follows.
     */
    public static String getSyncPptUrl(Context context, String classId, String courseId) {
        return ApiUrls.COURSE + "lesson/syncppt?classId=" + Uri.encode(classId) + "&courseId=" + Uri.encode(courseId)
                + "&puid=" + puid();
    }

    /**
     * The course activities of a chat, of a type (2 the unfinished ones).
     */
    public static String getActiveListUrl(String chatId, int type) {
        return ApiUrls.COURSE + "chat/actives?chatId=" + Uri.encode(chatId) + "&type=" + type + "&puid=" + puid();
    }

    /**
     * The user's course activities of a chat not looked at yet.
     */
    public static String getUnfinishedActiveUrl(String chatId) {
        return ApiUrls.COURSE + "chat/unfinished?chatId=" + Uri.encode(chatId) + "&puid=" + puid();
    }

    /**
     * The slides of a class's lesson as its students follow them.
     */
    public static String getSyncLessonUrl(String clazzId) {
        return ApiUrls.COURSE + "lesson/sync?clazzId=" + Uri.encode(clazzId) + "&puid=" + puid();
    }

    /**
     * A course's page, for its teachers or for its students.
     */
    public static String getCourseUrl(String courseId, String classId, boolean teacher) {
        // Only the path depends on teacher. The query key here is clazzId, and no puid is added.
        return ApiUrls.COURSE + (teacher ? "course/teach" : "course/study") + "?courseId=" + Uri.encode(courseId)
                + "&clazzId=" + Uri.encode(classId);
    }

    /**
     * Read fresh on every call, so after the account changes, the next address carries the new
     * user's id.
     */
    private static String puid() {
        return Uri.encode(AccountManager.getInstance().getAccount().getPuid());
    }
}

package d.g.i.f.e;

import android.content.Context;
import android.net.Uri;

/**
 * The app's server addresses. Templates hold %s/%d for String.format.
 */
public class ApiUrls {
    public static final String SERVICE = "https://service.example/";
    public static final String COURSE = "https://course.example/";

    /**
     * page, size
     */
    public static final String BEST_LIBS_RANKING_URL = SERVICE + "bestlibs/ranking?page=%d&size=%d";
    public static final String URL_BEST_LIBS_RANKING = BEST_LIBS_RANKING_URL;

    public static String getReplyPositionUrl(String uid, int replyId) {
        return SERVICE + "topic/replyPosition?uid=" + Uri.encode(uid) + "&replyId=" + replyId;
    }

    public static String getRemarkGroupUrl() {
        return SERVICE + "contacts/remark";
    }

    public static String getCircleSortUrl(Context context) {
        return SERVICE + "circle/sort";
    }

    public static String getUpdateGroupUrl(String groupId, String name, String description, int maxUserCount) {
        return SERVICE + "im/group/update?groupId=" + Uri.encode(groupId) + "&name=" + Uri.encode(name)
                + "&description=" + Uri.encode(description) + "&maxUserCount=" + maxUserCount;
    }

    /**
     * chatId, uid, courseId, clazzId
     */
    public static String getChatCourseAttachmentsUrl() {
        return COURSE + "chat/attachments?chatId=%s&uid=%s&courseId=%s&clazzId=%s";
    }

    public static String getMaterialUrl(String courseId, String classId) {
        return COURSE + "course/material?courseId=" + Uri.encode(courseId) + "&clazzId=" + Uri.encode(classId);
    }

    /**
     * courseId
     */
    public static String getCourseLinkUrl() {
        return COURSE + "course/link?courseId=%s";
    }

    /**
     * courseId
     */
    public static String getTeacherTaskUrl() {
        return COURSE + "task/teacher?courseId=%s";
    }

    /**
     * courseId, clazzId
     */
    public static String getStudentTaskUrl() {
        return COURSE + "task/student?courseId=%s&clazzId=%s";
    }

    /**
     * courseId
     */
    public static String getTeacherExamUrl() {
        return COURSE + "exam/teacher?courseId=%s";
    }

    /**
     * courseId, clazzId
     */
    public static String getStudentExamUrl() {
        return COURSE + "exam/student?courseId=%s&clazzId=%s";
    }

    /**
     * uid, chatId
     */
    public static String getOpenClassUrl() {
        return COURSE + "openclass?uid=%s&chatId=%s";
    }

    public static String getNoticeReceiversUrl(String puid, String keyword) {
        return SERVICE + "notice/receivers?puid=" + Uri.encode(puid) + "&keyword=" + Uri.encode(keyword);
    }

    public static String getNoticeToBeSendUrl(String puid) {
        return SERVICE + "notice/tobesend?puid=" + Uri.encode(puid);
    }

    public static String getNoticeGroupsUrl(String puid) {
        return SERVICE + "notice/groups?puid=" + Uri.encode(puid);
    }

    public static String getNoticeCoursesUrl(String puid) {
        return SERVICE + "notice/courses?puid=" + Uri.encode(puid);
    }

    public static String getNoticeUnreadUrl(String puid, String noticeId, String keyword) {
        return SERVICE + "notice/unread?puid=" + Uri.encode(puid) + "&noticeId=" + Uri.encode(noticeId)
                + "&keyword=" + Uri.encode(keyword);
    }

    /**
     * The user's missions of a type: 1 under way, 2 ended.
     */
    public static String getMissionListUrl(String puid, int type) {
        return SERVICE + "chat/missions?puid=" + Uri.encode(puid) + "&type=" + type;
    }
}

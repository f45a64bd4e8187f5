/*
 * Builds request addresses for two server roots, SERVICE and COURSE. Methods with parameters put
 * their values into the query through Uri.encode, so a space or an & cannot split a parameter.
 * Methods without parameters return templates whose %s and %d slots the caller fills with
 * String.format, in the order noted. The attendance addresses are relative paths, to be joined to
 * the attendance server's base URL.
 */
package d.g.i.f.e;

import android.content.Context;
import android.net.Uri;

import com.elnoren.mobile.wifi.bean.ASQueryParams;
import com.elnoren.mobile.wifi.bean.PunchRecord;
import com.google.gson.JsonElement;

import java.util.Map;

import app.base.json.JsonProvider;

/**
 * The app's server addresses. Templates hold %s/%d for String.format.
 */
public class ApiUrls {
    /**
     * Both roots end with a slash, so each path is appended without a leading one.
     */
    public static final String SERVICE = "https://service.example/";
    public static final String COURSE = "https://course.example/";

    /**
     * page, size
     */
    public static final String BEST_LIBS_RANKING_URL = SERVICE + "bestlibs/ranking?page=%d&size=%d";
    /**
     * Same template under a second name; for example, String.format(URL_BEST_LIBS_RANKING, 2, 20)
     * fills in page=2&size=20.
     */
    public static final String URL_BEST_LIBS_RANKING = BEST_LIBS_RANKING_URL;

    public static String getReplyPositionUrl(String uid, int replyId) {
        // replyId is an int and needs no encoding; uid is encoded, so a uid containing & stays a
        // single value.
        return SERVICE + "topic/replyPosition?uid=" + Uri.encode(uid) + "&replyId=" + replyId;
    }

    public static String getRemarkGroupUrl() {
        return SERVICE + "contacts/remark";
    }

    /**
     * The context is not used; the address is fixed.
     */
    public static String getCircleSortUrl(Context context) {
        return SERVICE + "circle/sort";
    }

    public static String getUpdateGroupUrl(String groupId, String name, String description, int maxUserCount) {
        // Example: the name "My group" is sent as name=My%20group.
        return SERVICE + "im/group/update?groupId=" + Uri.encode(groupId) + "&name=" + Uri.encode(name)
                + "&description=" + Uri.encode(description) + "&maxUserCount=" + maxUserCount;
    }

    /**
     * chatId, uid, courseId, clazzId
     */
    public static String getChatCourseAttachmentsUrl() {
        // Call String.format(template, chatId, uid, courseId, clazzId); the template does not
        // encode the values, so the caller encodes them if needed.
        return COURSE + "chat/attachments?chatId=%s&uid=%s&courseId=%s&clazzId=%s";
    }

    public static String getMaterialUrl(String courseId, String classId) {
        // classId is sent under the parameter name clazzId.
        return COURSE + "course/material?courseId=" + Uri.encode(courseId) + "&clazzId=" + Uri.encode(classId);
    }

    /**
     * courseId
     */
    public static String getCourseLinkUrl() {
        // As with the other templates here, String.format inserts values unencoded.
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

    /**
     * The attendance server's punch upload, relative to its base URL.
     */
    public static final String PUNCH_UPLOAD = "attendance/clockin/submit";

    public static String buildRulesQuery(ASQueryParams params) {
        // datetime is encoded, while deptId, uid and enc are appended as given; sign is always
        // officeApp.
        return "attendance/schedule/query?datetime=" + Uri.encode(params.getDateTime()) + "&deptId=" + params.getDeptId()
                + "&sign=officeApp&uid=" + params.getUid() + "&enc=" + params.getEnc();
    }

    public static String buildCheckInQuery(String deptId, String uid, String clockinDate, String datetime, String enc) {
        // enc is the only value appended as given; all the others are encoded.
        return "attendance/clockin/list?clockinDate=" + Uri.encode(clockinDate) + "&datetime=" + Uri.encode(datetime)
                + "&deptId=" + Uri.encode(deptId) + "&sign=officeApp&uid=" + Uri.encode(uid) + "&enc=" + enc;
    }

    /**
     * The record's fields as a form body.
     */
    public static String buildUploadParams(PunchRecord record, String enc) {
        // Example: a record that serializes to {"a":1,"b":"x y"} gives
        // a=1&b=x%20y&sign=officeApp&enc= followed by enc, with the fields in the order Gson
        // serializes them.
        StringBuilder params = new StringBuilder();
        for (Map.Entry<String, JsonElement> field : JsonProvider.get().toJsonTree(record).getAsJsonObject().entrySet()) {
            // Each value is read as a string, so a numeric field 1 is sent as 1. Every pair ends
            // with &, so the fixed sign pair can follow directly.
            params.append(Uri.encode(field.getKey())).append('=').append(Uri.encode(field.getValue().getAsString())).append('&');
        }
        return params.append("sign=officeApp&enc=").append(enc).toString();
    }

    public static String buildWifiQuery(String deptId, String wifiMac, String latLng, String datetime, String enc) {
        // wifiMac and latLng are encoded like the other values; enc is appended as given.
        return "attendance/wifi/check?datetime=" + Uri.encode(datetime) + "&deptId=" + Uri.encode(deptId)
                + "&latLng=" + Uri.encode(latLng) + "&sign=officeApp&wifiMac=" + Uri.encode(wifiMac) + "&enc=" + enc;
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

    /**
     * The puid's received notices, of the course when courseId is not null.
     */
    public static String getNoticeReceivedUrl(String puid, String courseId) {
        // Example: a null courseId gives only the puid parameter, while courseId "42" adds
        // &courseId=42.
        return SERVICE + "notice/received?puid=" + Uri.encode(puid) + (courseId == null ? "" : "&courseId=" + Uri.encode(courseId));
    }

    public static String getNoticeUnreadUrl(String puid, String noticeId, String keyword) {
        return SERVICE + "notice/unread?puid=" + Uri.encode(puid) + "&noticeId=" + Uri.encode(noticeId)
                + "&keyword=" + Uri.encode(keyword);
    }

    /**
     * The user that uid (else puid) names, as the signed-in user tid sees them.
     */
    public static String getUserInfoUrl(String uid, String puid, String tid) {
        // All three parameters are always sent; which of uid and puid counts is not decided here.
        return SERVICE + "user/info?uid=" + Uri.encode(uid) + "&puid=" + Uri.encode(puid) + "&tid=" + Uri.encode(tid);
    }

    public static String getInvitationCodeUrl(String tid, String puid) {
        return SERVICE + "user/invitationCode?tid=" + Uri.encode(tid) + "&puid=" + Uri.encode(puid);
    }

    public static String getContactGroupsUrl(String tid, String puid) {
        return SERVICE + "contacts/groups?tid=" + Uri.encode(tid) + "&puid=" + Uri.encode(puid);
    }

    /**
     * uids joined by ","
     */
    public static String getContactUsersUrl(String uids) {
        // The joined list is encoded as one value, so its commas are sent as %2C.
        return SERVICE + "contacts/users?uids=" + Uri.encode(uids);
    }

    /**
     * GET courseId, name: the barrage room of a course's video
     */
    public static final String BARRAGE_ROOM_PATH = "live/barrage/room";

    /**
     * GET courseId, roomName: the id of a course's barrage room
     */
    public static final String BARRAGE_ROOM_ID_PATH = "live/barrage/roomId";

    /**
     * The user's missions of a type: 1 under way, 2 ended.
     */
    public static String getMissionListUrl(String puid, int type) {
        // type is sent as given, without checking that it is 1 or 2.
        return SERVICE + "chat/missions?puid=" + Uri.encode(puid) + "&type=" + type;
    }

    /**
     * A topic's detail; uuid is left out when null, params are added as they are.
     */
    public static String getTopicBodyUrl(String topicId, String uuid, int width, Map<String, Object> params) {
        // Example: topicId t1, uuid null, width 720 and params {page: 2} give
        // topic/body?topicId=t1&width=720&page=2.
        StringBuilder url = new StringBuilder(SERVICE + "topic/body?topicId=" + Uri.encode(topicId) + "&width=" + width);
        if (uuid != null) {
            url.append("&uuid=").append(Uri.encode(uuid));
        }
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // Values go through String.valueOf, so a null value is sent as the text "null".
            url.append('&').append(Uri.encode(param.getKey())).append('=').append(Uri.encode(String.valueOf(param.getValue())));
        }
        return url.toString();
    }

    public static String getCourseChaptersUrl(String courseId, String parentId) {
        // ChapterDownloadFragment passes parentId "0" for a course's top-level chapters;
        // SubChapterFragment passes a chapter's id to get its children.
        return COURSE + "course/chapters?courseId=" + Uri.encode(courseId) + "&parentId=" + Uri.encode(parentId);
    }

    public static String getChapterUrl(String chapterId) {
        // The answer for one chapter is what ChapterDownloadFragment stores as a file and
        // DownloadCenterFragment lists.
        return COURSE + "course/chapter?id=" + Uri.encode(chapterId);
    }
}

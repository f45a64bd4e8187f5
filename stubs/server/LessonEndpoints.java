// Stand-in server: the lesson side of a course chat. The attachments sent in a chat course
// (ApiUrls.getChatCourseAttachmentsUrl) and the classroom's voice lives (CourseApiService), from a
// small seed: one chat with a course link, one classroom whose live was left unfinished.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;

class LessonEndpoints {
    static final String CHAT_ID = "chat1001";
    static final String CLASSROOM_ID = "cr1001";

    static void register(final StandInServer server) {
        // GET /chat/attachments?chatId=&uid=&courseId=&clazzId=: {"result":1,"data":[{"message":[attachment…]}]}
        server.route("/chat/attachments", request -> {
            String chatId = request.param("chatId");
            JSONObject answer = new JSONObject();
            if (chatId == null || chatId.isEmpty()) {
                return StandInServer.Response.json(answer.put("result", 0).put("msg", "no chat").toString());
            }
            JSONArray data = new JSONArray();
            if (CHAT_ID.equals(chatId)) {
                JSONObject course = new JSONObject().put("url", "https://course.example/course/activity?id=7").put("type", 1);
                JSONObject attachment = new JSONObject().put("cid", "att1").put("attachmentType", 15).put("att_chat_course", course);
                data.put(new JSONObject().put("message", new JSONArray().put(attachment)));
            }
            return StandInServer.Response.json(answer.put("result", 1).put("data", data).toString());
        });
        // GET /live/unfinished: the unfinished classroom live, {"result":1,"data":{"hasUnfinishedClassroomLive":1,…}}
        server.route("/live/unfinished", request -> StandInServer.Response.json(new JSONObject().put("result", 1)
                .put("data", classroomLive().put("hasUnfinishedClassroomLive", 1)).toString()));
        // GET /live/classroom?classroomId=: that classroom's live ({} for another); each query is kept
        server.route("/live/classroom", request -> {
            String classroomId = request.param("classroomId");
            server.keep("classroomLive", new LinkedHashMap<>(request.query));
            JSONObject live = CLASSROOM_ID.equals(classroomId) ? classroomLive() : new JSONObject();
            return StandInServer.Response.json(new JSONObject().put("result", 1).put("data", live).toString());
        });
    }

    private static JSONObject classroomLive() throws Exception {
        return new JSONObject().put("liveId", "lv2001").put("status", "1").put("audioLiveType", 1)
                .put("funConfigs", new JSONObject().put("funTag", 1).put("iclassuid", "ic3001"))
                .put("funConfig", "{\"quiz\":1}").put("playUrl", "https://live.example/play/lv2001");
    }
}

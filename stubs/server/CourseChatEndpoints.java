// Stand-in server: the course chat (CourseChatActivity). A small seed of two courses, each with one
// class, whose IM group (the chat, made in the IM stand-in as the backend does; its description is
// the class session with its student feedback on) and the lesson going on in it; the class's info
// and the user's role in it, the lesson, the end of the student feedback (kept in the group's
// description), and the user's unfinished course activities of a chat.
package server;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;

class CourseChatEndpoints {
    // chat id, class id, course id, course name, teacher's name, uid and puid, lesson bsid, sxs (0: followed in the chat)
    private static final Object[][] COURSES = {
            {"chat1001", "cl1001", "co1001", "高等数学", "王老师", "u9001", "p9001", 301, 0},
            {"chat1002", "cl1002", "co1002", "大学英语", "王老师", "u9001", "p9001", 302, 1},
    };
    // chat id, puid, the user's unfinished course activity
    private static final String[][] ACTIVITIES = {{"chat1001", "p2001", "签到"}, {"chat1001", "p2001", "随堂练习"},
            {"chat1001", "p2002", "随堂练习"}};

    static void register(final StandInServer server) {
        for (Object[] course : COURSES) {
            EMClient.getInstance().groupManager().createGroupWithId((String) course[0], (String) course[3],
                    "{\"feedbackId\":\"fb" + course[7] + "\",\"stuFeedback\":true}", (String) course[5]);
        }
        // GET /openclass?uid=&chatId=: {"status":1,"data":lesson}, or {"status":1} when no lesson goes on
        server.route("/openclass", request -> {
            Object[] course = find(0, request.param("chatId"));
            JSONObject answer = new JSONObject().put("status", 1);
            if (course != null) {
                answer.put("data", new JSONObject().put("isbegins", 1).put("uid", course[6]).put("bsid", course[7])
                        .put("id", course[7]).put("sxs", course[8]).put("sffxs", 0).put("clazzid", course[1]).put("synLive", 0)
                        .put("filepath", "https://course.example/ppt/" + course[7] + ".pptx").put("filetype", "pptx").put("sfdp", 0));
            }
            return StandInServer.Response.json(answer.toString());
        });
        // GET /course/clazz?classId=&puid=: {"data":[class with its course; isteacher 1 for the course's teachers]}
        server.route("/course/clazz", request -> {
            Object[] course = find(1, request.param("classId"));
            JSONArray data = new JSONArray();
            if (course != null) {
                JSONObject info = new JSONObject().put("id", course[2]).put("name", course[3]).put("teacherfactor", course[4])
                        .put("imageurl", "https://course.example/img/" + course[2] + ".png").put("classscore", "5");
                data.put(new JSONObject().put("id", course[1]).put("chatid", course[0]).put("bbsid", "bbs" + course[1])
                        .put("name", "1班").put("isfiled", 0).put("isteacher", isTeacher(course, request))
                        .put("course", new JSONObject().put("data", new JSONArray().put(info))));
            }
            return StandInServer.Response.json(new JSONObject().put("data", data).toString());
        });
        // GET /course/clazz/role?classId=&puid=: {"data":[{"isteacher":1|0}]}
        server.route("/course/clazz/role", request -> {
            Object[] course = find(1, request.param("classId"));
            JSONArray data = new JSONArray().put(new JSONObject().put("isteacher", course == null ? 0 : isTeacher(course, request)));
            return StandInServer.Response.json(new JSONObject().put("data", data).toString());
        });
        // GET /stufeedback/submit?courseid=&classid=&feedbackId=&chatId=: {"result":1} when the feedback is the
        // chat's one under way, which then ends; else {"result":0}
        server.route("/stufeedback/submit", request -> {
            String chatId = request.param("chatId");
            EMGroup group = find(0, chatId) == null ? null : EMClient.getInstance().groupManager().getGroupFromServer(chatId);
            JSONObject session = group == null ? new JSONObject() : new JSONObject(group.getDescription());
            if (!session.optBoolean("stuFeedback") || !session.optString("feedbackId").equals(request.param("feedbackId"))) {
                return StandInServer.Response.json("{\"result\":0}");
            }
            EMClient.getInstance().groupManager().changeGroupDescription(chatId, session.put("stuFeedback", false).toString());
            server.keep("stuFeedback", new LinkedHashMap<>(request.query));
            return StandInServer.Response.json("{\"result\":1}");
        });
        // GET /chat/unfinished?chatId=&puid=: {"result":1,"data":{"count":n,"href":the one's page}}
        server.route("/chat/unfinished", request -> {
            int count = 0;
            for (String[] activity : ACTIVITIES) {
                count += activity[0].equals(request.param("chatId")) && activity[1].equals(request.param("puid")) ? 1 : 0;
            }
            JSONObject data = new JSONObject().put("count", count).put("href", "https://course.example/chat/active?chatId=" + request.param("chatId"));
            return StandInServer.Response.json(new JSONObject().put("result", 1).put("data", data).toString());
        });
    }

    private static Object[] find(int column, String value) {
        for (Object[] course : COURSES) {
            if (course[column].equals(value)) {
                return course;
            }
        }
        return null;
    }

    // the course's teacher, and p9002, a second teacher of every class, who follows the lessons the first one gives
    private static int isTeacher(Object[] course, StandInServer.Request request) {
        return course[6].equals(request.param("puid")) || "p9002".equals(request.param("puid")) ? 1 : 0;
    }
}

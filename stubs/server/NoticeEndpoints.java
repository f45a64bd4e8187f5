// Stand-in server: the notice screens' lists (receivers, notices waiting to be sent, groups,
// courses, a notice's unread readers, the notices received), computed from a small seed for the
// signed-in puid.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

class NoticeEndpoints {
    // uid, puid, name, dept
    private static final String[][] PEOPLE = {
            {"u1001", "p2002", "Alice", "Mathematics"}, {"u1002", "p2003", "Bob", "Physics"},
            {"u1003", "p2004", "Carol", "Mathematics"}, {"u1004", "p2005", "Dave", "Chemistry"}};
    // id, name, member puids
    private static final String[][] GROUPS = {
            {"g1", "Study group A", "p2002 p2003"}, {"g2", "Math club", "p2002 p2004"}, {"g3", "Lab team", "p2005"}};
    // id, name, teacher, member puids
    private static final String[][] COURSES = {
            {"c1", "Linear algebra", "Carol", "p2002 p2003"}, {"c2", "Mechanics", "Bob", "p2002"},
            {"c3", "Organic chemistry", "Dave", "p2005"}};
    // id, title, receivers' names, sender puid
    private static final String[][] WAITING = {
            {"101", "Exam schedule", "Bob, Carol", "p2002"}, {"102", "Lab safety", "Dave", "p2002"},
            {"103", "Homework 3", "Alice", "p2003"}};
    // id, sender puid, receivers' puids, readers' puids, title, course id (the course chat's)
    private static final String[][] SENT = {{"201", "p2002", "p2003 p2004 p2005", "p2004", "Lab report due", "c1"},
            {"202", "p9001", "p2001 p2002", "", "期中考试安排", "co1001"}, {"203", "p9001", "p2001", "p2001", "第三章作业", "co1001"},
            {"204", "p9001", "p2002", "", "小组讨论分组", "co1001"}, {"205", "p9001", "p2001", "", "听力测试", "co1002"}};

    static void register(final StandInServer server) {
        // GET /notice/receivers?puid=&keyword=: the people whose name holds the keyword
        server.route("/notice/receivers", request -> {
            String keyword = request.param("keyword");
            JSONArray data = new JSONArray();
            for (String[] p : PEOPLE) {
                if (keyword != null && !keyword.isEmpty() && p[2].toLowerCase().contains(keyword.toLowerCase())) {
                    data.put(person(p));
                }
            }
            return answer(request.param("puid"), data);
        });
        // GET /notice/tobesend?puid=: the puid's notices waiting to be sent
        server.route("/notice/tobesend", request -> {
            JSONArray data = new JSONArray();
            for (String[] n : WAITING) {
                if (n[3].equals(request.param("puid"))) {
                    data.put(new JSONObject().put("id", Integer.parseInt(n[0])).put("title", n[1])
                            .put("toNameStr", n[2]).put("sendTag", 1));
                }
            }
            return answer(request.param("puid"), data);
        });
        // GET /notice/groups?puid=: the groups the puid belongs to
        server.route("/notice/groups", request -> {
            JSONArray data = new JSONArray();
            for (String[] g : GROUPS) {
                if (has(g[2], request.param("puid"))) {
                    data.put(new JSONObject().put("id", g[0]).put("name", g[1]));
                }
            }
            return answer(request.param("puid"), data);
        });
        // GET /notice/courses?puid=: the courses the puid takes or teaches
        server.route("/notice/courses", request -> {
            JSONArray data = new JSONArray();
            for (String[] c : COURSES) {
                if (has(c[3], request.param("puid"))) {
                    data.put(new JSONObject().put("id", c[0]).put("name", c[1]).put("teacher", c[2]));
                }
            }
            return answer(request.param("puid"), data);
        });
        // GET /notice/unread?puid=&noticeId=&keyword=: the receivers of the puid's notice who have
        // not read it, whose name holds the keyword
        server.route("/notice/unread", request -> {
            String keyword = request.param("keyword") == null ? "" : request.param("keyword").toLowerCase();
            JSONArray data = new JSONArray();
            for (String[] n : SENT) {
                if (!n[0].equals(request.param("noticeId")) || !n[1].equals(request.param("puid"))) {
                    continue;
                }
                for (String[] p : PEOPLE) {
                    if (has(n[2], p[1]) && !has(n[3], p[1]) && p[2].toLowerCase().contains(keyword)) {
                        data.put(person(p));
                    }
                }
            }
            return answer(request.param("puid"), data);
        });
        // GET /notice/received?puid=&courseId=: the notices sent to the puid (of the course when
        // courseId is given), the course as their tag
        server.route("/notice/received", request -> {
            String courseId = request.param("courseId");
            JSONArray data = new JSONArray();
            for (String[] n : SENT) {
                if (has(n[2], request.param("puid")) && (courseId == null || courseId.isEmpty() || courseId.equals(n[5]))) {
                    data.put(new JSONObject().put("id", Integer.parseInt(n[0])).put("title", n[4]).put("tag", n[5])
                            .put("isread", has(n[3], request.param("puid")) ? 1 : 0).put("sendTag", 0));
                }
            }
            return answer(request.param("puid"), data);
        });
    }

    private static boolean has(String puids, String puid) {
        List<String> list = Arrays.asList(puids.split(" "));
        return list.contains(puid);
    }

    private static JSONObject person(String[] p) throws Exception {
        return new JSONObject().put("uid", p[0]).put("puid", p[1]).put("name", p[2]).put("dept", p[3]);
    }

    private static StandInServer.Response answer(String puid, JSONArray data) throws Exception {
        JSONObject answer = new JSONObject();
        if (puid == null || puid.isEmpty()) {
            answer.put("result", 0).put("errorMsg", "not signed in");
        } else {
            answer.put("result", 1).put("data", data);
        }
        return StandInServer.Response.json(answer.toString());
    }
}

// Stand-in server: course chapters (the download screens): a course's chapters under a parent and
// one chapter with its content, from a small seed of chapters.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

class ChapterEndpoints {
    // id, course id, parent id ("0" for a top chapter), name
    private static final String[][] CHAPTERS = {
            {"101", "c1", "0", "Vectors"}, {"102", "c1", "0", "Matrices"}, {"103", "c1", "0", "Eigenvalues"},
            {"111", "c1", "101", "Vector spaces"}, {"112", "c1", "101", "Linear independence"},
            {"201", "c2", "0", "Kinematics"}};

    static void register(final StandInServer server) {
        // GET /course/chapters?courseId=&parentId=: the course's chapters under the parent
        server.route("/course/chapters", request -> {
            JSONArray data = new JSONArray();
            for (String[] c : CHAPTERS) {
                if (c[1].equals(request.param("courseId")) && c[2].equals(request.param("parentId"))) {
                    data.put(new JSONObject().put("id", c[0]).put("courseId", c[1]).put("name", c[3]));
                }
            }
            return StandInServer.Response.json(new JSONObject().put("result", 1).put("data", data).toString());
        });
        // GET /course/chapter?id=: the chapter with its content
        server.route("/course/chapter", request -> {
            for (String[] c : CHAPTERS) {
                if (c[0].equals(request.param("id"))) {
                    JSONObject chapter = new JSONObject().put("id", c[0]).put("courseId", c[1]).put("name", c[3])
                            .put("content", "Chapter " + c[0] + ": " + c[3]);
                    return StandInServer.Response.json(new JSONObject().put("result", 1).put("data", chapter).toString());
                }
            }
            return StandInServer.Response.json(new JSONObject().put("result", 0).put("errorMsg", "no such chapter").toString());
        });
    }
}

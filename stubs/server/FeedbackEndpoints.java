// Stand-in server: the feedback endpoint (SuggestionActivity). Keeps each feedback it is sent.
package server;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

class FeedbackEndpoints {

    static void register(final StandInServer server) {
        // GET /feedback?content=&email=&phone=&device=: {"result":1} once kept, {"result":0} for no content
        server.route("/feedback", request -> {
            String content = request.param("content");
            JSONObject answer = new JSONObject();
            if (content == null || content.trim().isEmpty()) {
                answer.put("result", 0).put("msg", "content is empty");
            } else {
                Map<String, String> feedback = new LinkedHashMap<>(request.query);
                server.keep("feedback", feedback);
                answer.put("result", 1).put("msg", "ok");
            }
            return StandInServer.Response.json(answer.toString());
        });
    }
}

// Stand-in server: group topics (TopicBodyActivity): a topic's detail with its replies and where a
// reply sits in its topic, from a small seed of topics, the same that the home feed lists
// (HomeEndpoints: the first one pinned, the others in the feed's topic places).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

class TopicEndpoints {
    // id, uuid, isRtf, title, author, content
    static final String[][] TOPICS = {
            {"1", "u-1", "0", "Exam review", "Alice", "Which chapters does the exam cover?"},
            {"2", "u-2", "1", "Lab notes", "Bob", "<p>Read <b>chapter 3</b> before the lab.</p>"},
            {"3", "u-3", "0", "Study plan", "Carol", "Who plans the week with me?"},
            {"4", "u-4", "0", "Homework 2", "Dave", "Is exercise 5 part of it?"},
            {"5", "u-5", "1", "Formula sheet", "Alice", "<p>The <i>formulas</i> we may bring</p>"},
            {"6", "u-6", "0", "Past papers", "Bob", "Where are last year's papers?"},
            {"7", "u-7", "0", "Group meeting", "Carol", "Thursday at six in the library"},
            {"8", "u-8", "0", "Reading list", "Dave", "Which books are worth reading?"},
            {"9", "u-9", "0", "Quiz answers", "Alice", "The answers are posted"},
            {"10", "u-10", "0", "Welcome", "Bob", "Say who you are"}};
    // topic id, reply id, author, content
    private static final String[][] REPLIES = {
            {"1", "11", "Bob", "Chapters one to four"}, {"1", "12", "Carol", "And the exercises"},
            {"1", "13", "Dave", "Chapter four is optional"}, {"2", "21", "Alice", "Thanks for the notes"},
            {"3", "31", "Dave", "Me, on Monday"}, {"4", "41", "Carol", "Only its first part"},
            {"5", "51", "Bob", "One page each"}, {"6", "61", "Carol", "In the library"},
            {"7", "71", "Alice", "I will be there"}, {"8", "81", "Carol", "The blue one"},
            {"9", "91", "Dave", "Thanks"}, {"10", "101", "Carol", "Carol, second year"}};

    static void register(final StandInServer server) {
        // GET /topic/body?topicId=&uuid=&width=: the topic with its replies; a given uuid must match
        server.route("/topic/body", request -> {
            for (String[] t : TOPICS) {
                if (t[0].equals(request.param("topicId")) && (request.param("uuid") == null || t[1].equals(request.param("uuid")))) {
                    JSONArray replies = new JSONArray();
                    for (String[] r : REPLIES) {
                        if (r[0].equals(t[0])) {
                            replies.put(new JSONObject().put("id", Long.parseLong(r[1])).put("createrName", r[2]).put("content", r[3]));
                        }
                    }
                    JSONObject topic = new JSONObject().put("id", Long.parseLong(t[0])).put("uuid", t[1])
                            .put("isRtf", Integer.parseInt(t[2])).put("title", t[3]).put("createrName", t[4])
                            .put("content", t[5]).put("replies", replies);
                    return StandInServer.Response.json(new JSONObject().put("result", 1).put("data", topic).toString());
                }
            }
            return StandInServer.Response.json(new JSONObject().put("result", 0).put("errorMsg", "no such topic").toString());
        });
        // GET /topic/replyPosition?uid=&replyId=: the reply's index among its topic's replies and
        // their count; result -1 when there is no such reply
        server.route("/topic/replyPosition", request -> {
            String replyId = request.param("replyId");
            for (String[] reply : REPLIES) {
                if (reply[1].equals(replyId)) {
                    int record = 0;
                    int count = 0;
                    for (String[] r : REPLIES) {
                        if (r[0].equals(reply[0])) {
                            if (r == reply) {
                                record = count;
                            }
                            count++;
                        }
                    }
                    JSONObject position = new JSONObject().put("record", record).put("allCount", count)
                            .put("root_id", Long.parseLong(replyId));
                    return StandInServer.Response.json(new JSONObject().put("result", 1).put("data", position).toString());
                }
            }
            return StandInServer.Response.json(new JSONObject().put("result", -1).put("errorMsg", "the reply was deleted").toString());
        });
    }
}

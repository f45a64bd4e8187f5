// Stand-in server: the home page's endpoints (app/home/recommend): the recommend feed, page by page
// for each user, subjects and groups to recommend, banners, search suggestions, subscriptions and
// their counts, joining groups and pinned records. Seed data: a small generated feed whose topics are
// TopicEndpoints' seed (the first pinned), three subjects and two groups (the second admits by approval).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class HomeEndpoints {
    static final int FEED_SIZE = 25;

    static void register(final StandInServer server) {
        final Map<String, Integer> feedPage = new ConcurrentHashMap<>();
        final Map<String, Set<String>> subscribers = new ConcurrentHashMap<>();
        final Map<String, Set<String>> members = new ConcurrentHashMap<>();

        // GET /recommend/list?puid&type&number[&tags=2]: {"result":1,"data":{page,pageCount,allCount,list,listTag}};
        // the feed (type "1,4,100000001") gives each user its next page, and starts again with tags=2
        server.route("/recommend/list", request -> {
            String type = request.param("type");
            int number = Integer.parseInt(request.param("number"));
            JSONArray all = "5".equals(type) ? groups()
                    : "6".equals(type) ? subjects() : feed();
            int pageCount = Math.max(1, (all.length() + number - 1) / number);
            int page = 1;
            if ("1,4,100000001".equals(type)) {
                String puid = request.param("puid");
                Integer last = feedPage.get(puid);
                page = "2".equals(request.param("tags")) || last == null || last >= pageCount ? 1 : last + 1;
                feedPage.put(puid, page);
            }
            JSONArray list = new JSONArray();
            for (int i = (page - 1) * number; i < Math.min(all.length(), page * number); i++) {
                list.put(all.get(i));
            }
            JSONObject data = new JSONObject().put("page", page).put("pageCount", pageCount)
                    .put("allCount", all.length()).put("list", list);
            if ("2".equals(request.param("tags"))) {
                data.put("listTag", new JSONArray().put(topic(TopicEndpoints.TOPICS[0])));
            }
            return StandInServer.Response.json(new JSONObject().put("result", 1).put("data", data).toString());
        });

        // GET /recommend/ads: the banners and the search entry
        server.route("/recommend/ads", request -> StandInServer.Response.json(new JSONObject().put("msg",
                new JSONObject().put("isSearch", 1).put("searchUrl", "")
                        .put("bannerListV2", new JSONArray().put(new JSONObject().put("title", "新学期")))).toString()));

        // GET /apis/data/getSubscribeCntsByIds?ids=a,b&cataid: {"msg":[{"id","count"}]} from the subscriptions kept
        server.route("/apis/data/getSubscribeCntsByIds", request -> {
            JSONArray counts = new JSONArray();
            for (String id : request.param("ids").split(",")) {
                Set<String> users = subscribers.get(request.param("cataid") + "/" + id);
                counts.put(new JSONObject().put("id", id).put("count", users == null ? 0 : users.size()));
            }
            return StandInServer.Response.json(new JSONObject().put("msg", counts).toString());
        });

        // GET /swjson.jsp?sw: {"values":[…]}, the titles of the feed, subjects and groups that hold the word
        server.route("/swjson.jsp", request -> {
            String word = request.param("sw");
            JSONArray values = new JSONArray();
            for (String title : titles()) {
                if (word != null && !word.isEmpty() && title.contains(word) && values.length() < 10) {
                    values.put(title);
                }
            }
            return StandInServer.Response.json(new JSONObject().put("values", values).toString());
        });

        // POST /apis/subscribe/add|cancel (puid, attachment = the resource's JSON): {"status":1,"messages"}
        server.route("/apis/subscribe/add", request -> subscribe(subscribers, request, true));
        server.route("/apis/subscribe/cancel", request -> subscribe(subscribers, request, false));

        // POST /apis/group/join (puid, groupId): result 1 joined, 2 approval needed, 0 with errorMsg
        server.route("/apis/group/join", request -> {
            String groupId = request.param("groupId");
            Set<String> users = members(members, groupId);
            JSONObject answer = new JSONObject();
            if (users.contains(request.param("puid"))) {
                answer.put("result", 0).put("errorMsg", "已加入过该小组");
            } else if ("g2".equals(groupId)) {
                answer.put("result", 2);
            } else {
                users.add(request.param("puid"));
                answer.put("result", 1);
            }
            return StandInServer.Response.json(answer.toString());
        });

        // POST /apis/group/apply (puid, groupId): the application is kept
        server.route("/apis/group/apply", request -> {
            server.keep("group_apply", new LinkedHashMap<>(request.form));
            return StandInServer.Response.json(new JSONObject().put("result", 1).put("data", "申请已提交").toString());
        });

        // GET /apis/group/joined?puid: {"result":1,"data":[group…]}
        server.route("/apis/group/joined", request -> {
            JSONArray joined = new JSONArray();
            for (int i = 1; i <= 2; i++) {
                if (members(members, "g" + i).contains(request.param("puid"))) {
                    joined.put(group(i));
                }
            }
            return StandInServer.Response.json(new JSONObject().put("result", 1).put("data", joined).toString());
        });

        // POST /apis/record/top (puid, cataid, key, topSign): kept
        server.route("/apis/record/top", request -> {
            server.keep("record_top", new LinkedHashMap<>(request.form));
            return StandInServer.Response.json(new JSONObject().put("result", 1).toString());
        });
    }

    private static Set<String> members(Map<String, Set<String>> members, String groupId) {
        Set<String> users = members.get(groupId);
        if (users == null) {
            users = ConcurrentHashMap.newKeySet();
            members.put(groupId, users);
        }
        return users;
    }

    private static StandInServer.Response subscribe(Map<String, Set<String>> subscribers, StandInServer.Request request,
                                                    boolean add) throws Exception {
        JSONObject resource = new JSONObject(request.param("attachment"));
        String id = resource.optString("cataid") + "/" + resource.optString("key");
        Set<String> users = subscribers.get(id);
        if (users == null) {
            users = new HashSet<>();
            subscribers.put(id, users);
        }
        if (add) {
            users.add(request.param("puid"));
        } else {
            users.remove(request.param("puid"));
        }
        return StandInServer.Response.json(new JSONObject().put("status", 1)
                .put("messages", add ? "订阅成功" : "已取消订阅").toString());
    }

    private static JSONObject topic(String[] seed) throws Exception {
        return new JSONObject().put("type", 1).put("topic", new JSONObject().put("id", Long.parseLong(seed[0]))
                .put("uuid", seed[1]).put("title", seed[3]).put("circleId", 100).put("circleName", "学习小组"))
                .put("circle", new JSONObject().put("bbsid", "b100"));
    }

    /**
     * Topics (the seed's after the pinned one), notes and subject chapters in turn.
     */
    static JSONArray feed() throws Exception {
        JSONArray feed = new JSONArray();
        for (int i = 1; i <= FEED_SIZE; i++) {
            if (i % 3 == 1) {
                feed.put(topic(TopicEndpoints.TOPICS[(i + 2) / 3]));
            } else if (i % 3 == 2) {
                feed.put(new JSONObject().put("type", 2).put("note", new JSONObject().put("cid", "n" + i)
                        .put("title", "笔记 " + i).put("notebookName", "")));
            } else {
                feed.put(new JSONObject().put("type", 3).put("stickySubject", new JSONObject()
                        .put("resTitle", "章节 " + i).put("resUrl", "https://m.portal.example/chapter/" + i)));
            }
        }
        return feed;
    }

    private static final String[] SUBJECTS = {"高等数学", "大学物理", "线性代数"};

    private static JSONArray subjects() throws Exception {
        JSONArray subjects = new JSONArray();
        for (int i = 0; i < SUBJECTS.length; i++) {
            JSONObject resource = new JSONObject().put("cataid", "100000001").put("key", "s" + (i + 1))
                    .put("content", SUBJECTS[i]).put("url", "https://m.portal.example/subject/s" + (i + 1));
            subjects.put(new JSONObject().put("attachment", resource.toString()));
        }
        return subjects;
    }

    private static JSONObject group(int i) throws Exception {
        return new JSONObject().put("id", "g" + i).put("name", i == 1 ? "数学" : "物理");
    }

    private static JSONArray groups() throws Exception {
        return new JSONArray().put(new JSONObject().put("attachment", group(1).toString()))
                .put(new JSONObject().put("attachment", group(2).toString()));
    }

    private static Set<String> titles() throws Exception {
        Set<String> titles = new LinkedHashSet<>();
        JSONArray feed = feed();
        for (int i = 0; i < feed.length(); i++) {
            JSONObject item = feed.getJSONObject(i);
            JSONObject body = item.has("topic") ? item.getJSONObject("topic") : item.has("note") ? item.getJSONObject("note") : null;
            titles.add(body != null ? body.getString("title") : item.getJSONObject("stickySubject").getString("resTitle"));
        }
        for (String subject : SUBJECTS) {
            titles.add(subject);
        }
        titles.add(group(1).getString("name"));
        titles.add(group(2).getString("name"));
        return titles;
    }
}

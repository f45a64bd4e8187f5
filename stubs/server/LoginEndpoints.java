// Stand-in server: the user info, invitation code, contact groups and remark endpoints (the login
// and profile screens, UserRemarkActivity and GroupManager2). A few users and the groups of the
// first are seeded; remarks, groups and invitation codes are kept as they are made.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class LoginEndpoints {
    private static final String[][] USERS = {
            // uid, puid, name, sex, schoolname, dept, phone, email
            {"u1001", "p2002", "Alice", "0", "North School", "Mathematics", "13800000001", "alice@school.example"},
            {"u1002", "p2003", "Bob", "1", "North School", "Physics", "13800000002", "bob@school.example"},
            {"u1003", "p2004", "Carol", "0", "South School", "History", "13800000003", "carol@school.example"},
    };
    /** who follows whom, "viewer>uid" */
    private static final String[] FOLLOWS = {"u1001>u1002"};
    /** the seeded groups of u1001 */
    private static final String[] GROUPS = {"同学", "同事"};

    static void register(final StandInServer server) {
        final Map<String, List<Map<String, Object>>> groups = new HashMap<>();
        final Map<String, String> aliases = new HashMap<>();
        final Map<String, String> codes = new HashMap<>();
        final Set<String> follows = new HashSet<>();
        for (String follow : FOLLOWS) {
            follows.add(follow);
        }
        final int[] nextGroupId = {1};
        for (String name : GROUPS) {
            groupsOf(groups, "u1001").add(group(nextGroupId[0]++, name));
        }

        // GET /user/info?uid=&puid=&tid=: the user (by uid, else puid) with tid's remark for them
        server.route("/user/info", request -> {
            Map<String, Object> user = user(request.param("uid"), request.param("puid"));
            if (user == null) {
                return answer(0, "no such user", null);
            }
            String pair = request.param("tid") + ">" + user.get("uid");
            String alias = aliases.get(pair);
            return answer(1, null, new JSONObject(user).put("alias", alias == null ? "" : alias)
                    .put("isMyAttent", follows.contains(pair)));
        });

        // GET /user/invitationCode?tid=&puid=: the viewer's code, made on the first ask
        server.route("/user/invitationCode", request -> {
            String viewer = viewer(request.param("tid"), request.param("puid"));
            if (viewer == null) {
                return answer(0, "not signed in", null);
            }
            synchronized (codes) {
                if (!codes.containsKey(viewer)) {
                    String code = String.format("%06d", new Random().nextInt(1000000));
                    codes.put(viewer, code);
                    Map<String, String> record = new LinkedHashMap<>();
                    record.put("viewer", viewer);
                    record.put("code", code);
                    server.keep("invitationCode", record);
                }
                return answer(1, null, codes.get(viewer));
            }
        });

        // GET /contacts/groups?tid=&puid=: the viewer's groups [{id,name}]
        server.route("/contacts/groups", request -> {
            String viewer = viewer(request.param("tid"), request.param("puid"));
            if (viewer == null) {
                return answer(0, "not signed in", null);
            }
            synchronized (groups) {
                return answer(1, null, new JSONArray(groupsOf(groups, viewer)));
            }
        });

        // POST /contacts/remark (tid|puid, tofollowTid|tofollowPuid, alias, gnames, cgids, dgids):
        // sets the remark, makes the groups gnames names and answers them [{id,name}]
        server.route("/contacts/remark", request -> {
            String viewer = viewer(request.param("tid"), request.param("puid"));
            Map<String, Object> user = user(request.param("tofollowTid"), request.param("tofollowPuid"));
            if (viewer == null || user == null) {
                return answer(0, "no such user", null);
            }
            synchronized (groups) {
                List<Map<String, Object>> own = groupsOf(groups, viewer);
                for (String ids : new String[]{request.param("cgids"), request.param("dgids")}) {
                    JSONArray array = new JSONArray(ids == null ? "[]" : ids);
                    for (int i = 0; i < array.length(); i++) {
                        if (find(own, array.getInt(i)) == null) {
                            return answer(0, "no such group", null);
                        }
                    }
                }
                JSONArray made = new JSONArray();
                JSONArray names = new JSONArray(request.param("gnames") == null ? "[]" : request.param("gnames"));
                for (int i = 0; i < names.length(); i++) {
                    Map<String, Object> group = group(nextGroupId[0]++, names.getString(i));
                    own.add(group);
                    made.put(new JSONObject(group));
                }
                if (request.param("alias") != null) {
                    aliases.put(viewer + ">" + user.get("uid"), request.param("alias"));
                }
                server.keep("remark", new LinkedHashMap<>(request.form));
                return answer(1, null, made);
            }
        });
    }

    private static StandInServer.Response answer(int result, String msg, Object data) throws JSONException {
        JSONObject answer = new JSONObject().put("result", result);
        if (msg != null) {
            answer.put("msg", msg);
        }
        if (data != null) {
            answer.put("data", data);
        }
        return StandInServer.Response.json(answer.toString());
    }

    private static String viewer(String tid, String puid) {
        if (tid != null && !tid.isEmpty()) {
            return tid;
        }
        return puid == null || puid.isEmpty() ? null : puid;
    }

    private static Map<String, Object> user(String uid, String puid) {
        for (String[] u : USERS) {
            if (uid != null && !uid.isEmpty() ? u[0].equals(uid) : u[1].equals(puid)) {
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("uid", u[0]);
                user.put("puid", u[1]);
                user.put("name", u[2]);
                user.put("sex", Integer.parseInt(u[3]));
                user.put("schoolname", u[4]);
                user.put("dept", u[5]);
                user.put("phone", u[6]);
                user.put("email", u[7]);
                return user;
            }
        }
        return null;
    }

    private static Map<String, Object> group(int id, String name) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("id", id);
        group.put("name", name);
        return group;
    }

    private static List<Map<String, Object>> groupsOf(Map<String, List<Map<String, Object>>> groups, String viewer) {
        List<Map<String, Object>> list = groups.get(viewer);
        if (list == null) {
            list = new ArrayList<>();
            groups.put(viewer, list);
        }
        return list;
    }

    private static Map<String, Object> find(List<Map<String, Object>> groups, int id) {
        for (Map<String, Object> group : groups) {
            if (group.get("id").equals(id)) {
                return group;
            }
        }
        return null;
    }
}

// Stand-in server: the chat part. Renaming a group (GroupNameEditActivity) is applied to the IM
// stand-in's group, as the app's backend does through the IM service; the user's missions
// (MissionListFragment) come from a small seed.
package server;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;

class ChatEndpoints {
    // title, type (1 under way, 2 ended)
    private static final Object[][] MISSIONS = {
            {"第一章 课后练习", 1}, {"小组讨论：学习计划", 1}, {"随堂测验 1", 1},
            {"开学问卷", 2}, {"预习 第一章", 2},
    };

    static void register(final StandInServer server) {
        // GET /im/group/update?groupId=&name=&description=&maxUserCount=: {"result":1} once renamed,
        // {"result":0,"errorMsg":…} for an empty name or an unknown group
        server.route("/im/group/update", request -> {
            String groupId = request.param("groupId");
            String name = request.param("name");
            JSONObject answer = new JSONObject();
            if (name == null || name.trim().isEmpty()) {
                return StandInServer.Response.json(answer.put("result", 0).put("errorMsg", "群名称不能为空").toString());
            }
            try {
                EMClient.getInstance().groupManager().changeGroupName(groupId, name);
                EMClient.getInstance().groupManager().changeGroupDescription(groupId, request.param("description"));
            } catch (HyphenateException e) {
                return StandInServer.Response.json(answer.put("result", 0).put("errorMsg", "群组不存在").toString());
            }
            server.keep("groupUpdate", new LinkedHashMap<>(request.query));
            return StandInServer.Response.json(answer.put("result", 1).toString());
        });

        // GET /chat/missions?puid=&type=: {"result":1,"underWayCount":n,"finishCount":m,"data":[{"title":…}]}
        server.route("/chat/missions", request -> {
            String type = request.param("type");
            JSONArray data = new JSONArray();
            int underWay = 0;
            for (Object[] mission : MISSIONS) {
                underWay += (Integer) mission[1] == 1 ? 1 : 0;
                if (String.valueOf(mission[1]).equals(type)) {
                    data.put(new JSONObject().put("title", mission[0]).put("type", mission[1]));
                }
            }
            return StandInServer.Response.json(new JSONObject().put("result", 1).put("underWayCount", underWay)
                    .put("finishCount", MISSIONS.length - underWay).put("data", data).toString());
        });
    }
}

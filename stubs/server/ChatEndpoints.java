// Stand-in server: the chat part. Renaming a group (GroupNameEditActivity) is applied to the IM
// stand-in's group, as the app's backend does through the IM service; the user's missions
// (MissionListFragment) come from a small seed of missions per user.
package server;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;

class ChatEndpoints {
    // puid, title, type (1 under way, 2 ended)
    private static final Object[][] MISSIONS = {
            {"p2002", "第一章 课后练习", 1}, {"p2002", "小组讨论：学习计划", 1}, {"p2002", "随堂测验 1", 1},
            {"p2002", "开学问卷", 2}, {"p2002", "预习 第一章", 2},
            {"p2001", "高等数学 第二章 作业", 1}, {"p2001", "大学英语 单元测验", 2},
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
            int finished = 0;
            for (Object[] mission : MISSIONS) {
                if (!mission[0].equals(request.param("puid"))) {
                    continue;
                }
                underWay += (Integer) mission[2] == 1 ? 1 : 0;
                finished += (Integer) mission[2] == 2 ? 1 : 0;
                if (String.valueOf(mission[2]).equals(type)) {
                    data.put(new JSONObject().put("title", mission[1]).put("type", mission[2]));
                }
            }
            return StandInServer.Response.json(new JSONObject().put("result", 1).put("underWayCount", underWay)
                    .put("finishCount", finished).put("data", data).toString());
        });
    }
}

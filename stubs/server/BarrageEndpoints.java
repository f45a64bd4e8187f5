// Stand-in server: the barrage endpoints (live.danmu.RoomRepository, ContactLoader): the barrage
// room of a course's video and the users that barrage senders are named by, from a small seed; the
// seed room's history is sent into the IM stand-in as the backend's would be.
package server;

import com.ndk.cxim.CXIMClient;
import com.ndk.cxim.CXIMDefines;
import com.ndk.cxim.CXIMMessage;
import com.ndk.cxim.messageBody.CXIMTextMessageBody;

import org.json.JSONArray;
import org.json.JSONObject;

class BarrageEndpoints {
    private static final String[][] ROOMS = {
            // courseId, video name, IM chat-room id
            {"c1001", "Lesson 1", "r5001"},
    };
    private static final String[][] USERS = {
            // uid, puid, name
            {"u1001", "p2002", "Alice"},
            {"u1002", "p2003", "Bob"},
    };
    private static final String[][] HISTORY = {
            // IM chat-room id, sender's uid, text, BarrageDelay (seconds into the video)
            {"r5001", "u1002", "Hello everyone", "0"},
            {"r5001", "u1001", "Hi Bob", "0"},
    };

    static void register(StandInServer server) {
        // once a process: the IM stand-in keeps the rooms' messages
        if (new CXIMClient().getChatRoomManager().LoadNumbersChatroomOfMessagesAfterMessageId(HISTORY[0][0], 1, "0").isEmpty()) {
            for (String[] barrage : HISTORY) {
                CXIMClient sender = new CXIMClient();
                sender.connect(barrage[1]);
                sender.getChatRoomManager().JoinChatRoom(barrage[0]);
                CXIMMessage message = new CXIMMessage();
                message.setRecvUid(barrage[0]);
                message.setConversationType(CXIMDefines.CXIMConversationType.CT_CHATROOM);
                message.setMessageType(CXIMDefines.CXMessagetype.MT_Chat);
                message.setAttribute("BarrageDelay", barrage[3]);
                CXIMTextMessageBody body = new CXIMTextMessageBody();
                body.setTextContent(barrage[2]);
                message.addBody(body);
                sender.sendMessage(message);
                sender.getChatRoomManager().LeaveChatRoom(barrage[0]);
            }
        }
        // GET /live/barrage/room?courseId=&name=: {"result":true,"roomid":"…"}, {"result":false} for none
        server.route("/live/barrage/room", request -> {
            String roomId = roomId(request.param("courseId"), request.param("name"));
            JSONObject answer = new JSONObject().put("result", roomId != null);
            return StandInServer.Response.json(answer.putOpt("roomid", roomId).toString());
        });

        // GET /live/barrage/roomId?courseId=&roomName=: {"result":true,"data":{"roomid":"…"}}, {"result":false} for none
        server.route("/live/barrage/roomId", request -> {
            String roomId = roomId(request.param("courseId"), request.param("roomName"));
            JSONObject answer = new JSONObject().put("result", roomId != null);
            if (roomId != null) {
                answer.put("data", new JSONObject().put("roomid", roomId));
            }
            return StandInServer.Response.json(answer.toString());
        });

        // GET /contacts/users?uids=u1,u2: {"result":1,"data":[{"uid","puid","name"}…]} of the uids known
        server.route("/contacts/users", request -> {
            JSONArray users = new JSONArray();
            for (String uid : String.valueOf(request.param("uids")).split(",")) {
                for (String[] user : USERS) {
                    if (user[0].equals(uid)) {
                        users.put(new JSONObject().put("uid", user[0]).put("puid", user[1]).put("name", user[2]));
                    }
                }
            }
            return StandInServer.Response.json(new JSONObject().put("result", 1).put("data", users).toString());
        });
    }

    private static String roomId(String courseId, String name) {
        for (String[] room : ROOMS) {
            if (room[0].equals(courseId) && room[1].equals(name)) {
                return room[2];
            }
        }
        return null;
    }
}

// Stand-in server: the cloud disk (dalnetia.api.CloudApi). Issues tokens and keeps the files sent
// with a token it issued.
package server;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class CloudEndpoints {

    static void register(final StandInServer server) {
        final Set<String> tokens = ConcurrentHashMap.newKeySet();
        // GET /api/token/uservalid: {"_token":"<new token>"}
        server.route("/api/token/uservalid", request -> {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            return StandInServer.Response.json(new JSONObject().put("_token", token).toString());
        });
        // POST /upload/uploadfile?_token= multipart puid, file: {"result":1,"data":{"name","size"}}
        // once kept, {"result":0} without puid or file, 401 without an issued token
        server.route("/upload/uploadfile", request -> {
            String token = request.query.get("_token");
            if (token == null || !tokens.contains(token)) {
                return StandInServer.Response.status(401, "invalid token");
            }
            String puid = null;
            Multipart file = null;
            for (Multipart part : Multipart.parse(request)) {
                if ("puid".equals(part.name)) {
                    puid = part.text();
                } else if ("file".equals(part.name) && part.filename != null) {
                    file = part;
                }
            }
            if (puid == null || puid.isEmpty() || file == null) {
                return StandInServer.Response.json("{\"result\":0,\"msg\":\"no puid or file\"}");
            }
            Map<String, String> kept = new LinkedHashMap<>();
            kept.put("puid", puid);
            kept.put("name", file.filename);
            kept.put("size", String.valueOf(file.data.length));
            kept.put("token", token);
            server.keep("cloud-file", kept);
            JSONObject data = new JSONObject().put("name", file.filename).put("size", file.data.length);
            return StandInServer.Response.json(new JSONObject().put("result", 1).put("data", data).toString());
        });
    }
}

// Stand-in server: the album upload (app.album.upload). Keeps the pictures it is sent and serves
// them back under the URLs it answers with.
package server;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class AlbumEndpoints {

    static void register(final StandInServer server) {
        final List<byte[]> files = new CopyOnWriteArrayList<>();
        // POST /album/upload multipart puid, files*: {"result":1,"data":{"<file name>":"<url>",…}},
        // {"result":0} without puid or files
        server.route("/album/upload", request -> {
            String puid = null;
            JSONObject data = new JSONObject();
            for (Multipart part : Multipart.parse(request)) {
                if ("puid".equals(part.name)) {
                    puid = part.text();
                }
            }
            if (puid == null || puid.isEmpty()) {
                return StandInServer.Response.json("{\"result\":0,\"msg\":\"no puid\"}");
            }
            for (Multipart part : Multipart.parse(request)) {
                if ("files".equals(part.name) && part.filename != null) {
                    files.add(part.data);
                    data.put(part.filename, server.baseUrl() + "/album/file?id=" + (files.size() - 1));
                    Map<String, String> kept = new LinkedHashMap<>();
                    kept.put("puid", puid);
                    kept.put("name", part.filename);
                    kept.put("size", String.valueOf(part.data.length));
                    server.keep("album", kept);
                }
            }
            if (data.length() == 0) {
                return StandInServer.Response.json("{\"result\":0,\"msg\":\"no files\"}");
            }
            return StandInServer.Response.json(new JSONObject().put("result", 1).put("data", data).toString());
        });
        // GET /album/file?id=: the picture as it was sent
        server.route("/album/file", request -> {
            int id = Integer.parseInt(request.query.get("id"));
            return new StandInServer.Response(200, "application/octet-stream", files.get(id));
        });
    }
}

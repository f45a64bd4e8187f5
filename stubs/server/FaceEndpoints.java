// Stand-in server: the exam upload of the cloud disk (CloudUploader) and the account's stored face on
// the passport server (FaceApi). Keeps each uploaded file under a new object id and the face that
// was last set; serves a stored face's image from the uploaded bytes.
package server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class FaceEndpoints {
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger();
    private static volatile String face;

    static void register(final StandInServer server) {
        files.clear();
        face = null;
        // POST /upload/exam (multipart, a part "file" with a filename): {"result":1,"data":{"objectId":…}}
        server.route("/upload/exam", request -> {
            byte[] file = filePart(request);
            JSONObject answer = new JSONObject();
            if (file == null || file.length == 0) {
                return StandInServer.Response.json(answer.put("result", 0).put("msg", "no file").toString());
            }
            String objectId = "obj" + ids.incrementAndGet();
            files.put(objectId, file);
            return StandInServer.Response.json(answer.put("result", 1)
                    .put("data", new JSONObject().put("objectId", objectId)).toString());
        });
        // GET /api/face/change?faceData=<objectId>: makes it the stored face
        server.route("/api/face/change", request -> {
            String faceData = request.param("faceData");
            JSONObject answer = new JSONObject();
            if (faceData == null || faceData.isEmpty()) {
                answer.put("result", 0).put("errorMsg", "no face data");
            } else {
                face = faceData;
                answer.put("result", 1);
            }
            return StandInServer.Response.json(answer.toString());
        });
        // GET /api/face/data?checkKey=: the stored face, {"result":0} before one is set
        server.route("/api/face/data", request -> {
            String objectId = face;
            JSONObject answer = new JSONObject();
            if (objectId == null || request.param("checkKey") == null) {
                answer.put("result", 0);
            } else {
                answer.put("result", 1).put("data", new JSONObject().put("objectId", objectId)
                        .put("http", "https://passport-api.example/api/face/image?objectId=" + objectId));
            }
            return StandInServer.Response.json(answer.toString());
        });
        // GET /api/face/image?objectId=: the uploaded bytes
        server.route("/api/face/image", request -> {
            byte[] file = files.get(String.valueOf(request.param("objectId")));
            return file == null ? StandInServer.Response.status(404, "no such object")
                    : new StandInServer.Response(200, "image/jpeg", file);
        });
    }

    /**
     * The content of the first multipart part that carries a filename.
     */
    private static byte[] filePart(StandInServer.Request request) {
        String type = request.headers.get("content-type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd > 0 && part.substring(0, headerEnd).contains("filename=")) {
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }
}

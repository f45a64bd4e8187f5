// Stand-in server. The app's backend is not part of this program: this small HTTP server (the JDK's
// com.sun.net.httpserver) on 127.0.0.1 and a free port answers only the endpoints that the app's
// jobs call, keeps what it is sent in memory and computes each answer from the requests. start()
// points the app's server setting (app.net.ServerSetting) at it.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.net.ServerSetting;

public class StandInServer {
    private static StandInServer running;

    private final HttpServer http;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, String>>> records = new ConcurrentHashMap<>();

    /**
     * Answers one request.
     */
    public interface Endpoint {
        Response handle(Request request) throws Exception;
    }

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::dispatch);
        FeedbackEndpoints.register(this);
        NoteEndpoints.register(this);
        HomeEndpoints.register(this);
        FaceEndpoints.register(this);
        CloudEndpoints.register(this);
        AlbumEndpoints.register(this);
        PunchEndpoints.register(this);
        NoticeEndpoints.register(this);
        ChatEndpoints.register(this);
        TopicEndpoints.register(this);
        ChapterEndpoints.register(this);
        LessonEndpoints.register(this);
        RankingEndpoints.register(this);
        LoginEndpoints.register(this);
        BarrageEndpoints.register(this);
        CourseChatEndpoints.register(this);
    }

    /**
     * Starts the server (once) and sends the app's requests to it.
     */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer();
            running.http.start();
        }
        System.setProperty(ServerSetting.PROPERTY, running.baseUrl());
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
        System.clearProperty(ServerSetting.PROPERTY);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /**
     * What the server has kept of one kind, oldest first.
     */
    public List<Map<String, String>> records(String kind) {
        List<Map<String, String>> list = records.get(kind);
        return list == null ? Collections.<Map<String, String>>emptyList() : list;
    }

    public void keep(String kind, Map<String, String> record) {
        List<Map<String, String>> list = records.get(kind);
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<Map<String, String>>());
            records.put(kind, list);
        }
        list.add(record);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Response response;
        Endpoint endpoint = routes.get(exchange.getRequestURI().getPath());
        if (endpoint == null) {
            response = Response.status(404, "no such endpoint");
        } else {
            try {
                response = endpoint.handle(new Request(exchange));
            } catch (Exception e) {
                response = Response.status(500, String.valueOf(e));
            }
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.code, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final byte[] body;
        public final Map<String, String> headers = new HashMap<>();

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = parse(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                body = bytes.toByteArray();
            }
            for (String name : exchange.getRequestHeaders().keySet()) {
                headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
            }
            String type = headers.get("content-type");
            form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? parse(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<String, String>();
        }

        /**
         * A query parameter, else a form field, else null.
         */
        public String param(String name) {
            String value = query.get(name);
            return value != null ? value : form.get(name);
        }

        private static Map<String, String> parse(String raw) throws UnsupportedEncodingException {
            Map<String, String> map = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) {
                return map;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
            return map;
        }
    }

    public static class Response {
        public final int code;
        public final String contentType;
        public final byte[] body;

        public Response(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response status(int code, String text) {
            return new Response(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }
}

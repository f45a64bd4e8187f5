// Stand-in server: the notes' endpoints. Uploaded notes, the group sort, the synced classes (a
// class code with a helper password, its questions, and the notes that its creator uploads, which
// are what the class shares) and the search of the note screens (a small fixed list per type).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class NoteEndpoints {
    private static final int PAGE_SIZE = 20;
    /**
     * Search type to item names: 13 folders, 34 classes, 37 flower dynamics.
     */
    private static final Map<String, String[]> SEARCH = new HashMap<>();

    static {
        SEARCH.put("13", new String[]{"课堂笔记", "读书笔记", "复习资料"});
        SEARCH.put("34", new String[]{"高等数学 1班", "大学英语 2班", "线性代数 1班"});
        SEARCH.put("37", new String[]{"校园花展", "花卉摄影", "春日花开"});
    }

    static void register(final StandInServer server) {
        final Map<String, String[]> classes = new HashMap<>(); // code -> {helper password, creator uid}
        final Map<String, String> questions = new HashMap<>(); // question code -> class code
        final AtomicInteger counter = new AtomicInteger(100000);

        // POST circle_sort=[{"id":..,"isFolder":0|1,"sort":i},...]: {"result":1} once kept
        server.route("/circle/sort", request -> {
            int result = 0;
            try {
                JSONArray sort = new JSONArray(request.param("circle_sort"));
                for (int i = 0; i < sort.length(); i++) {
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("id", sort.getJSONObject(i).getString("id"));
                    item.put("isFolder", String.valueOf(sort.getJSONObject(i).getInt("isFolder")));
                    item.put("sort", String.valueOf(sort.getJSONObject(i).getInt("sort")));
                    server.keep("circle_sort", item);
                }
                result = 1;
            } catch (Exception e) {
                // not a sort list
            }
            return StandInServer.Response.json(new JSONObject().put("result", result).toString());
        });

        // POST a note's fields (noteId, title, userId, content, ...): kept
        server.route("/note/upload", request -> {
            boolean kept = request.param("noteId") != null;
            if (kept) {
                server.keep("note", new LinkedHashMap<>(request.form));
            }
            return StandInServer.Response.json(new JSONObject().put("result", kept ? 1 : 0).toString());
        });

        server.route("/syncclass/create", request -> {
            String code = String.valueOf(counter.incrementAndGet());
            String pass = "P" + counter.incrementAndGet();
            synchronized (classes) {
                classes.put(code, new String[]{pass, request.param("uid")});
            }
            return statu(true, new JSONObject().put("synccode", code + "_" + pass));
        });

        server.route("/syncclass/join", request -> {
            String code = request.param("code");
            int role = -1;
            synchronized (classes) {
                if (classes.containsKey(code)) {
                    role = 1;
                } else if (classOf(classes, code) != null) {
                    role = 2;
                }
            }
            return statu(true, new JSONObject().put("role", role));
        });

        server.route("/syncclass/stop", request -> {
            synchronized (classes) {
                return statu(classes.remove(request.param("code")) != null, null);
            }
        });

        server.route("/syncclass/question/publish", request -> {
            synchronized (classes) {
                String code = classOf(classes, request.param("code"));
                if (code == null) {
                    return statu(false, null);
                }
                String question = "Q" + counter.incrementAndGet();
                questions.put(question, code);
                Map<String, String> kept = new LinkedHashMap<>(request.form);
                kept.put("questionCode", question);
                server.keep("question", kept);
                return statu(true, question);
            }
        });

        server.route("/syncclass/question/stop", request -> {
            synchronized (classes) {
                String code = classOf(classes, request.param("code"));
                boolean stopped = code != null && code.equals(questions.get(request.param("questionCode")));
                if (stopped) {
                    questions.remove(request.param("questionCode"));
                }
                return statu(stopped, null);
            }
        });

        // code (class code or helper password), page from 0: the creator's uploaded notes, oldest first
        server.route("/syncclass/notes", request -> {
            String uid;
            synchronized (classes) {
                String code = classOf(classes, request.param("code"));
                if (code == null) {
                    return statu(false, new JSONArray());
                }
                uid = classes.get(code)[1];
            }
            Map<String, Map<String, String>> notes = new LinkedHashMap<>();
            for (Map<String, String> note : new ArrayList<>(server.records("note"))) {
                if (uid != null && uid.equals(note.get("userId"))) {
                    notes.put(note.get("noteId"), note);
                }
            }
            List<Map<String, String>> list = new ArrayList<>(notes.values());
            int from = Integer.parseInt(request.param("page")) * PAGE_SIZE;
            JSONArray page = new JSONArray();
            for (int i = from; i >= 0 && i < Math.min(list.size(), from + PAGE_SIZE); i++) {
                page.put(new JSONObject().put("data", new JSONObject()
                        .put("resId", list.get(i).get("noteId")).put("fileName", list.get(i).get("title"))));
            }
            return statu(true, page);
        });

        // type, keyword: the type's items whose names hold the keyword
        server.route("/search", request -> {
            String[] names = SEARCH.get(request.param("type"));
            String keyword = request.param("keyword") == null ? "" : request.param("keyword");
            JSONArray found = new JSONArray();
            for (int i = 0; names != null && i < names.length; i++) {
                if (names[i].contains(keyword)) {
                    found.put(new JSONObject().put("id", request.param("type") + "-" + i).put("name", names[i]));
                }
            }
            return StandInServer.Response.json(new JSONObject().put("data", found).toString());
        });
    }

    /**
     * The class that a class code or a helper password opens; null for none.
     */
    private static String classOf(Map<String, String[]> classes, String code) {
        if (classes.containsKey(code)) {
            return code;
        }
        for (Map.Entry<String, String[]> entry : classes.entrySet()) {
            if (entry.getValue()[0].equals(code)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private static StandInServer.Response statu(boolean statu, Object data) throws Exception {
        JSONObject answer = new JSONObject().put("statu", statu);
        if (data != null) {
            answer.put("data", data);
        }
        return StandInServer.Response.json(answer.toString());
    }
}

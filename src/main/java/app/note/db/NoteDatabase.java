/*
 * Stores notes in a local SQLite table and sends a note's synced-class requests to the server. All
 * instances share one static Helper, which is rebuilt when a different application context
 * arrives. The local reads and writes run on the caller's thread. The server calls go through
 * post: a form is sent on the shared executor, the answer is parsed as JSON, and the matching
 * callback is then run on the main thread. A parsed answer always counts as success, so callers
 * must check its "statu" themselves.
 */
package app.note.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chaoxingcore.recordereditor.entity.NoteInfo;
import com.elnoren.study.account.AccountManager;

import java.util.LinkedHashMap;
import java.util.Map;

import app.main.mobile.executor.ExecutorProvider;
import app.net.ResultCallback;
import d.g.i.f.e.ApiUrls;
import shared.tools.util.HttpUtils;

/**
 * The notes kept on the device (table notes), and the synced class of a note on the server: create,
 * join and stop a class, publish and stop a question, and page through the notes shared in it.
 * Server answers reach the callbacks on the main thread.
 */
public class NoteDatabase {
    /**
     * Every class action is a path appended to this base, such as "join" or "question/publish".
     */
    private static final String SYNC_CLASS = ApiUrls.SERVICE + "syncclass/";
    private static final String TABLE = "notes";
    /**
     * Used to bring server answers back to the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Shared by every instance, so a new instance made with another context also changes the
     * database that existing instances use.
     */
    private static Helper helper;

    public NoteDatabase(Context context) {
        synchronized (NoteDatabase.class) {
            // The contexts are compared by identity. With the same application context the open
            // helper is reused.
            if (helper == null || helper.context != context.getApplicationContext()) {
                if (helper != null) {
                    helper.close();
                }
                helper = new Helper(context.getApplicationContext());
            }
        }
    }

    public NoteInfo findNote(NoteInfo note) {
        // Only the note's id is used. The answer is a fresh NoteInfo and not the argument.
        return findNote(note.getNoteId(), new NoteInfo());
    }

    /**
     * Fills {@code into} from the stored note with this id; null when there is none.
     */
    public <T extends NoteInfo> T findNote(String noteId, T into) {
        // A null id is searched as the text "null". The cursor is closed on every path out of the
        // method.
        try (Cursor c = helper.getReadableDatabase().query(TABLE, null, "noteId=?",
                new String[]{String.valueOf(noteId)}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            // getColumnIndexOrThrow throws if the table has no such column.
            into.setNoteId(c.getString(c.getColumnIndexOrThrow("noteId")));
            into.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
            into.setNoteType(c.getInt(c.getColumnIndexOrThrow("noteType")));
            into.setAbstractText(c.getString(c.getColumnIndexOrThrow("abstractText")));
            into.setObjectvalue(c.getString(c.getColumnIndexOrThrow("objectvalue")));
            into.setUserId(c.getString(c.getColumnIndexOrThrow("userId")));
            into.setUsername(c.getString(c.getColumnIndexOrThrow("username")));
            into.setStatu(c.getInt(c.getColumnIndexOrThrow("statu")));
            into.setContent(c.getString(c.getColumnIndexOrThrow("content")));
            into.setGps(c.getString(c.getColumnIndexOrThrow("gps")));
            into.setGeographyid(c.getString(c.getColumnIndexOrThrow("geographyid")));
            into.setCreateTime(c.getString(c.getColumnIndexOrThrow("createTime")));
            return into;
        }
    }

    public void deleteNote(String noteId) {
        helper.getWritableDatabase().delete(TABLE, "noteId=?", new String[]{String.valueOf(noteId)});
    }

    public void saveNote(NoteInfo note) {
        ContentValues values = new ContentValues();
        values.put("noteId", note.getNoteId());
        values.put("title", note.getTitle());
        values.put("noteType", note.getNoteType());
        values.put("abstractText", note.getAbstractText());
        values.put("objectvalue", note.getObjectvalue());
        values.put("userId", note.getUserId());
        values.put("username", note.getUsername());
        values.put("statu", note.getStatu());
        values.put("content", note.getContent());
        values.put("gps", note.getGps());
        values.put("geographyid", note.getGeographyid());
        values.put("createTime", note.getCreateTime());
        // noteId is the primary key, so saving an id that is already stored does not replace the
        // row. insert fails and returns -1.
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Answers {"statu":true,"data":{"synccode":"CODE_HELPERPASS"}}.
     */
    public void createSyncClass(ResultCallback<JSONObject> callback) {
        // The class is created for the signed-in account's uid.
        post("create", form("uid", AccountManager.getInstance().getAccount().getUid()), callback);
    }

    /**
     * Answers {"statu":true,"data":{"role":r}}: 1 for the class code, 2 for the helper password,
     * -1 for neither.
     */
    public void joinSyncClass(String code, ResultCallback<JSONObject> callback) {
        post("join", form("code", code), callback);
    }

    public void stopSyncClass(String code) {
        // With no callback the answer is read and then dropped.
        post("stop", form("code", code), null);
    }

    /**
     * Answers {"statu":true,"data":"QUESTIONCODE"}.
     */
    public void publishQuestion(String code, int questionType, String answer, String questionNo,
                                ResultCallback<JSONObject> callback) {
        Map<String, String> form = form("code", code);
        form.put("type", String.valueOf(questionType));
        form.put("answer", answer);
        form.put("questionNo", questionNo);
        post("question/publish", form, callback);
    }

    public void stopQuestion(String code, String questionCode, ResultCallback<JSONObject> callback) {
        Map<String, String> form = form("code", code);
        form.put("questionCode", questionCode);
        post("question/stop", form, callback);
    }

    /**
     * One page (20 a page, from 0) of the class's shared items of this type:
     * {"data":[{"data":{item}},...]}.
     */
    public void queryNotes(int userType, int pageIndex, int type, String code, ResultCallback<JSONObject> callback) {
        Map<String, String> form = form("code", code);
        form.put("userType", String.valueOf(userType));
        form.put("page", String.valueOf(pageIndex));
        form.put("type", String.valueOf(type));
        post("notes", form, callback);
    }

    /**
     * A LinkedHashMap keeps the fields in the order they are added.
     */
    private static Map<String, String> form(String key, String value) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put(key, value);
        return form;
    }

    private static void post(final String path, final Map<String, String> form, final ResultCallback<JSONObject> callback) {
        ExecutorProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // This runs on the executor thread, so the blocking request does not run on the
                // main thread.
                String body = HttpUtils.request(SYNC_CLASS + path, form);
                JSONObject json = null;
                // A null body, or one that is not a JSON object, leaves json null, and it is
                // reported through onError.
                try {
                    json = body == null ? null : JSON.parseObject(body);
                } catch (RuntimeException e) {
                    // not JSON: reported as an error below
                }
                // The result is copied to a final variable so the main-thread runnable can read
                // it.
                final JSONObject result = json;
                if (callback != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result == null) {
                                // The error text names only the path. No server message is passed
                                // on.
                                callback.onError("no answer from " + path);
                            } else {
                                callback.onSuccess(result);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Keeps the application context it was made with, so the constructor can tell when it must be
     * replaced.
     */
    private static class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            // The file is recorder_notes.db, at schema version 1.
            super(context, "recorder_notes.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The schema matches the columns that findNote and saveNote read and write.
            db.execSQL("CREATE TABLE " + TABLE + " (noteId TEXT PRIMARY KEY, title TEXT, noteType INTEGER,"
                    + " abstractText TEXT, objectvalue TEXT, userId TEXT, username TEXT, statu INTEGER,"
                    + " content TEXT, gps TEXT, geographyid TEXT, createTime TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

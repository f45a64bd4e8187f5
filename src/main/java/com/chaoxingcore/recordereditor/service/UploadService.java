/*
 * A started service that uploads one stored note per start. startUpload puts the note id in the
 * intent, and onStartCommand reads it on the main thread. A task on the shared executor then loads
 * the note from NoteDatabase, flattens it through fastjson into a form of its non-null properties
 * and posts it with HttpUtils.request. Each task calls stopSelf with its own start id, which ends
 * the service only if no later start has arrived.
 */
package com.chaoxingcore.recordereditor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chaoxingcore.recordereditor.entity.NoteInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import app.main.mobile.executor.ExecutorProvider;
import app.note.db.NoteDatabase;
import d.g.i.f.e.ApiUrls;
import shared.tools.util.HttpUtils;

/**
 * Uploads a stored note to the server, one note per start, off the main thread; a field with no
 * value is not sent.
 */
public class UploadService extends Service {
    public static final String UPLOAD_URL = ApiUrls.SERVICE + "note/upload";

    public static void startUpload(Context context, String noteId) {
        context.startService(new Intent(context, UploadService.class).putExtra("noteId", noteId));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or a missing extra leaves noteId null, and the task then does nothing but
        // stop itself.
        final String noteId = intent == null ? null : intent.getStringExtra("noteId");
        // The database is built here on the calling thread but queried only on the executor
        // thread.
        final NoteDatabase database = new NoteDatabase(this);
        ExecutorProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                NoteInfo note = noteId == null ? null : database.findNote(noteId, new NoteInfo());
                if (note != null) {
                    Map<String, String> form = new LinkedHashMap<>();
                    // fastjson maps the bean's getters to keys; null strings are skipped below,
                    // while the int properties noteType and statu are always present.
                    for (Map.Entry<String, Object> field : ((JSONObject) JSON.toJSON(note)).entrySet()) {
                        if (field.getValue() != null) {
                            // String.valueOf gives the decimal text of numbers, so noteType 2 is
                            // sent as "2".
                            form.put(field.getKey(), String.valueOf(field.getValue()));
                        }
                    }
                    HttpUtils.request(UPLOAD_URL, form);
                }
                // This runs whether or not a note was found.
                stopSelf(startId);
            }
        });
        // Not sticky, so a service killed mid-upload is not restarted and that note is not sent
        // again here.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

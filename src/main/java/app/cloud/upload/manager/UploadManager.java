package app.cloud.upload.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.upload.entity.UploadFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored records of the cloud-disk uploads (database cloud_upload.db, table upload).
 */
public class UploadManager {
    public static UploadManager instance;

    private final SQLiteOpenHelper helper;

    private UploadManager(Context context) {
        helper = new SQLiteOpenHelper(context, "cloud_upload.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE upload (upid TEXT PRIMARY KEY, title TEXT, local_path TEXT,"
                        + " upload_url TEXT, completed INTEGER, type INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized UploadManager getInstance(Context context) {
        if (instance == null) {
            instance = new UploadManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean exists(String upid) {
        try (Cursor cursor = helper.getReadableDatabase().query("upload", new String[]{"upid"}, "upid = ?",
                new String[]{upid}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    public void insert(UploadFileInfo info) {
        ContentValues values = new ContentValues();
        values.put("upid", info.getUpid());
        values.put("title", info.getTitle());
        values.put("local_path", info.getLocalPath());
        values.put("upload_url", info.getUploadUrl());
        values.put("completed", info.getCompleted());
        values.put("type", info.getType());
        helper.getWritableDatabase().insert("upload", null, values);
    }

    public void delete(String upid) {
        helper.getWritableDatabase().delete("upload", "upid = ?", new String[]{upid});
    }

    public void setCompleted(String upid, int completed) {
        ContentValues values = new ContentValues();
        values.put("completed", completed);
        helper.getWritableDatabase().update("upload", values, "upid = ?", new String[]{upid});
    }

    /**
     * The records of one type, oldest first.
     */
    public List<UploadFileInfo> getUploadList(int type) {
        List<UploadFileInfo> list = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query("upload",
                new String[]{"upid", "title", "local_path", "upload_url", "completed"}, "type = ?",
                new String[]{String.valueOf(type)}, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                UploadFileInfo info = new UploadFileInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), type);
                info.setUploadUrl(cursor.getString(3));
                info.setCompleted(cursor.getInt(4));
                list.add(info);
            }
        }
        return list;
    }
}

/*
 * Reads and writes rows of the upload table, keyed by upid, through one process-wide instance.
 * insert adds rows, setCompleted updates them, delete removes them and getUploadList lists one
 * type in insertion order.
 */
package app.cloud.upload.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elnoren.upload.entity.UploadFileInfo;

import java.util.List;

import app.base.BaseDao;

/**
 * The stored records of the cloud-disk uploads (table upload).
 */
public class UploadManager extends BaseDao {
    public static UploadManager instance;

    private UploadManager(Context context) {
        super(context);
    }

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized UploadManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton does not hold on to an activity.
            instance = new UploadManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean exists(String upid) {
        return exist(DbManager.getReadableDatabase().query("upload", new String[]{"upid"}, "upid = ?",
                new String[]{upid}, null, null, null));
    }

    public void insert(UploadFileInfo info) {
        ContentValues values = new ContentValues();
        values.put("upid", info.getUpid());
        values.put("title", info.getTitle());
        values.put("local_path", info.getLocalPath());
        values.put("upload_url", info.getUploadUrl());
        values.put("completed", info.getCompleted());
        values.put("type", info.getType());
        DbManager.getWritableDatabase().insert("upload", null, values);
    }

    public void delete(String upid) {
        // Removes every row with this upid, and an unknown upid changes nothing.
        DbManager.getWritableDatabase().delete("upload", "upid = ?", new String[]{upid});
    }

    public void setCompleted(String upid, int completed) {
        ContentValues values = new ContentValues();
        values.put("completed", completed);
        // Rewrites completed on every row with this upid, and an unknown upid changes nothing.
        DbManager.getWritableDatabase().update("upload", values, "upid = ?", new String[]{upid});
    }

    /**
     * The records of one type, oldest first.
     */
    public List<UploadFileInfo> getUploadList(final int type) {
        // Ordering by rowid returns rows in the order they were inserted.
        return query(DbManager.getReadableDatabase().query("upload",
                new String[]{"upid", "title", "local_path", "upload_url", "completed"}, "type = ?",
                new String[]{String.valueOf(type)}, null, null, "rowid"), (Cursor c) -> {
                    // Columns are read by index in projection order. The type column is not
                    // selected, so the requested type is passed into each record.
                    UploadFileInfo info = new UploadFileInfo(c.getString(0), c.getString(1), c.getString(2), type);
                    info.setUploadUrl(c.getString(3));
                    info.setCompleted(c.getInt(4));
                    return info;
                });
    }
}

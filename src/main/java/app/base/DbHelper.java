/*
 * Creates the app's tables the first time the database file is opened. Later opens with the same
 * VERSION run neither method.
 */
package app.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database and its schema: list_noticeinfo keeps the notices of each account (puid),
 * one row per id and sendTag (1 sent, 0 received). The local bookshelf: shelf (the books on the
 * shelf, in order) and book (each book's title and file). upload keeps the cloud-disk uploads.
 * topic_cache keeps topics' details per account, group and topic for reading offline.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String NAME = "elnoren.db";
    /**
     * A higher VERSION makes SQLiteOpenHelper call onUpgrade for an existing file, since onCreate
     * runs only for a new one.
     */
    private static final int VERSION = 1;

    public DbHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With UNIQUE (id, puid, sendTag), one notice can be stored once as sent and once as
        // received per account. A duplicate insert fails unless the insert names a conflict rule.
        db.execSQL("CREATE TABLE list_noticeinfo (puid TEXT, id INTEGER, logo TEXT, title TEXT, content TEXT,"
                + " createrPuid INTEGER, insertTime INTEGER, createrName TEXT, toNames TEXT, sourceType INTEGER,"
                + " tag TEXT, idCode TEXT, send_sign INTEGER, top INTEGER, count_all INTEGER, count_read INTEGER,"
                + " isread INTEGER, readStatus INTEGER, folderId INTEGER, letterMode TEXT, allowComments INTEGER,"
                + " receiverArray TEXT, tocc TEXT, editor_data_id TEXT, is_rtf INTEGER, rtf_content TEXT,"
                + " extend_param TEXT, imgs TEXT, attachment TEXT, reply TEXT, issuing_dept_id TEXT, sourceUrl TEXT,"
                + " isProcess INTEGER, status INTEGER, issuingArray TEXT, sendTag INTEGER,"
                + " UNIQUE (id, puid, sendTag))");
        // The book_id key keeps each book on the shelf once.
        db.execSQL("CREATE TABLE shelf (book_id TEXT PRIMARY KEY, sort INTEGER)");
        db.execSQL("CREATE TABLE book (id TEXT PRIMARY KEY, title TEXT, path TEXT)");
        db.execSQL("CREATE TABLE upload (upid TEXT PRIMARY KEY, title TEXT, local_path TEXT, upload_url TEXT,"
                + " completed INTEGER, type INTEGER)");
        // bbs_id and type are not part of the key, so a topic is stored once per account and
        // group.
        db.execSQL("CREATE TABLE topic_cache (puid TEXT, group_id TEXT, bbs_id TEXT, type INTEGER, topic_id TEXT,"
                + " content TEXT, UNIQUE (puid, group_id, topic_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

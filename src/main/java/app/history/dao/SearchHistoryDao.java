/*
 * Stores SearchHistory rows in one SQLite table through a single helper per application context.
 * onCreate builds the table when the database is first opened. insert writes a row and copies its
 * new id back into the object, and update rewrites the row with that id. queryByType reads one
 * type's rows back, newest first.
 */
package app.history.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.history.SearchHistory;

/**
 * The search_history table.
 */
public class SearchHistoryDao extends SQLiteOpenHelper {
    private static final String TABLE = "search_history";
    /**
     * Shared helper, replaced whenever getInstance sees a different application context.
     */
    private static SearchHistoryDao instance;
    private final Context context;

    private SearchHistoryDao(Context context) {
        super(context, "search_history.db", null, 1);
        this.context = context;
    }

    /**
     * One DAO for the application (a new one when the application is new).
     */
    public static synchronized SearchHistoryDao getInstance(Context context) {
        // Keying on the application context keeps the static instance from holding an activity
        // context.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new SearchHistoryDao(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT, count INTEGER,"
                + " time INTEGER, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Column values for insert and update; _id is left out, so SQLite assigns it on insert and
     * update never changes it.
     */
    private static ContentValues values(SearchHistory history) {
        ContentValues values = new ContentValues();
        values.put("keyword", history.getKeyword());
        values.put("count", history.getCount());
        values.put("time", history.getTime());
        values.put("type", history.getType());
        return values;
    }

    public void insert(SearchHistory history) {
        // SQLiteDatabase.insert returns -1 when the row cannot be written, so the id becomes -1 in
        // that case.
        history.setId(getWritableDatabase().insert(TABLE, null, values(history)));
    }

    public void update(SearchHistory history) {
        // Matches on _id alone; an object whose id was never set (0) matches no row, since
        // AUTOINCREMENT ids start at 1.
        getWritableDatabase().update(TABLE, values(history), "_id=?", new String[]{String.valueOf(history.getId())});
    }

    /**
     * The words of one kind of search, the latest first.
     */
    public ArrayList<SearchHistory> queryByType(int type) {
        ArrayList<SearchHistory> list = new ArrayList<>();
        // The null column list selects every column, which the getColumnIndex lookups below rely
        // on.
        try (Cursor c = getReadableDatabase().query(TABLE, null, "type=?", new String[]{String.valueOf(type)},
                null, null, "time DESC")) {
            while (c.moveToNext()) {
                SearchHistory history = new SearchHistory();
                history.setId(c.getLong(c.getColumnIndex("_id")));
                history.setKeyword(c.getString(c.getColumnIndex("keyword")));
                history.setCount(c.getInt(c.getColumnIndex("count")));
                history.setTime(c.getLong(c.getColumnIndex("time")));
                history.setType(c.getInt(c.getColumnIndex("type")));
                list.add(history);
            }
        }
        return list;
    }
}
